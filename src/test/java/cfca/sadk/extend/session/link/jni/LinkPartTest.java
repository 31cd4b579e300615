/*
 * Drives CryptoLinkPartJNI over an anonymous JNISDF subclass to test the argument checks the link
 * parts make before a device call. The subclass returns a distinctive code from two methods, so
 * the tests can see that the device's answer is passed through unchanged. It throws from
 * internalSignSM2 to check how the failure is wrapped. The other cases feed buffers one byte
 * short, wrong hash lengths and RSA input shorter than the modulus, and expect CryptoException.
 * The Encoder's log text is checked as well.
 */
package cfca.sadk.extend.session.link.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import cfca.sadk.extend.session.CryptoException;
import cfca.sadk.extend.session.link.ICryptoLinkPartECC;
import cfca.sadk.extend.session.link.ICryptoLinkPartRSA;
import cfca.sadk.extend.session.link.ICryptoLinkPartSM2;

import cryptokit.jni.JNISDF;

import org.junit.Test;

public class LinkPartTest {

    /**
     * Non-zero so a test can tell the device's own answer from the 0 that the JNISDF base methods
     * return.
     */
    private static final int DEVICE_CODE = 0x01000009;

    /**
     * Kept as one constant so that deviceExceptionComesBackAsCryptoException can use assertSame to
     * check that this exact object is the cause.
     */
    private static final RuntimeException DEVICE_FAILURE = new IllegalStateException("device gone");

    /**
     * A device that answers its own code, and fails on internalSignSM2.
     */
    private static final JNISDF DEVICE = new JNISDF() {
        @Override
        public int exportPublicKeyECC(long sessionHandle, int keyIndex, int algType, byte[] publicKeyData) {
            return DEVICE_CODE;
        }

        @Override
        public int externalPublicKeyOperationRSA(long sessionHandle, byte[] publicKeyData, byte[] dataInput,
                byte[] dataOutput, int[] dataOutputSize) {
            return DEVICE_CODE;
        }

        @Override
        public int internalSignSM2(long sessionHandle, int keyIndex, byte[] hashInput, int hashLength, byte[] signOutput) {
            throw DEVICE_FAILURE;
        }
    };

    private final CryptoLinkPartJNI parts = new CryptoLinkPartJNI(DEVICE, 1000L);

    @Test
    public void goodBuffersReturnTheDeviceCode() throws Exception {
        // A 72-byte key buffer is accepted and the device code comes back unchanged; the next test
        // refuses 71 bytes, so 72 is the smallest size allowed.
        assertEquals(DEVICE_CODE, parts.getLinkPartECC().exportPublicKeyECC(1L, 1, 0, new byte[72]));
    }

    @Test(expected = CryptoException.class)
    public void shortBufferIsRefusedBeforeTheDevice() throws Exception {
        parts.getLinkPartECC().exportPublicKeyECC(1L, 1, 0, new byte[71]);
    }

    private interface DeviceCall {
        int run() throws CryptoException;
    }

    @Test
    public void badHashLengthAndSignatureBuffersAreRefusedBeforeTheDevice() {
        ICryptoLinkPartECC ecc = parts.getLinkPartECC();
        ICryptoLinkPartSM2 sm2 = parts.getLinkPartSM2();
        // Each lambda differs from a valid call in a hash length or a buffer size, such as
        // hashLength 33 with a 32-byte hash, a null SM2 signature output, or a 32-byte SM2
        // signature.
        DeviceCall[] calls = {
            () -> ecc.internalVerifyECC(1L, 1, new byte[32], 33, new byte[132]),
            () -> ecc.externalSignECC(1L, 0, new byte[40], new byte[32], 32, new byte[64]),
            () -> ecc.externalVerifyECC(1L, 0, new byte[72], new byte[32], 32, new byte[64]),
            () -> sm2.externalSignSM2(1L, 0, new byte[36], new byte[32], 32, null),
            () -> sm2.externalVerifySM2(1L, 0, new byte[68], new byte[32], 32, new byte[32]),
        };
        // The index in the failure message tells which lambda got through.
        for (int i = 0; i < calls.length; i++) {
            try {
                calls[i].run();
                fail("call " + i + " reached the device");
            } catch (CryptoException e) {
                // expected
            }
        }
    }

    @Test
    public void deviceExceptionComesBackAsCryptoException() {
        try {
            // With a 32-byte hash and a 64-byte output buffer the call reaches the device, which
            // throws; the link part must carry that RuntimeException as the cause.
            parts.getLinkPartSM2().internalSignSM2(1L, 1, new byte[32], 32, new byte[64]);
            fail("device failure not reported");
        } catch (CryptoException e) {
            assertSame(DEVICE_FAILURE, e.getCause());
        }
    }

    @Test
    public void rsaInputIsCheckedAgainstTheModulusLength() throws Exception {
        ICryptoLinkPartRSA rsa = parts.getLinkPartRSA();
        byte[] publicKeyData = new byte[1028];
        publicKeyData[2] = 0x08; // 2048 bits: 256 bytes
        // Input of exactly the modulus length, 256 bytes, reaches the device and returns its code;
        // 255 bytes is refused below.
        assertEquals(DEVICE_CODE, rsa.externalPublicKeyOperationRSA(1L, publicKeyData, new byte[256], new byte[256], new int[1]));
        try {
            rsa.externalPublicKeyOperationRSA(1L, publicKeyData, new byte[255], new byte[256], new int[1]);
            fail("accepted input shorter than the modulus");
        } catch (CryptoException e) {
            // expected
        }
    }

    @Test
    public void encoderLogsNoneAndHidesPrivateKeys() {
        // An empty array and a null key both log as NONE.
        assertEquals("NONE", Encoder.encode(new byte[0]));
        assertEquals("NONE", Encoder.hidden(null, 4));
        byte[] privateKey = {1, 2, 3, 4, 5, 6, 7, 8};
        String hidden = Encoder.hidden(privateKey, 4);
        // hidden(key, 4) appends the first 4 key bytes in Base64 after the masked text: the bytes
        // 1, 2, 3, 4 give AQIDBA==.
        assertEquals(Encoder.hidden(privateKey) + "|PubkeyPart->AQIDBA==", hidden);
        assertEquals(32, Encoder.hidden(privateKey).length());
    }
}
