/*
 * STAND-IN for a crypto device's JCA provider: no device is behind it. It offers what Bouncy
 * Castle offers, and in the device's place:
 * - KeyPairGenerator SM2, RSA and ECDSA also take the value that AbsGenerator passes for a key
 *   held in the device (key index in bits 16 to 30, bit 31 for key usage, low 16 bits zero); for
 *   that value a new pair of the device's default size is generated (SM2 256, RSA 2048, ECDSA
 *   P-256). SM2 keys of 256 bits lie on sm2p256v1, as a device makes them (Bouncy Castle would
 *   take 256 as P-256). Any other size or parameter spec goes to Bouncy Castle as it is.
 * - Signature NONEwithSM2, the device's signature over a given SM2 digest, hands on to Bouncy
 *   Castle's SM3withSM2, so it signs the given digest as its message.
 */
package cryptokit.provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;

public final class DeviceProvider extends Provider {

    private static final long serialVersionUID = 1L;

    private static final Provider BC = new BouncyCastleProvider();

    public DeviceProvider() {
        super("DeviceProvider", 1.0, "stand-in for a crypto device's provider");

        putAll(BC);

        put("KeyPairGenerator.SM2", DeviceKeyPairGenerator.SM2.class.getName());
        put("KeyPairGenerator.RSA", DeviceKeyPairGenerator.RSA.class.getName());
        put("KeyPairGenerator.ECDSA", DeviceKeyPairGenerator.ECDSA.class.getName());
        put("Signature.NONEwithSM2", BC.getService("Signature", "SM3withSM2").getClassName());
    }

    public static class DeviceKeyPairGenerator extends KeyPairGeneratorSpi {

        private final KeyPairGenerator generator;

        private final int defaultSize;

        private final AlgorithmParameterSpec defaultCurve;

        DeviceKeyPairGenerator(String algorithm, int defaultSize, String defaultCurve) {
            try {
                this.generator = KeyPairGenerator.getInstance(algorithm, BC);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            this.defaultSize = defaultSize;
            this.defaultCurve = (defaultCurve == null) ? null : new ECGenParameterSpec(defaultCurve);
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            // A device key value has its low 16 bits zero.
            int size = ((keysize & 0xFFFF) == 0) ? defaultSize : keysize;
            try {
                if (defaultCurve != null && size == defaultSize) {
                    generator.initialize(defaultCurve, random);
                } else {
                    generator.initialize(size, random);
                }
            } catch (InvalidAlgorithmParameterException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            generator.initialize(params, random);
        }

        @Override
        public KeyPair generateKeyPair() {
            return generator.generateKeyPair();
        }

        public static final class SM2 extends DeviceKeyPairGenerator {
            public SM2() {
                super("SM2", 256, "sm2p256v1");
            }
        }

        public static final class RSA extends DeviceKeyPairGenerator {
            public RSA() {
                super("RSA", 2048, null);
            }
        }

        public static final class ECDSA extends DeviceKeyPairGenerator {
            public ECDSA() {
                super("ECDSA", 256, "secp256r1");
            }
        }
    }
}
