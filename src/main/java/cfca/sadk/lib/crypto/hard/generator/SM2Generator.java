/*
 * Generates SM2 pairs under the mechanism type as given, wrapping the private key with a null
 * curve and the key index on the internal path and returning external pairs unchanged.
 */
package cfca.sadk.lib.crypto.hard.generator;

import cfca.sadk.extend.session.ECCCurveId;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Provider;

/**
 * SM2 密钥生成.
 * 
 */
public class SM2Generator extends AbsGenerator {

    /**
     * 构造函数.
     * 
     */
    public SM2Generator(Provider provider, String mType, ECCCurveId curveId) throws Exception {

        super(provider, mType, curveId); // SM2
    }

    /**
     * <p>转换为 内部私钥.</p>
     * 
     */
    @Override
    KeyPair checkKeyPairInternal(KeyPair keyPair, int keyIndex) throws Exception {

        // The curve id is null, so the wrapper's eccLength is 0 even though SM2 is an
        // elliptic-curve algorithm.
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

        // The generating provider's pair is returned untouched.
        return keyPair;
    }
}
