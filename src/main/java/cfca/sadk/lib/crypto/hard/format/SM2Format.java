/*
 * Converts SM2 ciphertexts between the ASN.1 form and two raw byte layouts. Data is decoded into
 * an ASN1SM2Cipher holding x, y, hash and ciphertext, then encoded into the target layout. Input
 * bound for the provider goes from the caller's layout to the provider's. Provider output always
 * comes back as ASN.1.
 */
package cfca.sadk.lib.crypto.hard.format;

import cfca.sadk.org.bouncycastle.asn1.sm2.ASN1SM2Cipher;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;

/**
 * SM2 密文格式转换. Layouts are flags: 1 = ASN.1 (C1 C3 C2), 4 = raw C1||C3||C2, 16 = raw
 * C1||C2||C3, where raw C1 is the uncompressed point 04||x||y and C3 the 32-byte hash.
 */
public final class SM2Format {

    public static final int ASN1_C1C3C2 = 1;

    public static final int RAW_C1C3C2 = 4;

    public static final int RAW_C1C2C3 = 16;

    private static final int COORDINATE_LENGTH = 32;

    private static final int C1_LENGTH = 1 + 2 * COORDINATE_LENGTH;

    private static final int C3_LENGTH = 32;

    private SM2Format() {
    }

    /**
     * Turns data in inputFormat into the layout the provider reads.
     */
    public static byte[] sm2DecryptInFormat(byte[] data, int inputFormat, int providerFormat)
            throws Exception {

        // Passing through the decoded object lets any two supported layouts convert. Even
        // identical formats are fully re-encoded.
        return encode(decode(data, inputFormat), providerFormat);
    }

    /**
     * Turns what the provider wrote into the library's output layout, ASN.1.
     */
    public static byte[] sm2EncryptOutFormat(byte[] providerOutput, int providerFormat)
            throws Exception {

        return encode(decode(providerOutput, providerFormat), ASN1_C1C3C2);
    }

    private static ASN1SM2Cipher decode(byte[] data, int format) throws Exception {

        if (format == ASN1_C1C3C2) {
            return ASN1SM2Cipher.getInstance(data);
        }

        if (format != RAW_C1C3C2 && format != RAW_C1C2C3) {
            throw new IllegalArgumentException("SM2Format: unknown format " + format);
        }

        // Raw input needs at least the 65-byte C1 plus the 32-byte hash, 97 bytes in all, and must
        // begin with 0x04. Exactly 97 bytes gives an empty C2.
        if (data.length < C1_LENGTH + C3_LENGTH || data[0] != 0x04) {
            throw new IllegalArgumentException("SM2Format: data is not a raw SM2 ciphertext");
        }

        BigInteger x = new BigInteger(1, Arrays.copyOfRange(data, 1, 1 + COORDINATE_LENGTH));
        BigInteger y = new BigInteger(1, Arrays.copyOfRange(data, 1 + COORDINATE_LENGTH, C1_LENGTH));

        int c2Length = data.length - C1_LENGTH - C3_LENGTH;
        // For a 100-byte input, c2Length is 3. In RAW_C1C3C2 the hash is bytes 65 to 96 and C2 is
        // bytes 97 to 99. In RAW_C1C2C3, C2 is bytes 65 to 67 and the hash is bytes 68 to 99.
        int hashStart = (format == RAW_C1C3C2) ? C1_LENGTH : C1_LENGTH + c2Length;
        int c2Start = (format == RAW_C1C3C2) ? C1_LENGTH + C3_LENGTH : C1_LENGTH;

        return new ASN1SM2Cipher(x, y, Arrays.copyOfRange(data, hashStart, hashStart + C3_LENGTH),
                Arrays.copyOfRange(data, c2Start, c2Start + c2Length));
    }

    private static byte[] encode(ASN1SM2Cipher cipher, int format) throws Exception {

        if (format == ASN1_C1C3C2) {
            return cipher.getEncoded("DER");
        }

        if (format != RAW_C1C3C2 && format != RAW_C1C2C3) {
            throw new IllegalArgumentException("SM2Format: unknown format " + format);
        }

        byte[] hash = cipher.getHash();
        // Raw layouts fix C3 at 32 bytes, so a hash of another length from ASN.1 input is refused
        // instead of shifting the C2 boundary.
        if (hash.length != C3_LENGTH) {
            throw new IllegalArgumentException("SM2Format: hash length " + hash.length);
        }

        // Each coordinate is left-padded to 32 bytes, keeping C1 at 65 bytes even when x or y has
        // leading zero bytes.
        byte[] c1 = Arrays.concatenate(new byte[] {0x04},
                BigIntegers.asUnsignedByteArray(COORDINATE_LENGTH, cipher.getX()),
                BigIntegers.asUnsignedByteArray(COORDINATE_LENGTH, cipher.getY()));

        return (format == RAW_C1C3C2)
                ? Arrays.concatenate(c1, hash, cipher.getCipherText())
                : Arrays.concatenate(c1, cipher.getCipherText(), hash);
    }
}
