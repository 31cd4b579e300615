/*
 * Fits SM2 to the AbsSigner hooks. Keys are re-encoded into the provider through SM2FormatKey,
 * except a device-held InternalPrivateKey, which is unwrapped. Signatures leave as DER or as a raw
 * 64-byte r||s, depending on asn1Format. Incoming signatures may be in either form and are turned
 * into DER before verification. The hash methods check the hash length against mType, then sign or
 * verify the hash as given with NONEwithSM2.
 */
package cfca.sadk.lib.crypto.hard.signer;

import cfca.sadk.lib.crypto.hard.format.HashLengths;
import cfca.sadk.lib.crypto.hard.format.SM2FormatKey;
import cfca.sadk.lib.crypto.hard.generator.InternalPrivateKey;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;

/**
 * SM2 签名：asn1Format 时签名值为 DER SEQUENCE { r, s }，否则为 r||s（各 32 字节）.
 * 
 * @see cfca.sadk.lib.crypto.hard.signer.AbsSigner
 */
public final class SM2Signer extends AbsSigner {

    /**
     * SM2 field length in bytes.
     */
    private static final int SM2_BYTE_LENGTH = 32;

    private final String signByHashName;

    public SM2Signer(Provider provider, String mType, boolean asn1Format) throws Exception {

        super(provider, mType, asn1Format);

        // The device's signature over a given SM2 digest.
        this.signByHashName = "NONEwithSM2";
    }

    @Override
    PrivateKey formatPrivateKey(PrivateKey privateKey) throws Exception {

        PrivateKey jceKey = null;

        if (privateKey instanceof InternalPrivateKey) {
            jceKey = ((InternalPrivateKey) privateKey).getInternalPrivateKey();
        } else {
            // A software key is rebuilt from its PKCS#8 encoding so the provider receives a key of
            // its own type.
            jceKey = SM2FormatKey.convertToProviderSM2PrivateKey(provider, privateKey);
        }

        return jceKey;
    }

    @Override
    PublicKey formatPublicKey(PublicKey publicKey) throws Exception {
        return SM2FormatKey.convertToProviderSM2PublicKey(provider, publicKey);
    }

    /**
     * Takes a DER or a raw r||s signature value and hands the provider DER.
     */
    @Override
    byte[] formatInputSignValue(byte[] input) throws Exception {

        // A 64-byte value counts as r||s only if it does not already parse as a two-element ASN.1
        // sequence. Without that check, a DER signature that happened to be 64 bytes long would be
        // split in half.
        if (input.length == (SM2_BYTE_LENGTH << 1) && !isDERSignature(input)) {

            ASN1EncodableVector v = new ASN1EncodableVector();
            // Both halves are read as unsigned, so a set high bit does not make r or s negative.
            v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(input, 0, SM2_BYTE_LENGTH))));
            v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(input, SM2_BYTE_LENGTH, input.length))));

            return new DERSequence(v).getEncoded("DER");
        }

        return input;
    }

    /**
     * The provider writes DER; without asn1Format it becomes raw r||s.
     */
    @Override
    byte[] formatOutputSignValue(byte[] signDataIn) throws Exception {

        if (asn1Format) {
            return signDataIn;
        }

        // Expects the provider's DER SEQUENCE of r and s. Each value is left-padded to 32 bytes,
        // so a 31-byte r still yields 64 bytes.
        ASN1Sequence sequence = ASN1Sequence.getInstance(signDataIn);
        BigInteger r = ASN1Integer.getInstance(sequence.getObjectAt(0)).getValue();
        BigInteger s = ASN1Integer.getInstance(sequence.getObjectAt(1)).getValue();

        return Arrays.concatenate(BigIntegers.asUnsignedByteArray(SM2_BYTE_LENGTH, r),
                BigIntegers.asUnsignedByteArray(SM2_BYTE_LENGTH, s));
    }

    public byte[] signByHash(final PrivateKey privateKey, byte[] hashValue) throws Exception {

        HashLengths.checkHashLength(mType, hashValue);

        Signature signature = Signature.getInstance(signByHashName, provider);

        signature.initSign(this.formatPrivateKey(privateKey));

        // The hash goes to the provider unwrapped, unlike RSASigner's DigestInfo. With an SM3
        // mType it must be 32 bytes.
        signature.update(hashValue);

        return this.formatOutputSignValue(signature.sign());
    }

    public boolean verifyByHash(final PublicKey publicKey, byte[] hashValue, byte[] signData)
            throws Exception {

        HashLengths.checkHashLength(mType, hashValue);

        Signature signature = Signature.getInstance(signByHashName, provider);

        signature.initVerify(this.formatPublicKey(publicKey));

        signature.update(hashValue);

        // signData may be raw or DER whatever asn1Format is, because formatInputSignValue accepts
        // both.
        return signature.verify(this.formatInputSignValue(signData));
    }

    @Override
    public int setEccLength(PrivateKey privateKey) throws Exception {
        return SM2_BYTE_LENGTH;
    }

    private static boolean isDERSignature(byte[] input) {
        try {
            // Any parse failure counts as not DER, so arbitrary 64 bytes fall through to the r||s
            // path.
            return ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(input)).size() == 2;
        } catch (Exception e) {
            return false;
        }
    }
}
