/*
 * Generates EC key pairs under the fixed algorithm name "ECDSA", whatever mechanism type was
 * passed. The internal path converts the public key to a SADKProvider key, checks it against the
 * key index and this generator's curve, and wraps the private key with the curve and index. The
 * external path takes its curve from the mechanism again, accepts only NIST P-256, P-384 and
 * P-521, and converts both keys to SADKProvider form.
 */
package cfca.sadk.lib.crypto.hard.generator;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.extend.session.ECCCurveId;
import cfca.sadk.jcajce.provider.SADKProvider;
import cfca.sadk.lib.crypto.hard.format.ECCFormatKey;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;

/**
 * <p>ECCGenerator.</p>
 * 
 */
public class ECCGenerator extends AbsGenerator {

    /**
     * <p>构造函数.</p>
     * 
     */
    public ECCGenerator(Provider provider, String mType, ECCCurveId curveId) throws Exception {

        // The mType argument is discarded; "ECDSA" becomes the algorithm name used for every
        // KeyPairGenerator lookup.
        super(provider, "ECDSA", curveId);

        // Reached when createGenerator could not match the mechanism's curve name.
        if (curveId == null) {

            throw new IllegalArgumentException("curveId==null");
        }
    }


    /**
     * <p>检查公钥并转换为内部私钥.</p>
     * 
     */
    @Override
    KeyPair checkKeyPairInternal(KeyPair keyPair, int keyIndex) throws Exception {

        // 公钥 检查
        PublicKey pubKey = ECCFormatKey.convertToProviderECCPublicKey(SADKProvider.INSTANCE(),
                keyPair.getPublic());

        // The converted public key, not the provider's original, is the one checked and returned
        // in the pair.
        ECCFormatKey.checkECCKey(pubKey, keyIndex, this.curveId);

        // Only the private key is wrapped, so signers can tell later that it came from the
        // internal path.
        PrivateKey prvkey =
                InternalPrivateKey.from(keyPair.getPrivate(),this.curveId,keyIndex);

        return new KeyPair(pubKey, prvkey);
    }

    /**
     * <p>转换为 Provider 公私钥.</p>
     * 
     */
    @Override
    KeyPair formatKeyPairExternal(KeyPair keyPair) throws Exception {

        // Both halves are converted to SADKProvider keys, whichever provider generated them.
        PublicKey pubKey = ECCFormatKey.convertToProviderECCPublicKey(SADKProvider.INSTANCE(),
                keyPair.getPublic());

        PrivateKey prvkey = ECCFormatKey.convertToProviderECCPrivateKey(SADKProvider.INSTANCE(),
                keyPair.getPrivate());

        return new KeyPair(pubKey, prvkey);
    }
    
    
    /**
     * <p>Generates a KeyPair.</p>
     * 
     */
    @Override
    public KeyPair generateKeyPairExternal(Mechanism mechanism, int keyLength) throws Exception {

        if (mechanism == null) {

            throw new IllegalArgumentException("mechanism==null");
        }

        // The curve is taken from the mechanism rather than from this.curveId, so it may differ
        // from the curve given to the constructor.
        String curveName = mechanism.getCurveName();

        ECCCurveId curveId = (curveName == null)
                ? ECCCurveId.NIST_P256
                : ECCCurveId.findECCCurveId(curveName);

        if (curveId == null) {

            throw new IllegalArgumentException("do not support curveName==" + curveName);
        }

        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(mType, provider);

        // Every curve id other than the three NIST curves is rejected here, even ones
        // findECCCurveId knows. keyLength plays no part: the key size follows from the curve.
        switch (curveId) {
            case NIST_P256:
                curveName = ECCCurveId.NIST_P256.getCurveName();
                break;

            case NIST_P384:
                curveName = ECCCurveId.NIST_P384.getCurveName();
                break;

            case NIST_P521:
                curveName = ECCCurveId.NIST_P521.getCurveName();
                break;

            default:
                throw new IllegalArgumentException(
                        "HardLib do not support mechanism#curveName==" + curveName);
        }

        // Initializing with a named curve spec replaces the integer key size used by the base
        // class.
        keyPairGen.initialize(new ECGenParameterSpec(curveName));

        KeyPair keypair = this.formatKeyPairExternal(keyPairGen.generateKeyPair());

        return keypair;
    }
}
