/*
 * Holds an SM2 ciphertext as the four-field DER sequence and converts between that encoding and
 * its parts. The public constructor wraps values for encoding. getInstance parses bytes through
 * the private constructor, which checks the field count and each field's type. toASN1Primitive
 * writes the fields back in the same order. isASN1EncryptType turns any parse failure into false.
 */
package cfca.sadk.org.bouncycastle.asn1.sm2;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

import java.math.BigInteger;

/**
 * SM2 密文结构 (GM/T 0009):
 * <pre>
 * SM2Cipher ::= SEQUENCE {
 *     xCoordinate INTEGER,
 *     yCoordinate INTEGER,
 *     hash        OCTET STRING,
 *     cipherText  OCTET STRING
 * }
 * </pre>
 */
public class ASN1SM2Cipher extends ASN1Object {

    private final ASN1Integer xCoordinate;

    private final ASN1Integer yCoordinate;

    private final ASN1OctetString hash;

    private final ASN1OctetString cipherText;

    public ASN1SM2Cipher(BigInteger x, BigInteger y, byte[] hash, byte[] cipherText) {
        this.xCoordinate = new ASN1Integer(x);
        this.yCoordinate = new ASN1Integer(y);
        this.hash = new DEROctetString(hash);
        this.cipherText = new DEROctetString(cipherText);
    }

    private ASN1SM2Cipher(ASN1Sequence sequence) {
        // Exactly four elements are required, so a sequence with an extra field is refused instead
        // of having it silently dropped.
        if (sequence.size() != 4) {
            throw new IllegalArgumentException("ASN1SM2Cipher: bad sequence size " + sequence.size());
        }
        // getInstance throws IllegalArgumentException when an element has the wrong type, for
        // example an OCTET STRING in a coordinate slot.
        this.xCoordinate = ASN1Integer.getInstance(sequence.getObjectAt(0));
        this.yCoordinate = ASN1Integer.getInstance(sequence.getObjectAt(1));
        this.hash = ASN1OctetString.getInstance(sequence.getObjectAt(2));
        this.cipherText = ASN1OctetString.getInstance(sequence.getObjectAt(3));
    }

    /**
     * Parses the DER bytes of the structure; trailing bytes are refused.
     */
    public static ASN1SM2Cipher getInstance(byte[] encoded) throws Exception {
        // fromByteArray throws IOException on malformed DER, and ASN1Sequence.getInstance refuses
        // a top-level value that is not a SEQUENCE.
        return new ASN1SM2Cipher(ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(encoded)));
    }

    /**
     * Whether the bytes parse as the SM2 ciphertext structure.
     */
    public static boolean isASN1EncryptType(byte[] encoded) {
        try {
            getInstance(encoded);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public BigInteger getX() {
        // The value is read as a signed number, so an encoding whose top bit is set without a
        // leading zero byte gives a negative coordinate.
        return xCoordinate.getValue();
    }

    public BigInteger getY() {
        return yCoordinate.getValue();
    }

    public byte[] getHash() {
        return hash.getOctets();
    }

    public byte[] getCipherText() {
        return cipherText.getOctets();
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Field order matches the parsing constructor, so encoding and then parsing gives back the
        // same four values.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(xCoordinate);
        v.add(yCoordinate);
        v.add(hash);
        v.add(cipherText);
        return new DERSequence(v);
    }
}
