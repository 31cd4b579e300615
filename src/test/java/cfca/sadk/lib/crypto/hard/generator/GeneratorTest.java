/*
 * Checks the key pairs that AbsGenerator.createGenerator(...).generateKeyPair makes for SM2, RSA
 * and ECDSA on DeviceProvider and SADKProvider. Exportable pairs are checked by curve field or
 * modulus size. Pairs held on the device come back with an InternalPrivateKey that carries the
 * requested key index and curve. Null, unsupported and unknown-curve mechanisms, and a device key
 * whose curve differs from the one asked for, must raise IllegalArgumentException.
 */
package cfca.sadk.lib.crypto.hard.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cfca.sadk.algorithm.common.GenKeyAttribute;
import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.extend.session.ECCCurveId;
import cfca.sadk.jcajce.provider.SADKProvider;

import cryptokit.provider.DeviceProvider;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.junit.Test;

import java.security.KeyPair;
import java.security.Provider;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECFieldFp;

public class GeneratorTest {

    private static final Provider DEVICE = new DeviceProvider();

    static KeyPair generate(Provider provider, Mechanism mechanism, int keyLength) throws Exception {
        return AbsGenerator.createGenerator(provider, mechanism).generateKeyPair(mechanism, keyLength);
    }

    /**
     * isExport picks an exportable pair or one held on the device under keyNum, as the private key
     * types in the tests below show.
     */
    private static Mechanism mechanism(String type, String curveName, boolean isExport, int keyNum) {
        GenKeyAttribute attribute = new GenKeyAttribute();
        attribute.isExport = isExport;
        attribute.keyNum = keyNum;
        Mechanism mechanism = new Mechanism(type, attribute);
        mechanism.setCurveName(curveName);
        return mechanism;
    }

    @Test
    public void exportableKeyPairs() throws Exception {
        Provider provider = SADKProvider.INSTANCE();

        // SM2 keys must lie on sm2p256v1: the prime of the returned curve is compared with that
        // named curve's field characteristic.
        ECPublicKey sm2 = (ECPublicKey) generate(DEVICE, new Mechanism("SM2", null), 256).getPublic();
        assertEquals(GMNamedCurves.getByName("sm2p256v1").getCurve().getField().getCharacteristic(),
                ((ECFieldFp) sm2.getParams().getCurve().getField()).getP());

        RSAPublicKey rsa = (RSAPublicKey) generate(provider, new Mechanism("RSA", null), 1024).getPublic();
        assertEquals(1024, rsa.getModulus().bitLength());

        // For ECDSA the key length argument is 0 and the curve comes from the mechanism's curve
        // name, so secp384r1 gives a 384-bit field.
        ECPublicKey ecc = (ECPublicKey) generate(provider, mechanism("ECDSA", "secp384r1", true, 0), 0).getPublic();
        assertEquals(384, ecc.getParams().getCurve().getField().getFieldSize());
    }

    @Test
    public void deviceHeldKeyPairsCarryTheKeyIndex() throws Exception {
        // With isExport false the private key is an InternalPrivateKey whose index is keyNum, 7
        // here.
        KeyPair sm2 = generate(DEVICE, mechanism("SM2", null, false, 7), 256);
        assertEquals(7, ((InternalPrivateKey) sm2.getPrivate()).getKeyIndex());

        // With no curve name set, a device-held ECDSA key reports NIST_P256.
        InternalPrivateKey ecc = (InternalPrivateKey) generate(DEVICE, mechanism("ECDSA", null, false, 9), 0).getPrivate();
        assertEquals(9, ecc.getKeyIndex());
        assertEquals(ECCCurveId.NIST_P256, ecc.getCurveId());
    }

    @Test
    public void refusedMechanisms() throws Exception {
        // A null mechanism must also raise IllegalArgumentException; a NullPointerException would
        // escape the catch and fail the test.
        Mechanism[] refused = {null, new Mechanism("DSA", null), mechanism("ECDSA", "brainpoolP256r1", true, 0)};
        for (Mechanism mechanism : refused) {
            try {
                generate(SADKProvider.INSTANCE(), mechanism, 256);
                fail("accepted " + mechanism);
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
    }

    @Test
    public void deviceHeldECCKeyOnAnotherCurveIsRefused() throws Exception {
        // The device stand-in holds P-256 keys; P-384 was asked for.
        try {
            generate(DEVICE, mechanism("ECDSA", "secp384r1", false, 2), 0);
            fail("accepted a P-256 key for P-384");
        } catch (IllegalArgumentException e) {
            // The message must name the key index that was asked for, here keyIndex=2.
            assertTrue(e.getMessage().contains("keyIndex=2"));
        }
    }
}
