/*
 * ECC encryptor whose constructor always throws UnsupportedOperationException after the superclass
 * has set its fields, so createHelper cannot return an instance for an EC mechanism. Its format
 * hooks pass keys and data through unchanged. Both byte-array encrypt and decrypt are overridden
 * to throw, including for non-public keys that the base class would otherwise hand to BCSoftLib.
 */
package cfca.sadk.lib.crypto.hard.encryptor;

import cfca.sadk.algorithm.common.Mechanism;

import java.security.Key;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;

public final class ECCEncryptor extends AbsEncryptor {

	public ECCEncryptor(Provider provider,String mType,int sm2EncryptFormatProviderType)throws Exception {
		super(provider,mType,sm2EncryptFormatProviderType);	
		throw new UnsupportedOperationException("HardLib do not support ECCEncrypt/ECCDecrypt");
	}

	@Override
	public String getKeyType() {
		return "ECC";
	}

	@Override
	PrivateKey formatPrivateKey(PrivateKey privateKey) throws Exception {
		return privateKey;
	}

	@Override
	PublicKey formatPublicKey(PublicKey publicKey) throws Exception {
		return publicKey;
	}

	@Override
	byte[] formatInputEncryptData(byte[] input) throws Exception {
		return input;
	}

	@Override
	byte[] formatOutputEncryptData(byte[] output) throws Exception {
		return output;
	}

	@Override
	public byte[] encrypt(Mechanism mechanism, Key key, byte[] sourceData)
			throws Exception {
		throw new UnsupportedOperationException("HardLib do not support ECCEncrypt");
	}

	@Override
	public byte[] decrypt(Mechanism mechanism, Key key, byte[] encryptData)
			throws Exception {
		throw new UnsupportedOperationException("HardLib do not support ECCDecrypt");
	}
}
