/*
 * A singleton that encrypts or decrypts a whole buffer in software. Both public methods go through
 * doFinal, which gets a new Cipher from SADKProvider for the mechanism type. doFinal initialises
 * it with the key alone and finishes in one call. The Mechanism param is not passed to init, and
 * no Cipher outlives a call.
 */
package cfca.sadk.lib.crypto.bcsoft;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.jcajce.provider.SADKProvider;

import java.security.Key;

import javax.crypto.Cipher;

/**
 * 软件算法库：以 SADKProvider 的 Cipher 完成运算.
 */
public final class BCSoftLib {

    private static final BCSoftLib INSTANCE = new BCSoftLib();

    private BCSoftLib() {
    }

    public static BCSoftLib INSTANCE() {
        return INSTANCE;
    }

    public byte[] encrypt(Mechanism mechanism, Key key, byte[] sourceData) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, mechanism, key, sourceData);
    }

    public byte[] decrypt(Mechanism mechanism, Key key, byte[] encryptData) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, mechanism, key, encryptData);
    }

    private byte[] doFinal(int mode, Mechanism mechanism, Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(mechanism.getMechanismType(), SADKProvider.INSTANCE());
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }
}
