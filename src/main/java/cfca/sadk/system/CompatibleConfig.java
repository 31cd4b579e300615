package cfca.sadk.system;

/**
 * 兼容性配置，由应用程序设置.
 */
public final class CompatibleConfig {

    /**
     * Holds only static settings; the private constructor keeps it from being created.
     */
    private CompatibleConfig() {
    }

    /**
     * Whether the key pair generator check is enabled; ExtendLibHelper reads it again on
     * checkKeypairGeneratorReload.
     */
    public static boolean ENABLED_KEYPAIR_GENERATOR = true;
}
