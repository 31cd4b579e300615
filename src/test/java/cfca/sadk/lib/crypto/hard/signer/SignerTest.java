/*
 * Tests the AbsSigner instances made by createSigner on DeviceProvider for SM3withSM2,
 * SHA256withRSA and SHA256withECDSA, with key pairs generated once for the class. It covers the
 * initSign, update and sign cycle and the matching verify cycle. It also covers signing a
 * precomputed hash and checking the result with a standard Signature, and the asn1Format switch
 * between a DER sequence and 64 raw bytes for SM2. The last tests check how ECCSignature parses a
 * DER signature: it must refuse malformed input and make a negative-looking R positive.
 */
package cfca.sadk.lib.crypto.hard.signer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.lib.crypto.hard.generator.AbsGenerator;

import cryptokit.provider.DeviceProvider;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Signature;

public class SignerTest {

    private static final Provider DEVICE = new DeviceProvider();

    private static final byte[] MESSAGE = "message to sign".getBytes();

    private static KeyPair sm2;
    private static KeyPair rsa;
    private static KeyPair ecc;

    @BeforeClass
    public static void generateKeys() throws Exception {
        sm2 = generate("SM2", 256);
        rsa = generate("RSA", 1024);
        // For ECDSA the curve, not this argument, sets the key size, so 0 is passed.
        ecc = generate("ECDSA", 0);
    }

    private static KeyPair generate(String type, int keyLength) throws Exception {
        Mechanism mechanism = new Mechanism(type, null);
        return AbsGenerator.createGenerator(DEVICE, mechanism).generateKeyPair(mechanism, keyLength);
    }

    /**
     * asn1Format true gives DER signatures; false gives SM2 signatures as 64 raw bytes, as
     * sm2SignatureFormats shows.
     */
    private static AbsSigner signer(String type, boolean asn1Format) throws Exception {
        return AbsSigner.createSigner(DEVICE, new Mechanism(type, null), asn1Format);
    }

    /**
     * Signing feeds the message through the InputStream form of update and verify uses the
     * byte-array form, so both paths run.
     */
    private static byte[] sign(AbsSigner signer, KeyPair pair) throws Exception {
        signer.initSign(pair.getPrivate());
        signer.update(new ByteArrayInputStream(MESSAGE));
        return signer.sign();
    }

    private static boolean verify(AbsSigner signer, KeyPair pair, byte[] message, byte[] signature)
            throws Exception {
        signer.initVerify(pair.getPublic());
        signer.update(message);
        return signer.verify(signature);
    }

    @Test
    public void signThenVerify() throws Exception {
        String[] types = {"SM3withSM2", "SHA256withRSA", "SHA256withECDSA"};
        KeyPair[] pairs = {sm2, rsa, ecc};
        for (int i = 0; i < types.length; i++) {
            AbsSigner signer = signer(types[i], true);
            byte[] signature = sign(signer, pairs[i]);
            assertTrue(types[i], verify(signer, pairs[i], MESSAGE, signature));
            // The same signature over different data must not verify.
            assertFalse(types[i], verify(signer, pairs[i], "changed".getBytes(), signature));
        }
    }

    @Test
    public void signByHashVerifiesAsOrdinarySignature() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(MESSAGE);
        String[] types = {"SHA256withRSA", "SHA256withECDSA"};
        KeyPair[] pairs = {rsa, ecc};
        for (int i = 0; i < types.length; i++) {
            AbsSigner signer = signer(types[i], true);
            byte[] signature = signer.signByHash(pairs[i].getPrivate(), hash);

            // A plain JCA Signature from the same provider checks the whole message, so signByHash
            // must produce the standard encoding. For RSA that means the digest is wrapped just as
            // full-message signing wraps it.
            Signature verifier = Signature.getInstance(types[i], DEVICE);
            verifier.initVerify(pairs[i].getPublic());
            verifier.update(MESSAGE);
            assertTrue(types[i], verifier.verify(signature));
            assertTrue(types[i], signer.verifyByHash(pairs[i].getPublic(), hash, signature));
        }

        // A P-384 key after initSign with a P-256 key.
        Mechanism p384 = new Mechanism("ECDSA", null);
        p384.setCurveName("secp384r1");
        KeyPair ecc384 = AbsGenerator.createGenerator(DEVICE, p384).generateKeyPair(p384, 0);
        AbsSigner signer = signer("SHA256withECDSA", true);
        signer.initSign(ecc.getPrivate());
        // signByHash and verifyByHash must use the keys they are given, not the P-256 key from the
        // earlier initSign; otherwise a P-384 signature would fail here.
        assertTrue(signer.verifyByHash(ecc384.getPublic(), hash, signer.signByHash(ecc384.getPrivate(), hash)));
    }

    @Test
    public void hashOfWrongLengthIsRefusedBeforeSigning() throws Exception {
        try {
            // A 20-byte hash does not match the 32 bytes that SHA-256 gives, so it must be refused
            // before any signing.
            signer("SHA256withECDSA", true).signByHash(ecc.getPrivate(), new byte[20]);
            fail("accepted a 20-byte hash for SHA256");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    @Test
    public void sm2SignatureFormats() throws Exception {
        byte[] der = sign(signer("SM3withSM2", true), sm2);
        // With asn1Format true the SM2 signature is a SEQUENCE of two elements.
        assertEquals(2, ASN1Sequence.getInstance(der).size());

        AbsSigner rawSigner = signer("SM3withSM2", false);
        byte[] raw = sign(rawSigner, sm2);
        assertEquals(64, raw.length);
        assertTrue(verify(rawSigner, sm2, MESSAGE, raw));
        // A signer set to the raw format must still verify a DER signature, so verify accepts
        // either form.
        assertTrue(verify(rawSigner, sm2, MESSAGE, der));

        byte[] hash = new byte[32];
        byte[] rawByHash = rawSigner.signByHash(sm2.getPrivate(), hash);
        assertEquals(64, rawByHash.length);
        assertTrue(rawSigner.verifyByHash(sm2.getPublic(), hash, rawByHash));
    }

    @Test
    public void malformedECCSignaturesAreRefused() throws Exception {
        // The valid form is a SEQUENCE of length 6 that holds INTEGER 5 and INTEGER 7; each
        // variant below breaks it in one way.
        byte[] good = {0x30, 0x06, 0x02, 0x01, 0x05, 0x02, 0x01, 0x07};
        byte[] wrongTag = good.clone();
        // 0x31 is the SET tag, not SEQUENCE.
        wrongTag[0] = 0x31;
        byte[] badLength = good.clone();
        // 0x82 makes the next two bytes, 02 01, the length, 513, far beyond the 8-byte input.
        badLength[1] = (byte) 0x82;
        byte[] trailing = Arrays.append(good, (byte) 0);
        // With length 7 the appended zero byte falls inside the sequence after the two integers,
        // where it is not a complete element.
        trailing[1] = 0x07;
        for (byte[] signData : new byte[][] {wrongTag, badLength, trailing}) {
            try {
                // The second argument bounds each integer's size in bytes, as the last test shows
                // with 33 bytes against 32.
                new ECCSignature(signData, 32);
                fail("accepted " + org.bouncycastle.util.encoders.Hex.toHexString(signData));
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
    }

    @Test
    public void topBitOfRComesOutPositive() throws Exception {
        // Every R byte is 0x81, so its top bit is set and, read as a signed INTEGER without a
        // leading zero, R would be negative.
        byte[] r = new byte[32];
        java.util.Arrays.fill(r, (byte) 0x81);
        // Header 30 25 02 20 is a SEQUENCE of 0x25 = 37 bytes, holding R as 2 + 32 bytes and the
        // 3-byte INTEGER 1 as S.
        byte[] signData = Arrays.concatenate(new byte[] {0x30, 0x25, 0x02, 0x20}, r, new byte[] {0x02, 0x01, 0x01});

        ASN1Sequence sequence = ASN1Sequence.getInstance(new ECCSignature(signData, 32).asn1Encoded());
        // asn1Encoded must re-encode R as the positive value of the same 32 bytes.
        assertEquals(new BigInteger(1, r), ASN1Integer.getInstance(sequence.getObjectAt(0)).getValue());
        // R becomes 02 21 00, 33 content bytes led by a zero. Offset 2 skips the tag and the
        // one-byte sequence length, 0x26 = 38, which is 35 for R plus 3 for S.
        assertArrayEquals(new byte[] {0x02, 0x21, 0x00},
                Arrays.copyOfRange(sequence.getEncoded(), 2, 5));

        // An R of 33 significant bytes does not fit a 32-byte field.
        byte[] longR = Arrays.concatenate(new byte[] {0x30, 0x26, 0x02, 0x21, 0x01}, r, new byte[] {0x02, 0x01, 0x01});
        try {
            // asn1Encoded reports the refusal wrapped, so the thrown exception's cause must be an
            // IllegalArgumentException.
            new ECCSignature(longR, 32).asn1Encoded();
            fail("accepted an R longer than the field");
        } catch (Exception e) {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
    }
}
