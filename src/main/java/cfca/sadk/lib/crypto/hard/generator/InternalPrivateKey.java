/*
 * Wraps a provider private key together with a curve id and key index, so code that receives a
 * generated internal key can recognise it and recover the provider key. Algorithm, format and
 * encoding are delegated to the wrapped key.
 */
package cfca.sadk.lib.crypto.hard.generator;

import cfca.sadk.extend.session.ECCCurveId;

import java.security.PrivateKey;

/**
 * 密钥对生成器生成内部私钥。
 */
public final class InternalPrivateKey 
        implements PrivateKey {

    /**
     * 自定义 serialVersionUID.
     * 
     */
    private static final long serialVersionUID = -5989155975738140758L;

    /**
     * 私钥.
     * 
     */
    private final PrivateKey privateKey;

    /**
     * 曲线标识.
     * 
     */
    private final ECCCurveId curveId;

    /**
     * 密钥索引.
     * 
     */
    private final int keyIndex;

    /**
     * 构造函数.
     * 
     */
    public InternalPrivateKey(PrivateKey privateKey, ECCCurveId curveId, int keyIndex) {

        super();

        this.privateKey = privateKey;
        this.curveId = curveId;
        this.keyIndex = keyIndex;
    }


    /**
     * <p>转换.</p>
     * 
     */
    public static InternalPrivateKey from(PrivateKey privateKey, ECCCurveId curveId, int keyIndex) {

        InternalPrivateKey internalPrivateKey = null;

        // An existing wrapper is returned as is, and the curveId and keyIndex arguments are then
        // ignored, so wrappers never nest.
        if (privateKey instanceof InternalPrivateKey) {

            internalPrivateKey = (InternalPrivateKey) privateKey;

        } else {

            internalPrivateKey = new InternalPrivateKey(privateKey, curveId, keyIndex);
        }

        return internalPrivateKey;
    }

    /**
     * <p>Return algorithm.</p>
     * 
     */
    @Override
    public String getAlgorithm() {

        // Delegates to the wrapped key, so a null privateKey throws NullPointerException here and
        // in getFormat and getEncoded.
        return this.privateKey.getAlgorithm();
    }

    /**
     * <p>Return format.</p>
     * 
     */
    @Override
    public String getFormat() {

        return this.privateKey.getFormat();
    }

    /**
     * <p>getCurveId.</p>
     * 
     * @return curveId
     */
    public ECCCurveId getCurveId() {
    
        return curveId;
    }

    /**
     * <p>getKeyIndex.</p>
     * 
     * @return keyIndex
     */
    public int getKeyIndex() {
    
        return keyIndex;
    }

    /**
     * <p>
     * 密钥位长
     * 
     */
    public int eccLength() {

        // Result is in bits. RSA and SM2 keys are wrapped with a null curve and report 0;
        // ECCSigner rounds a nonzero value up to bytes.
        return (curveId == null) ? 0 : curveId.getCurveBitLength();
    }

    /**
     * <p>Return 密钥编码.</p>
     * 
     */
    @Override
    public byte[] getEncoded() {

        return this.privateKey.getEncoded();
    }

    /**
     * <p>Return 被包装的私钥.</p>
     * 
     */
    public PrivateKey getInternalPrivateKey() {

        // AbsSigner.initSign uses this to hand the provider key, not the wrapper, to the
        // Signature.
        return privateKey;
    }
}
