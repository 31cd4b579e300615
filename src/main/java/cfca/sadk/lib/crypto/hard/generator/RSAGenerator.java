/*
 * Generates RSA pairs under the mechanism type as given, wrapping the private key with a null
 * curve and the key index on the internal path and returning external pairs unchanged.
 */
package cfca.sadk.lib.crypto.hard.generator;

import cfca.sadk.extend.session.ECCCurveId;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Provider;

/**
 * <p>RSAGenerator.</p>
 * 
 */
public class RSAGenerator extends AbsGenerator {

    /**
     * <p>构造函数.</p>
     * 
     */
    public RSAGenerator(Provider provider, String mType, ECCCurveId curveId) throws Exception {

        super(provider, mType, curveId); // RSA, RSAEncryption
    }

    /**
     * <p>转换为 内部私钥.</p>
     * 
     */
    @Override
    KeyPair checkKeyPairInternal(KeyPair keyPair, int keyIndex) throws Exception {

        // The public key passes through unchanged, and the null curve makes eccLength return 0.
        PrivateKey prvkey =
                InternalPrivateKey.from(keyPair.getPrivate(),this.curveId,keyIndex);

        return new KeyPair(keyPair.getPublic(), prvkey);
    }

    /**
     * <p>转换为 Provider私钥.</p>
     * 
     */
    @Override
    KeyPair formatKeyPairExternal(KeyPair keyPair) throws Exception {

        // No conversion; the pair is returned in whatever form the generating provider built.
        return keyPair;
    }
}
