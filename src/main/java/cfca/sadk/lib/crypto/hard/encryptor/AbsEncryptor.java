/*
 * Public-key encryption and decryption for SM2, RSA and ECC mechanisms through a JCE Provider.
 * Keys of any other kind are passed on to the BCSoftLib software library. createHelper picks a
 * subclass from the mechanism type. The subclass supplies the key and ciphertext conversions that
 * the shared encrypt and decrypt apply around the Cipher call. The stream variants read the whole
 * input through Iox, run the byte-array method on it, and write the result.
 */
package cfca.sadk.lib.crypto.hard.encryptor;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.lib.crypto.bcsoft.BCSoftLib;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.Cipher;

public abstract class AbsEncryptor {

	/**
	 * These are fixed at construction: the Provider, the upper-cased mechanism type used as the
	 * Cipher transformation, and the SM2 ciphertext format selector. RSA and ECC helpers get -1
	 * for the selector.
	 */
	final Provider provider;
	final String mType;
	final int sm2EncryptFormatProviderType;
	
	protected AbsEncryptor(Provider provider,String mType,int sm2EncryptFormatProviderType)throws Exception {
		this.provider = provider;
		this.mType = mType;
		this.sm2EncryptFormatProviderType = sm2EncryptFormatProviderType;
	}

	
	/**
	 * 获取加密方式的类型
	 * @return SM2/RSA/ECC
	 */
	public abstract String getKeyType();
	
	public byte[] encrypt(Mechanism mechanism, Key key, byte[] sourceData) 
		      throws Exception{
		//公钥
		if (key instanceof PublicKey) {
			// A new Cipher is obtained on every call, so no cipher state is kept in the encryptor
			// between calls.
			Cipher cipher = Cipher.getInstance(mType, provider);
			cipher.init(Cipher.ENCRYPT_MODE,formatPublicKey((PublicKey)key));
			// The subclass hook reshapes the raw ciphertext. SM2 converts its layout; RSA returns
			// it unchanged.
			return formatOutputEncryptData(cipher.doFinal(sourceData));
		}
		//其他密钥交给软件库处理
		else{
			return BCSoftLib.INSTANCE().encrypt(mechanism,key,sourceData);
		}
		
	}

	public byte[] decrypt(Mechanism mechanism,Key key,byte[] encryptData) throws Exception{
		//私钥
		if(key instanceof PrivateKey){
			Cipher cipher = Cipher.getInstance(mType, provider);
			cipher.init(Cipher.DECRYPT_MODE,formatPrivateKey((PrivateKey)key));
			// The ciphertext is converted to the provider's layout before doFinal, mirroring the
			// output hook on the encrypt path.
			return cipher.doFinal(formatInputEncryptData(encryptData));
		}
		//其他密钥交给软件库处理
		else{
			return BCSoftLib.INSTANCE().decrypt(mechanism,key,encryptData);
		}
	}

	public final void encrypt(Mechanism mechanism, Key key,InputStream in, OutputStream out)throws Exception{

		// optName, for example "RSAEncrypt", labels the Iox error messages for this operation.
		final String optName = getKeyType()+"Encrypt";
		//读取的数据
		byte[] data = Iox.read(optName,in);
		byte[] encryptData = encrypt(mechanism,key,data);
		Iox.write(optName,out,encryptData);
	}
	
	public final void decrypt(Mechanism mechanism,Key key,InputStream in, OutputStream out)throws Exception{

		final String optName = getKeyType()+"Decrypt";
				
		byte[] encryptData = Iox.read(optName,in);
		byte[] decryptData = decrypt(mechanism,key,encryptData);			
		Iox.write(optName,out,decryptData);

	}
	
	//>>>>>>>>>>>>> 内部关键方法
	abstract PrivateKey formatPrivateKey(PrivateKey privateKey)throws Exception;
	abstract PublicKey formatPublicKey(PublicKey publicKey)throws Exception;
	abstract byte[] formatInputEncryptData(byte[] input)throws Exception;
	abstract byte[] formatOutputEncryptData(byte[] output)throws Exception;
	
	//=============================================================
	//工厂函数
	public static AbsEncryptor createHelper(
			Provider provider,
			Mechanism mechanism,
			int sm2EncryptFormatProviderType)throws Exception{
		if (mechanism == null) {
			throw new IllegalArgumentException("mechanism==null");
		}
		String mType = mechanism.getMechanismType();
		if (mType == null) {
			throw new IllegalArgumentException("mType==null");
		}
		// Upper-casing makes the keyword checks below independent of case.
		mType = mType.toUpperCase();
		AbsEncryptor encryptor = null;
		// RSA is tested before EC because a transformation such as "RSA/ECB/PKCS1PADDING" contains
		// "EC" in "ECB" and would otherwise select ECCEncryptor.
		if (mType.contains("SM2")) {
			encryptor = new SM2Encryptor(provider, mType,sm2EncryptFormatProviderType);
		}else if(mType.contains("RSA")){
			encryptor = new RSAEncryptor(provider, mType,-1);
		}else if(mType.contains("EC")){
			encryptor = new ECCEncryptor(provider, mType,-1);
		}
		// Null is returned when none of SM2, RSA or EC occurs in the type, so callers must check
		// the result.
		return encryptor;
	}
}
