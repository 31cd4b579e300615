/*
 * SM2 encryptor that adapts keys and ciphertext between the library's forms and the Provider's.
 * Encryption uses the inherited path: the public key is converted, then the ciphertext is
 * reformatted according to sm2EncryptFormatProviderType. Decryption is overridden. It detects
 * ASN.1 ciphertext; otherwise it tries the raw C1C3C2 layout and falls back to C1C2C3, converting
 * each layout through SM2Format before the Cipher runs.
 */
package cfca.sadk.lib.crypto.hard.encryptor;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.lib.crypto.hard.format.SM2Format;
import cfca.sadk.lib.crypto.hard.format.SM2FormatKey;
import cfca.sadk.lib.crypto.hard.generator.InternalPrivateKey;
import cfca.sadk.org.bouncycastle.asn1.sm2.ASN1SM2Cipher;
import cfca.sadk.system.SADKDebugger;
import cfca.sadk.system.logging.LoggerManager;

import java.security.Key;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.Cipher;

public final class SM2Encryptor extends AbsEncryptor {

	protected SM2Encryptor(Provider provider,String mType,int sm2EncryptFormatProviderType)  throws Exception{
		super(provider,mType,sm2EncryptFormatProviderType);
	}
	
	@Override
	public byte[] decrypt(Mechanism mechanism, Key key, byte[] encryptData)
			throws Exception {

		//判断类型
		if (!(key instanceof PrivateKey)) {
			throw new IllegalArgumentException("SM2Decrypt Required PrivateKey");
		}
		//长度小于96
		if (encryptData == null || encryptData.length < 96) {
			throw new IllegalArgumentException("SM2Decrypt Failure with encryptData shortage");
		}
		byte[] decryptBytes = null;
		PrivateKey hardKey = formatPrivateKey((PrivateKey)key);
		// The helpers share one Cipher, and each re-initializes it, so a failed first attempt
		// leaves no state behind for the fallback.
		Cipher cipher = Cipher.getInstance(mType, provider);
		//ASN1(C1C3C2)格式
		if (ASN1SM2Cipher.isASN1EncryptType(encryptData)) {
			decryptBytes = sm2DecryptASN1C1C3C2(cipher, hardKey, encryptData);
		}
		else{
			//尝试C1C3C2
			try {
               decryptBytes = sm2DecryptRAWC1C3C2(cipher, hardKey, encryptData);
			} catch (Exception e) {
               //尝试C1C2C3
				decryptBytes = sm2DecryptRAWC1C2C3(cipher, hardKey, encryptData);
				// A null result from the fallback is reported with the first attempt's exception
				// as the cause.
				if(decryptBytes==null){
					throw new Exception("SM2Decrypt(C1C3C2 /C1C2C3 Failed)",e);
				}
			}
		}
		// The check means the dump string is built only when debug logging is on.
		if (LoggerManager.debugLogger.isDebugEnabled()) {
			LoggerManager.debugLogger.debug("SM2Decrypt::<<<<<<Finished: decryptBytes="
					+ SADKDebugger.dump(decryptBytes));
		}
		return decryptBytes;
	}
	
	
	/**
	 * The three helpers differ only in the layout flag passed to SM2Format.
	 */
	private final byte[] sm2DecryptASN1C1C3C2(Cipher cipher, PrivateKey hardKey,byte[] encryptData) throws Exception {
		LoggerManager.debugLogger.debug("SM2Decrypt::::::::ASN1(C1C3C2): Running");

		//ASN1(C1C3C2) 格式转换
		byte[] cardEncryptData = SM2Format.sm2DecryptInFormat(encryptData, SM2Format.ASN1_C1C3C2,sm2EncryptFormatProviderType);

		//解密
		cipher.init(Cipher.DECRYPT_MODE, hardKey);
		byte[] decryptBytes = cipher.doFinal(cardEncryptData);

		LoggerManager.debugLogger.debug("SM2Decrypt::::::::ASN1(C1C3C2): Finished");
		return decryptBytes;
	}

	private final byte[] sm2DecryptRAWC1C3C2(Cipher cipher, PrivateKey hardKey,byte[] encryptData) throws Exception {
		LoggerManager.debugLogger.debug("SM2Decrypt:::::::: RAW(C1C3C2): Running");

		//原始(C1C3C2) 格式转换
		byte[] cardEncryptData = SM2Format.sm2DecryptInFormat(encryptData, SM2Format.RAW_C1C3C2,sm2EncryptFormatProviderType);

		//解密
		cipher.init(Cipher.DECRYPT_MODE, hardKey);
		byte[] decryptBytes = cipher.doFinal(cardEncryptData);

		LoggerManager.debugLogger.debug("SM2Decrypt:::::::: RAW(C1C3C2): Finished");
		return decryptBytes;
	}


	private final byte[] sm2DecryptRAWC1C2C3(Cipher cipher, PrivateKey hardKey,byte[] encryptData) throws Exception {
		LoggerManager.debugLogger.debug("SM2Decrypt:::::::: RAW(C1C2C3): Running");

		//原始(C1C2C3) 格式转换
		byte[] cardEncryptData = SM2Format.sm2DecryptInFormat(encryptData, SM2Format.RAW_C1C2C3,sm2EncryptFormatProviderType);

		//解密
		cipher.init(Cipher.DECRYPT_MODE, hardKey);
		byte[] decryptBytes = cipher.doFinal(cardEncryptData);

		LoggerManager.debugLogger.debug("SM2Decrypt:::::::: RAW(C1C2C3): Finished");
		return decryptBytes;
	}



	/**
	 * InternalPrivateKey wrappers already hold a provider key and are unwrapped. Any other private
	 * key is converted for the Provider by SM2FormatKey.
	 */
	@Override
	PrivateKey formatPrivateKey(PrivateKey privateKey) throws Exception {
		PrivateKey jceKey = null;
		if(privateKey instanceof InternalPrivateKey){
			jceKey = ((InternalPrivateKey)privateKey).getInternalPrivateKey();
		}
		else{
			//软件的Key需要手工格式化
			jceKey = SM2FormatKey.convertToProviderSM2PrivateKey(provider,privateKey);
		}
		return jceKey;
	}

	@Override
	PublicKey formatPublicKey(PublicKey publicKey) throws Exception {
		return SM2FormatKey.convertToProviderSM2PublicKey(provider,publicKey);
	}

	@Override
	byte[] formatInputEncryptData(byte[] input) throws Exception {
		return input;
	}

	/**
	 * 按sm2EncryptFormatProviderType格式化输出的密文
	 */
	@Override
	byte[] formatOutputEncryptData(byte[] output) throws Exception {
		return SM2Format.sm2EncryptOutFormat(output,sm2EncryptFormatProviderType);
	}

	@Override
	public String getKeyType() {
		return "SM2";
	}
}
