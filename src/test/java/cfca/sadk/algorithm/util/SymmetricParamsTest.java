/*
 * Checks how SymmetricParams turns a transformation name into a key, an IV and an algorithm
 * identifier, and how it maps names and OIDs both ways. The tests cover key and IV sizes per
 * cipher and mode, DESede parity, the refusal of PBE, unknown and null names, OID-to-name lookup,
 * and block sizes.
 */
package cfca.sadk.algorithm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import cfca.sadk.algorithm.common.PKCSObjectIdentifiers;
import cfca.sadk.algorithm.common.PKIException;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.junit.Test;

public class SymmetricParamsTest {

    @Test
    public void generateSM4CBCSecretKey() throws Exception {
        SymmetricParams params = SymmetricParams.generateSecretKey("SM4/CBC/PKCS7Padding");
        assertEquals(16, params.symmetricKey.length);
        assertEquals(16, params.iv.length);
        assertEquals(PKCSObjectIdentifiers.SM4_CBC, params.algorithmId.getAlgorithm());
        // The round trip through getSymmetricAlgorithmOID and getSymmetricAlgorithmName must give
        // back the exact name.
        assertEquals("SM4/CBC/PKCS7Padding",
                SymmetricParams.getSymmetricAlgorithmName(SymmetricParams.getSymmetricAlgorithmOID("SM4/CBC/PKCS7Padding")));
    }

    @Test
    public void keyAndIVLengths() throws Exception {
        SymmetricParams ecb = SymmetricParams.generateSecretKey("SM4/ECB/PKCS7Padding");
        assertEquals(16, ecb.symmetricKey.length);
        // ECB takes no IV, so the iv field stays null.
        assertNull(ecb.iv);

        SymmetricParams desede = SymmetricParams.generateSecretKey("DESede/CBC/PKCS7Padding");
        assertEquals(24, desede.symmetricKey.length);
        assertEquals(8, desede.iv.length);
        // Each of the 24 key bytes must have an odd number of set bits, which is the DES parity
        // rule: 0x01 passes, 0x03 would fail.
        for (byte b : desede.symmetricKey) {
            assertEquals(1, Integer.bitCount(b & 0xff) % 2);
        }

        SymmetricParams aes = SymmetricParams.generateSecretKey("AES/CBC/PKCS7Padding");
        // AES keys come out as 32 bytes, a 256-bit key, with a 16-byte IV.
        assertEquals(32, aes.symmetricKey.length);
        assertEquals(16, aes.iv.length);
    }

    @Test
    public void pbeAndUnknownNamesThrow() {
        // null is in the list so that it too must raise PKIException; a NullPointerException would
        // escape the catch and fail the test.
        for (String name : new String[] {"PBEWithMD5AndDES", "Blowfish", null}) {
            try {
                SymmetricParams.generateSecretKey(name);
                fail("accepted " + name);
            } catch (PKIException e) {
                // expected
            }
        }
    }

    @Test
    public void oidsMapToNames() {
        assertEquals("SM4/CBC/PKCS7Padding", SymmetricParams.getSymmetricAlgorithmName(PKCSObjectIdentifiers.SMS_CBC));
        // The 128-bit AES OIDs map to names that carry no key size.
        assertEquals("AES/CBC/PKCS7Padding", SymmetricParams.getSymmetricAlgorithmName(NISTObjectIdentifiers.id_aes128_CBC));
        assertEquals("AES/ECB/PKCS7Padding", SymmetricParams.getSymmetricAlgorithmName(NISTObjectIdentifiers.id_aes128_ECB));
    }

    @Test
    public void blockSizes() throws Exception {
        assertEquals(16, SymmetricParams.getBlockSize("SM4/CBC/PKCS7Padding"));
        assertEquals(8, SymmetricParams.getBlockSize("DESede/ECB/PKCS7Padding"));
        // RC4, a stream cipher, gives block size 0 instead of an error, whereas Blowfish is
        // refused with PKIException.
        assertEquals(0, SymmetricParams.getBlockSize("RC4"));
        try {
            SymmetricParams.getBlockSize("Blowfish");
            fail("block size for Blowfish");
        } catch (PKIException e) {
            // expected
        }
    }
}
