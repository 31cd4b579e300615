/*
 * Exercises the AbsEncryptor helpers made by createHelper over DeviceProvider, using SM2 and RSA
 * key pairs generated once for the class. Round trips run on byte arrays and on streams. The SM2
 * helper must read the DER layout and two layouts made by SM2Format. The refusals checked are
 * short data, an SM2 public key used to decrypt, an unknown layout code, ECC encryption and
 * streams over 4096 bytes. A symmetric mechanism gives no helper, and RSA must also round-trip
 * with its keys swapped.
 */
package cfca.sadk.lib.crypto.hard.encryptor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.jcajce.provider.SADKProvider;
import cfca.sadk.lib.crypto.hard.format.SM2Format;
import cfca.sadk.lib.crypto.hard.generator.AbsGenerator;
import cfca.sadk.org.bouncycastle.asn1.sm2.ASN1SM2Cipher;

import cryptokit.provider.DeviceProvider;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.security.KeyPair;
import java.security.Provider;
import java.util.Arrays;

import javax.crypto.Cipher;

public class EncryptorTest {

    private static final Provider DEVICE = new DeviceProvider();

    private static final byte[] MESSAGE = "message to encrypt".getBytes();

    private static final Mechanism SM2 = new Mechanism("SM2", null);

    private static final Mechanism RSA = new Mechanism("RSA/ECB/PKCS1Padding", null);

    private static KeyPair sm2;
    private static KeyPair rsa;

    @BeforeClass
    public static void generateKeys() throws Exception {
        // @BeforeClass runs once, so every test shares these keys instead of generating its own.
        sm2 = AbsGenerator.createGenerator(DEVICE, SM2).generateKeyPair(SM2, 256);
        Mechanism rsaKey = new Mechanism("RSA", null);
        rsa = AbsGenerator.createGenerator(DEVICE, rsaKey).generateKeyPair(rsaKey, 1024);
    }

    private static AbsEncryptor helper(Mechanism mechanism) throws Exception {
        // The last argument is 16 throughout; sm2DecryptionReadsEachLayout shows that 2 is
        // refused.
        return AbsEncryptor.createHelper(DEVICE, mechanism, 16);
    }

    @Test
    public void encryptThenDecrypt() throws Exception {
        AbsEncryptor rsaHelper = helper(RSA);
        assertArrayEquals(MESSAGE, rsaHelper.decrypt(RSA, rsa.getPrivate(), rsaHelper.encrypt(RSA, rsa.getPublic(), MESSAGE)));

        AbsEncryptor sm2Helper = helper(SM2);
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        // The message arrives in two reads.
        InputStream chunked = new SequenceInputStream(new ByteArrayInputStream(Arrays.copyOf(MESSAGE, 7)),
                new ByteArrayInputStream(Arrays.copyOfRange(MESSAGE, 7, MESSAGE.length)));
        // encrypt must collect bytes across both inner streams, 7 and then 11 bytes, before
        // encrypting; a helper that kept only the first read would decrypt to just "message".
        sm2Helper.encrypt(SM2, sm2.getPublic(), chunked, encrypted);
        ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
        sm2Helper.decrypt(SM2, sm2.getPrivate(), new ByteArrayInputStream(encrypted.toByteArray()), decrypted);
        assertArrayEquals(MESSAGE, decrypted.toByteArray());
    }

    @Test
    public void sm2DecryptionReadsEachLayout() throws Exception {
        AbsEncryptor sm2Helper = helper(SM2);
        byte[] asn1 = sm2Helper.encrypt(SM2, sm2.getPublic(), MESSAGE);
        // sm2DecryptInFormat rewrites the DER result into two other layouts chosen by its last
        // argument, 4 or 16, and decrypt must read all three without being told which.
        byte[][] layouts = {asn1, SM2Format.sm2DecryptInFormat(asn1, 1, 4), SM2Format.sm2DecryptInFormat(asn1, 1, 16)};
        for (byte[] encrypted : layouts) {
            assertArrayEquals(MESSAGE, sm2Helper.decrypt(SM2, sm2.getPrivate(), encrypted));
        }
        // Bouncy Castle's SM2 Cipher reads raw C1C2C3 itself, and C3 follows C1 in raw C1C3C2.
        Cipher cipher = Cipher.getInstance("SM2", SADKProvider.INSTANCE());
        cipher.init(Cipher.DECRYPT_MODE, sm2.getPrivate());
        assertArrayEquals(MESSAGE, cipher.doFinal(layouts[2]));
        // The 32 bytes after the 65-byte point (one prefix byte plus two 32-byte coordinates) must
        // equal the DER hash field, which fixes the order of layouts[1].
        assertArrayEquals(ASN1SM2Cipher.getInstance(asn1).getHash(), Arrays.copyOfRange(layouts[1], 65, 97));
        try {
            // Layout code 2 is already refused with IllegalArgumentException when encrypting.
            AbsEncryptor.createHelper(DEVICE, SM2, 2).encrypt(SM2, sm2.getPublic(), MESSAGE);
            fail("unknown provider layout accepted");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    @Test
    public void sm2DecryptionRefusesShortDataAndPublicKey() throws Exception {
        AbsEncryptor sm2Helper = helper(SM2);
        byte[] asn1 = sm2Helper.encrypt(SM2, sm2.getPublic(), MESSAGE);
        try {
            // A 95-byte array must fail with IllegalArgumentException, as must the public key
            // passed in place of the private one below.
            sm2Helper.decrypt(SM2, sm2.getPrivate(), new byte[95]);
            fail("accepted 95 bytes");
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            sm2Helper.decrypt(SM2, sm2.getPublic(), asn1);
            fail("decrypted with a public key");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    @Test
    public void helperChoice() throws Exception {
        try {
            // ECDSA has no encryption helper and createHelper throws, while a symmetric name gets
            // null, so a caller must check for null.
            helper(new Mechanism("ECDSA", null));
            fail("ECC encryption offered");
        } catch (UnsupportedOperationException e) {
            // expected
        }
        assertNull(helper(new Mechanism("AES/CBC/PKCS7Padding", null)));
    }

    @Test(expected = PKIException.class)
    public void streamOver4096BytesIsRefused() throws Exception {
        // 4097 bytes is one past the 4096-byte limit and must raise PKIException.
        helper(RSA).encrypt(RSA, rsa.getPublic(), new ByteArrayInputStream(new byte[4097]), new ByteArrayOutputStream());
    }

    @Test
    public void softwarePathEncryptsWithPrivateKey() throws Exception {
        AbsEncryptor rsaHelper = helper(RSA);
        // RSA must also work with the key roles swapped: the private key encrypts and the public
        // key decrypts.
        byte[] encrypted = rsaHelper.encrypt(RSA, rsa.getPrivate(), MESSAGE);
        assertArrayEquals(MESSAGE, rsaHelper.decrypt(RSA, rsa.getPublic(), encrypted));
    }
}
