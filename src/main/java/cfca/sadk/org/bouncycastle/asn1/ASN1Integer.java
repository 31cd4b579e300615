package cfca.sadk.org.bouncycastle.asn1;

import java.math.BigInteger;

/**
 * INTEGER built from the raw bytes a device returns, which may carry a redundant leading zero or
 * have the top bit set.
 */
public class ASN1Integer extends org.bouncycastle.asn1.ASN1Integer {

    private final byte[] bytes;

    public ASN1Integer(byte[] bytes) {
        // Read as signed: a top bit set makes the parent value negative, and an empty array
        // throws.
        super(new BigInteger(bytes));
        this.bytes = bytes.clone();
    }

    /**
     * The value read as an unsigned number, refused when it needs more than eccByteLength bytes.
     */
    public org.bouncycastle.asn1.ASN1Integer formatToPositive(int eccByteLength) {
        BigInteger value = new BigInteger(1, bytes);
        // Leading zeros don't count, and bits round up: a 257-bit value needs 33 bytes.
        if (((value.bitLength() + 7) / 8) > eccByteLength) {
            throw new IllegalArgumentException(String.format(
                    "ASN1Integer value longer than %s bytes: %s", eccByteLength, value.toString(16)));
        }
        return new org.bouncycastle.asn1.ASN1Integer(value);
    }
}
