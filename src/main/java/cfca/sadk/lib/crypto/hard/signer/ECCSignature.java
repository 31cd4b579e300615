/*
 * Parses an ECDSA signature encoded as a DER SEQUENCE of two INTEGERs, R and S, into their raw
 * content bytes. Tags, the outer length and each integer length are checked against the curve's
 * field length in bytes. asn1Encoded re-encodes R and S as a DER SEQUENCE after passing each
 * through ASN1Integer.formatToPositive with that length.
 */
package cfca.sadk.lib.crypto.hard.signer;

import org.bouncycastle.asn1.ASN1EncodableVector;
import cfca.sadk.org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.util.encoders.Hex;

/**
 * <p>ECC Signature.</p>
 * 
 */
public final class ECCSignature {

    /**
     * <p>Field 字节长度.</p>
     * 
     */
    private final int eccByteLength;

    /**
     * <p>dataRInt.</p>
     * 
     */
    private final byte[] dataRInt;

    /**
     * <p>dataSInt.</p>
     * 
     */
    private final byte[] dataSInt;

    /**
     * <p>构造函数.</p>
     * 
     */
    public ECCSignature(final byte[] signData, final int eccByteLength)
            throws Exception {

        // 8 is the smallest SEQUENCE of two one-byte integers: 30 06 02 01 r 02 01 s. For
        // eccByteLength 32 the accepted range is 8 to 74 bytes.
        final int minLength = 8;
        final int maxLength = 10 + (eccByteLength << 1);

        if ((null == signData) || (signData.length < minLength) || (signData.length > maxLength)) {

            throw new IllegalArgumentException(
                    String.format("eccSignData==null/signDataLength not in [%s,%s]", minLength,
                            maxLength));
        }

        /*
         * -------------S-ECCSignature--(48,8/10+2l)-- LENGTH_ECC_SIGNATURE [TAG_ECC_SIGNATURE =
         * 0x30|16] -- DERInteger-R--(02,2l/2+l+1)-- [TAG_INT = 0x02|02] -- DERInteger-S--(02,2l/2
         * +l+1)-- [TAG_INT = 0x02|02]
         * -------------E
         */
        if (signData[0] != 0x30) {

            throw new IllegalArgumentException(String
                    .format("eccSignData is not valid: signData[0]==0x%X", signData[0]));
        }

        // Example: 0x46 is a short-form length, giving a total of 2 + 70 = 72 bytes. 0x81 means
        // the length sits in the next byte, and any other long form is rejected.
        int tagL = signData[1] & 0xff;

        if ((tagL > 127) && (tagL != 129)) {

            throw new IllegalArgumentException(String
                    .format("eccSignData is not valid: signData[1]==0x%X", signData[1]));
        }

        // 短格式长度占1字节，0x81 长格式长度占2字节
        boolean isShortLength = (tagL <= 127);

        int tlvLength =
                (isShortLength) ? (2 + tagL)
                        : (3 + (signData[2] & 0xff));

        // The declared SEQUENCE length must account for every byte, with no trailing data.
        if (signData.length != tlvLength) {

            throw new IllegalArgumentException(
                    String.format("eccSignData is not valid: dataLength=%s, tlvLength=%s",
                            signData.length, tlvLength));
        }

        int index = (isShortLength)
                ? 2
                : 3;

        // Lengths are read as signed bytes, so a value of 0x80 or more is negative and fails the
        // lenRInt <= 0 test.
        int tagRInt = signData[index++];
        int lenRInt = signData[index++];

        // eccByteLength + 1 allows a leading zero byte in front of a full-width value with its top
        // bit set.
        if ((tagRInt != 2) || (lenRInt <= 0)
                || (lenRInt > (eccByteLength + 1))) {

            throw new IllegalArgumentException(
                    String.format("eccSignData is not valid: tagR=%s, lenR=%s", tagRInt, lenRInt));
        }

        dataRInt = new byte[lenRInt];

        System.arraycopy(signData, index, this.dataRInt, 0, dataRInt.length);

        index = index + lenRInt;

        int tagSInt = signData[index++];
        int lenSInt = signData[index++];

        if ((tagSInt != 2) || (lenSInt <= 0) || (lenSInt > (eccByteLength + 1))) {

            throw new IllegalArgumentException(
                    String.format("eccSignData is not valid: tagS=%s, lenS=%s", tagSInt, lenSInt));
        }

        // 校验
        index = index + lenSInt;

        // R and S together must end exactly where the SEQUENCE ends.
        if (index != signData.length) {

            throw new IllegalArgumentException(
                    String.format("eccSignData is not valid: indexRS=%s, dataLength=%s", index,
                            signData.length));
        }

        this.dataSInt = new byte[lenSInt];

        // Copying from the tail gives the same bytes as copying at index - lenSInt, because the
        // previous check fixed the end position.
        System.arraycopy(signData, (signData.length - this.dataSInt.length), this.dataSInt, 0,
                this.dataSInt.length);

        this.eccByteLength = eccByteLength;
    }

    /**
     * <p>asn1Encoded.</p>
     * 
     * @return byte[]
     * @throws Exception if any.
     */
    public byte[] asn1Encoded() throws Exception {
        
        try {

            ASN1EncodableVector v = new ASN1EncodableVector();

            // Both integers go through formatToPositive with the same field length before
            // encoding.
            v.add(new ASN1Integer(dataRInt).formatToPositive(eccByteLength));
            v.add(new ASN1Integer(dataSInt).formatToPositive(eccByteLength));

            return new DERSequence(v).getEncoded("DER");

        } catch (Exception e) {

            // Any encoding failure is rethrown as a checked Exception, with the original as its
            // cause.
            throw new Exception("ECCSignature  asn1Encoded failed", e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();

        builder.append("ECCSignature [eccByteLength=");
        builder.append(eccByteLength);
        builder.append(", dataRInt=");
        builder.append((dataRInt == null) ? null : Hex.toHexString(dataRInt));
        builder.append(", dataSInt=");
        builder.append((dataSInt == null) ? null : Hex.toHexString(dataSInt));
        builder.append("]");

        return builder.toString();
    }

}
