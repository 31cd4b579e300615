/*
 * Wraps one JCA Signature, created in the constructor from the mechanism type, behind the usual
 * sequence: initSign or initVerify, then any number of update calls, then sign or verify.
 * Subclasses convert keys to provider form and convert signature bytes on the way in and out.
 * initSign also stores a byte length from setEccLength, which an ECC subclass's output formatting
 * reads. createSigner picks the subclass with the same substring order as the key generators.
 * Hash-based signing and verification are left to subclasses.
 */
package cfca.sadk.lib.crypto.hard.signer;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.lib.crypto.hard.generator.InternalPrivateKey;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;

public abstract class AbsSigner {
    
    /**
     * Size in bytes of the read buffer used for stream input.
     */
    private static final int BUFFSIZE = 16384;  //16K

    final Provider provider;
    final String mType;
    final boolean asn1Format;
    /**
     * A single Signature instance holds the current mode and the data fed to it, so operations on
     * one signer must not interleave.
     */
    final Signature signature;
    
    /**
     * <p>ECC长度[单位：字节]，非ECC为0.</p>
     * 
     */
    int eccByteLength = 0;

    protected AbsSigner(Provider provider,  String mType, boolean asn1Format) throws Exception {
        super();
        
        this.provider = provider;
        this.mType = mType;
        this.asn1Format = asn1Format;
        
        // An algorithm the provider lacks makes getInstance throw, so a signer cannot be built for
        // it.
        this.signature = Signature.getInstance(mType,provider);
    }
    
    /**
     * 初始化签名，并生成一个要被签名的签名对象.
     * 
     */
    public final void initSign(PrivateKey privateKey) throws Exception {
        if(privateKey == null){
            throw new IllegalArgumentException("privateKey == null;");
        }

        PrivateKey jceKey = null;
        
        // Wrapped internal keys are unwrapped directly, and formatPrivateKey is skipped for them.
        if(privateKey instanceof InternalPrivateKey){
            jceKey = ((InternalPrivateKey) privateKey).getInternalPrivateKey();
        }else{
            jceKey = this.formatPrivateKey(privateKey);
        }

        signature.initSign(jceKey);
        // The unwrapped provider key is passed, so an InternalPrivateKey never reaches
        // setEccLength from here. The length must be set after initSign because sign() formats its
        // output with it.
        eccByteLength = setEccLength(jceKey);
    }
    
    /**
     * 初始化验签.
     * 
     */
    public final void initVerify(PublicKey publicKey) throws Exception {
        if(publicKey == null){
            throw new IllegalArgumentException("publicKey = null;");
        }
        
        // Unlike initSign, every public key goes through formatPublicKey, with no internal-key
        // shortcut.
        signature.initVerify(this.formatPublicKey(publicKey));
    }
    
    
    /**
     * update.
     * 
     */
    public final void update(byte[] data) throws Exception {
        // Null or empty data is skipped, so it adds nothing to the signature.
        if(data != null && data.length != 0){
            signature.update(data);
        }
    }
    
    /**
     * update.
     * 
     */
    public final void update(InputStream sourceStream) throws Exception {
        if(sourceStream != null){
            
            byte[] buf = new byte[BUFFSIZE];
            int readLength = 0;
            // The caller keeps ownership of the stream: it is read to its end and is not closed
            // here.
            BufferedInputStream sourceData = new BufferedInputStream(sourceStream);

            // read returns -1 at end of stream, which ends the loop.
            while ((readLength = sourceData.read(buf)) > 0) {
                signature.update(buf,0,readLength);
            }
        }
    }
    
    
    /**
     * 签名运算.
     * 
     */
    public final byte[] sign() throws Exception {
        // Per JCA, sign() resets the Signature to the state after initSign, so the same key can
        // sign the next message without another initSign.
        return this.formatOutputSignValue(signature.sign());
    }
    
    /**
     * 签名验证.
     * 
     */
    public final boolean verify(byte[] signData) throws Exception {
        // The caller's bytes are converted by the subclass before the provider checks them.
        return signature.verify(this.formatInputSignValue(signData));
    }
    
    
    /**
     * <p>设置ECC长度[单位：字节].</p>
     * 
     */
    public abstract int setEccLength(final PrivateKey privateKey)
            throws Exception;
    
    
    /**
     * <p>签名运算.</p>
     * @param privateKey PrivateKey
     * @param hashValue hash
     * @return 签名运算
     */
    public abstract byte[] signByHash(PrivateKey privateKey, byte[] hashValue) throws Exception;
    
    /**
     * <p>签名验证.</p>
     * @param publicKey PublicKey
     * @param hashValue hash
     * @param signData 签名数据
     * @return boolean
     */
    public abstract boolean verifyByHash(final PublicKey publicKey, byte[] hashValue, byte[] signData)
            throws Exception;
    
    
    /**
     * <p>格式化为Provider私钥.</p>
     * 
     */
    abstract PrivateKey formatPrivateKey(PrivateKey privateKey) throws Exception;
    
    /**
     * <p>格式化为Provider公钥.</p>
     * 
     */
    abstract PublicKey formatPublicKey(PublicKey publicKey) throws Exception;
    
    
    /**
     * <p>格式化 签名数据显示格式.</p>
     * 
     */
    abstract byte[] formatInputSignValue(byte[] input) throws Exception;
    
    /**
     * <p>格式化 签名数据显示格式.</p>
     * 
     */
    abstract byte[] formatOutputSignValue(byte[] signDataIn) throws Exception;
    

    /**
     * <p>createSigner.</p>
     * @param provider Provider
     * @param mechanism Mechanism
     * @param asn1Format asn1Format
     * @return AbsSigner
     * @throws Exception if any.
     */
    public static AbsSigner createSigner(Provider provider, Mechanism mechanism, boolean asn1Format)
            throws Exception {

        if (mechanism == null) {

            throw new IllegalArgumentException("mechanism==null");
        }

        String mType = mechanism.getMechanismType();

        if (mType == null) {

            throw new IllegalArgumentException("mType==null");
        }

        // Upper-casing lets lower-case types match. The order below sends any type containing
        // "SM2" to SM2Signer before the "RSA" and "EC" tests.
        mType = mType.toUpperCase();

        AbsSigner signer = null;

        if (mType.contains("SM2")) {

            // SM2
            signer = new SM2Signer(provider, mType, asn1Format);

        } else if (mType.contains("RSA")) {

            signer = new RSASigner(provider, mType, asn1Format);

        } else if (mType.contains("EC")) {

            signer = new ECCSigner(provider, mType, asn1Format);

        } else {

            throw new IllegalArgumentException("do not support mType==" + mType);
        }

        return signer;
    }
}
