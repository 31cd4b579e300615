/*
 * Checks that the key pair generator switch follows a system property each time it is reloaded. It
 * also checks that isECCType does not take a name containing ECB for an elliptic-curve one.
 */
package cfca.sadk.extend.session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cfca.sadk.algorithm.common.Mechanism;

import org.junit.Test;

public class ExtendLibHelperTest {

    private static final String PROPERTY = "cfca.sadk.checkKeypairGenerator.enabled";

    @Test
    public void switchFollowsTheSystemPropertyOnReload() {
        System.setProperty(PROPERTY, "false");
        try {
            assertFalse(ExtendLibHelper.checkKeypairGeneratorReload());
            assertFalse(ExtendLibHelper.isCheckKeypairGeneratorEnabled());
        } finally {
            // Clearing in finally keeps a failed assertion from leaving the switch off; with the
            // property gone, reload falls back to enabled.
            System.clearProperty(PROPERTY);
        }
        assertTrue(ExtendLibHelper.checkKeypairGeneratorReload());
        assertTrue(ExtendLibHelper.isCheckKeypairGeneratorEnabled());
    }

    @Test
    public void ecbNamesAreNotECC() {
        assertFalse(ExtendLibHelper.isECCType(new Mechanism("SM4/ECB/PKCS7Padding", null)));
        assertTrue(ExtendLibHelper.isECCType(new Mechanism("SHA256withECDSA", null)));
    }
}
