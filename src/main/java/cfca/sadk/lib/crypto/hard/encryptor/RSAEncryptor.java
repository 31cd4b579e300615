/*
 * RSA encryptor whose hooks pass public keys and ciphertext through unchanged. Private keys that
 * are InternalPrivateKey wrappers are unwrapped to the key they hold before decryption. Any other
 * private key goes to the Cipher as given.
 */
package cfca.sadk.lib.crypto.hard.encryptor;

import cfca.sadk.lib.crypto.hard.generator.InternalPrivateKey;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;

public final class RSAEncryptor extends AbsEncryptor {

	protected RSAEncryptor(Provider provider,String mType,int sm2EncryptFormatProviderType) throws Exception {
		super(provider,mType,sm2EncryptFormatProviderType);	
	}
	
	@Override
	public String getKeyType() {
		return "RSA";
	}

	@Override
	PrivateKey formatPrivateKey(PrivateKey privateKey) throws Exception {
		PrivateKey jceKey = privateKey;
		if(privateKey instanceof InternalPrivateKey){
			jceKey = ((InternalPrivateKey)privateKey).getInternalPrivateKey();
		}
		return jceKey;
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
}
