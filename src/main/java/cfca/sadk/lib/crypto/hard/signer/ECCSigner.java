/*
 * ECDSA signer: the mechanism type is upper-cased and "ENCRYPTION" is removed before the shared
 * Signature is created. Keys go through ECCFormatKey into the signer's provider, and wrapped
 * internal keys are unwrapped. Signatures produced by sign() are reparsed by ECCSignature and
 * re-encoded when a field length is known, while signatures passed in for verification are used
 * unchanged. signByHash and verifyByHash use a fresh "NoneWithECDSA" instance on a precomputed
 * hash whose length HashLengths checks against the type.
 */
package cfca.sadk.lib.crypto.hard.signer;

import cfca.sadk.lib.crypto.hard.format.ECCFormatKey;
import cfca.sadk.lib.crypto.hard.format.HashLengths;
import cfca.sadk.lib.crypto.hard.generator.InternalPrivateKey;
import org.bouncycastle.util.encoders.Hex;
import cfca.sadk.system.logging.LoggerManager;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.ECKey;

/**
 * @see cfca.sadk.lib.crypto.hard.generator.InternalPrivateKey
 * @see cfca.sadk.lib.crypto.hard.signer.AbsSigner
 */
public final class ECCSigner extends AbsSigner {
    
    private final String signByHashName;
    
    public ECCSigner(Provider provider, String mType, boolean asn1Format)
            throws Exception {

        // Example: "sha256withecdsaencryption" becomes "SHA256WITHECDSA".
        super(provider, mType.toUpperCase().replace("ENCRYPTION", ""), asn1Format);

        // "NoneWithECDSA" signs its input as given, without hashing, which lets callers supply the
        // digest themselves.
        this.signByHashName = "NoneWithECDSA";
    }

    /**
     * <p>格式化为Provider私钥.</p>
     * 
     * @return PrivateKey
     */
    @Override
    PrivateKey formatPrivateKey(PrivateKey privateKey) throws Exception {
        
        PrivateKey jceKey = null;
        
        // Needed for signByHash, which calls this directly; initSign already unwraps before it
        // gets here.
        if(privateKey instanceof InternalPrivateKey){
            jceKey = ((InternalPrivateKey) privateKey).getInternalPrivateKey();
        }else{
            jceKey = ECCFormatKey.convertToProviderECCPrivateKey(provider, privateKey);
        }
        
        return jceKey;
    }
    
    /**
     * <p>格式化为Provider公钥.</p>
     * 
     * @return PublicKey
     */
    @Override
    PublicKey formatPublicKey(PublicKey publicKey) throws Exception {
        
        return ECCFormatKey.convertToProviderECCPublicKey(provider, publicKey);
    }
    
    
    
    /**
     * ECC 签名数据格式化处理。
     * <p>输入数据原样返回.
     * 
     */
    @Override
    byte[] formatInputSignValue(byte[] input) throws Exception {
        // Verification accepts the caller's bytes as they are, with no reparsing.
        return input;
    }
    
    /**
     * ECC 签名数据格式化处理。
     * <p>输出参数必须是ASN1格式
     * 
     */
    @Override
    byte[] formatOutputSignValue(byte[] signDataIn) throws Exception {
        
        byte[] signDataOut = signDataIn;
        
        // A length of 0 means the key was neither an InternalPrivateKey nor an ECKey, or no key
        // has been set, and the provider's output is returned unchanged.
        if(eccByteLength != 0){
            
            // Throws if the provider's output is not a DER SEQUENCE of two INTEGERs within the
            // length limits.
            ECCSignature signature = new ECCSignature(signDataIn,eccByteLength);
            signDataOut = signature.asn1Encoded();

            // Logs only when re-encoding changed the size, for example when a leading zero byte
            // was added or removed.
            if(signDataIn.length != signDataOut.length){
                if(LoggerManager.systemLogger.isInfoEnabled()){
                    
                    StringBuilder builder = new StringBuilder(256);
                    
                    builder.append("formatOutputSignValue: eccByteLength=").append(eccByteLength);
                    builder.append(",signDataIn=").append(Hex.toHexString(signDataIn));
                    builder.append(",signDataOut=").append(Hex.toHexString(signDataOut));

                    LoggerManager.systemLogger.info(builder.toString());
                }
            }
        }
        
        return signDataOut;
    }
    
    
    
    /**
     * calculate signature.
     * 
     */
    public byte[] signByHash(final PrivateKey privateKey, byte[] hashValue)
            throws Exception {

        // The hash length is checked against the mechanism type before any key or provider work.
        HashLengths.checkHashLength(mType, hashValue);

        Signature signature = Signature.getInstance(signByHashName,provider);

        // Uses a fresh Signature, so these calls do not disturb the shared instance.
        PrivateKey jceKey = this.formatPrivateKey(privateKey);
        signature.initSign(jceKey);

        signature.update(hashValue);

        byte[] signData = signature.sign();

        // Formats with this privateKey's length; the last initSign's eccByteLength is restored.
        int lastByteLength = eccByteLength;
        eccByteLength = setEccLength(jceKey);
        try {
            return this.formatOutputSignValue(signData);
        } finally {
            eccByteLength = lastByteLength;
        }
    }

    /**
     * verify signature.
     * 
     */
    public boolean verifyByHash(final PublicKey publicKey, byte[] hashValue, byte[] signData)
            throws Exception {

        HashLengths.checkHashLength(mType, hashValue);

        Signature signature = Signature.getInstance(signByHashName,provider);

        signature.initVerify(formatPublicKey(publicKey));

        signature.update(hashValue);

        // signData is passed unchanged, so it must already be in the provider's expected encoding.
        return signature.verify(this.formatInputSignValue(signData));
    }

    /**
     * <p>eccByteLength.</p>
     * 
     */
    @Override
    public int setEccLength(PrivateKey privateKey) throws Exception {

        int eccLength = 0;

        if (privateKey instanceof InternalPrivateKey) {

            eccLength = ((InternalPrivateKey) privateKey).eccLength();

        } else if (privateKey instanceof ECKey) {

            // Field size in bits, for example 256 for P-256.
            eccLength = ((ECKey) privateKey).getParams().getCurve().getField().getFieldSize();
        }

        // Rounds bits up to whole bytes: 256 gives 32, 384 gives 48 and 521 gives 66. A key of any
        // other type gives 0.
        return (eccLength + 7) / 8;
    }
}
