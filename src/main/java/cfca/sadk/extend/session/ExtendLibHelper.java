/*
 * Classifies mechanisms as SM2, RSA or ECC by searching their upper-cased type name, and caches
 * whether the keypair-generator check is on. That flag is computed at class load from a config
 * constant and one system property read twice, once directly and once through a privileged action.
 * It changes only when checkKeypairGeneratorReload runs.
 */
package cfca.sadk.extend.session;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.system.CompatibleConfig;

import java.security.AccessController;

import sun.security.action.GetPropertyAction;

public final class ExtendLibHelper {

    private ExtendLibHelper() {
    }

    /**
     * 判断算法是否是SM2类型
     */
    static boolean isSM2Type(Mechanism mechanism) {
        boolean convertFlag = false;

        // A null mechanism and a null type name both give false.
        if (mechanism == null || mechanism.getMechanismType() == null) {
            convertFlag = false;
        } else {
            // 如果包含SM2, 则为SM2类型
            convertFlag = mechanism.getMechanismType().toUpperCase().indexOf("SM2") != -1;
        }

        return convertFlag;
    }

    /**
     * 判断算法是否是RSA类型
     */
    static boolean isRSAType(Mechanism mechanism) {
        boolean convertFlag = false;

        if (mechanism == null || mechanism.getMechanismType() == null) {
            convertFlag = false;
        } else {
            // 如果包含RSA, 则为RSA类型
            convertFlag = mechanism.getMechanismType().toUpperCase().indexOf("RSA") != -1;
        }

        return convertFlag;
    }

    /**
     * 判断算法是否是ECC类型
     */
    static boolean isECCType(Mechanism mechanism) {
        boolean convertFlag = false;

        if (mechanism == null || mechanism.getMechanismType() == null) {
            convertFlag = false;
        } else {
            String type = mechanism.getMechanismType().toUpperCase();
            // 如果包含EC, 且不包含ECB, 则为ECC类型
            convertFlag = type.indexOf("EC") != -1 && type.indexOf("ECB") == -1;
        }

        return convertFlag;
    }

    /**
     * 判断算法是否是SM2加密类型
     */
    static boolean isSM2EncryptType(Mechanism mechanism) {
        // The encrypt and sign variants run the same name test, so any SM2 type counts as both;
        // the RSA and ECC pairs work the same way.
        return isSM2Type(mechanism);
    }

    /**
     * 判断算法是否是RSA加密类型
     */
    static boolean isRSAEncryptType(Mechanism mechanism) {
        return isRSAType(mechanism);
    }

    /**
     * 判断算法是否是ECC加密类型
     */
    static boolean isECCEncryptType(Mechanism mechanism) {
        return isECCType(mechanism);
    }

    /**
     * 判断算法是否是SM2签名类型
     */
    static boolean isSM2SignType(Mechanism mechanism) {
        return isSM2Type(mechanism);
    }

    /**
     * 判断算法是否是RSA签名类型
     */
    static boolean isRSASignType(Mechanism mechanism) {
        return isRSAType(mechanism);
    }

    /**
     * 判断算法是否是ECC签名类型
     */
    static boolean isECCSignType(Mechanism mechanism) {
        return isECCType(mechanism);
    }

    /**
     * Evaluated once when the class initializes; later changes to the property or config are not
     * seen until the reload method is called.
     */
    private static boolean checkKeypairGeneratorEnabled = checkKeypairGeneratorEnabled();

    public static boolean isCheckKeypairGeneratorEnabled(){
        return checkKeypairGeneratorEnabled;
    }

    private static boolean checkKeypairGeneratorEnabled(){
        boolean cfgEnabled = CompatibleConfig.ENABLED_KEYPAIR_GENERATOR;
        boolean sysEnabled = sysEnabled();
        boolean jvmEnabled = jvmEnabled();

        // disable if one false.
        return cfgEnabled && jvmEnabled && sysEnabled;
    }

    public static boolean checkKeypairGeneratorReload(){
        // Replaces the cached flag with a fresh evaluation of all three sources and returns it.
        checkKeypairGeneratorEnabled = checkKeypairGeneratorEnabled();
        return checkKeypairGeneratorEnabled;
    }

    private static boolean sysEnabled(){
        // A missing property defaults to "true"; any value other than "true", compared ignoring
        // case, turns the check off.
        String sysEnabled = System.getProperty("cfca.sadk.checkKeypairGenerator.enabled", "true");
        return "true".equalsIgnoreCase(sysEnabled);
    }

    private static boolean jvmEnabled(){
        // Reads the same property as sysEnabled, here through doPrivileged, and both results must
        // be true for the check to stay on.
        String jvmEnabled = AccessController.doPrivileged(new GetPropertyAction("cfca.sadk.checkKeypairGenerator.enabled", "true"));
        return "true".equalsIgnoreCase(jvmEnabled);
    }
}
