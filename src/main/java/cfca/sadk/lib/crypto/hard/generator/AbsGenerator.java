/*
 * Builds key pairs for the hard-crypto layer, with one subclass per key family chosen by
 * createGenerator from the upper-cased mechanism type. generateKeyPair reads the export flag from
 * the mechanism's GenKeyAttribute. Exportable pairs come from a JCA KeyPairGenerator initialized
 * with the caller's key length and pass through formatKeyPairExternal. Non-exportable pairs are
 * generated with a packed key index and usage in place of a bit length, then go to
 * checkKeyPairInternal. Subclasses supply those two hooks and read the provider, algorithm name
 * and curve, which are fixed at construction.
 */
package cfca.sadk.lib.crypto.hard.generator;

import cfca.sadk.algorithm.common.GenKeyAttribute;
import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.extend.session.ECCCurveId;
import cfca.sadk.system.SADKDebugger;
import cfca.sadk.system.logging.LoggerManager;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;

/**
 * @see InternalPrivateKey
 * @see ECCGenerator
 * @see RSAGenerator
 * @see SM2Generator
 */
public abstract class AbsGenerator {

    /**
     * JCA provider that every KeyPairGenerator here is requested from.
     */
    final Provider provider;
    final String mType;
    /**
     * Null for the RSA and SM2 generators; only the EC branch of createGenerator supplies a curve.
     */
    final ECCCurveId curveId;

    protected AbsGenerator(Provider provider, String mType, ECCCurveId curveId) throws Exception {
        super();

        this.provider = provider;
        this.mType = mType;
        this.curveId = curveId;
    }

    public final KeyPair generateKeyPair(Mechanism mechanism, int keyLength)
            throws Exception {

        // A null mechanism is rejected here, so both paths below receive a non-null mechanism.
        boolean isExportable = isExportable(mechanism);

        return isExportable 
                ? generateKeyPairExternal(mechanism, keyLength)
                : generateKeyPairInternal(mechanism, keyLength);
    }


    /**
     * keyLength is not used here; the size value passed to the generator comes from the
     * attribute's key number and usage.
     */
    private final KeyPair generateKeyPairInternal(Mechanism mechanism, int keyLength)
            throws Exception {

        if (null == mechanism) {

            throw new IllegalArgumentException("mechanism==null");
        }

        Object param = mechanism.getParam();

        if (param == null) {

            throw new IllegalArgumentException("mechanism#param==null");

        } else if (!(param instanceof GenKeyAttribute)) {

            throw new IllegalArgumentException("mechanism#param not GenKeyAttribute");
        }

        if (LoggerManager.debugLogger.isDebugEnabled()) {

            LoggerManager.debugLogger.debug("GenerateKeyPair ::::::" + mechanism);
        }

        GenKeyAttribute attr = (GenKeyAttribute) param;

        // The packed int reaches the provider as if it were a key size, so the provider must
        // understand this encoding.
        int bitLength = this.bitLength(attr.keyNum, attr.keyUsage);

        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(mType, provider);

        keyPairGen.initialize(bitLength);

        // keyNum is passed on as the key index that the subclass stores with the private key.
        KeyPair keypair = this.checkKeyPairInternal(keyPairGen.generateKeyPair(), attr.keyNum);

        if (LoggerManager.debugLogger.isDebugEnabled()) {

            LoggerManager.debugLogger.debug("GenerateKeyPair <<<<<<Finished: decryptData="
                    + SADKDebugger.dump(keypair));
        }

        return keypair;
    }
    
    /**
     * <p>
     * 生成密钥对.
     * 
     */
    public KeyPair generateKeyPairExternal(Mechanism mechanism, int keyLength)
            throws Exception {

        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(mType, provider);

        // keyLength goes to the provider unchanged, for example 2048 for RSA.
        keyPairGen.initialize(keyLength);

        KeyPair keypair = this.formatKeyPairExternal(keyPairGen.generateKeyPair());

        return keypair;
    }

    /**
     * <p>
     * 密钥索引放在高16位，keyUsage为1时置最高位.
     * 
     */
    private int bitLength(int keyNum, int keyUsage) {

        // Example: keyNum 3 gives 0x00030000, and with keyUsage 1 the result is 0x80030000, which
        // is negative as an int. Only the low 16 bits of keyNum survive the shift, and a keyNum of
        // 0x8000 or more reaches bit 31, the same bit that keyUsage 1 sets.
        int kLength = keyNum << 16;

        // Any keyUsage other than 1 leaves bit 31 clear.
        if (1 == keyUsage) {

            kLength |= 0x80000000;
        }

        return kLength;
    }

    private boolean isExportable(Mechanism mechanism) throws Exception {

        if (mechanism == null) {

            throw new IllegalArgumentException("mechanism==null");
        }

        // A mechanism with no param counts as exportable, so it takes the external path.
        boolean isExport = true;

        Object object = mechanism.getParam();

        if (object != null) {

            // The cast assumes any non-null param is a GenKeyAttribute; a param of another type
            // throws ClassCastException here.
            GenKeyAttribute attr = (GenKeyAttribute) object;

            isExport = attr.isExport;
        }

        return isExport;
    }

    abstract KeyPair checkKeyPairInternal(KeyPair keyPair, int keyIndex) throws Exception;


    abstract KeyPair formatKeyPairExternal(KeyPair keyPair) throws Exception;

    /**
     * <p>
     * 创建AbsGenerator.
     * 
     */
    public static AbsGenerator createGenerator(Provider provider, Mechanism mechanism)
            throws Exception {

        if (mechanism == null) {

            throw new IllegalArgumentException("mechanism==null");
        }

        String mType = mechanism.getMechanismType();

        if (mType == null) {

            throw new IllegalArgumentException("mType==null");
        }

        // The checks below test substrings in order, so a type containing both "SM2" and "EC" goes
        // to SM2Generator, and "RSA" is tested before "EC".
        mType = mType.toUpperCase();

        AbsGenerator generator = null;

        if (mType.contains("SM2")) {

            // SM2
            generator = new SM2Generator(provider, mType, null);

        } else if (mType.contains("RSA")) {

            // RSA keys carry no curve, so the curve id is null.
            generator = new RSAGenerator(provider, mType, null);

        } else if (mType.contains("EC")) {

            String curveName = mechanism.getCurveName();

            // A missing curve name defaults to P-256. An unknown name can give a null id, which
            // the ECCGenerator constructor rejects.
            ECCCurveId curveId = (curveName == null)
                    ? ECCCurveId.NIST_P256
                    : ECCCurveId.findECCCurveId(curveName);

            generator = new ECCGenerator(provider, mType, curveId);

        } else {

            throw new IllegalArgumentException("do not support mType==" + mType);
        }

        return generator;
    }
}
