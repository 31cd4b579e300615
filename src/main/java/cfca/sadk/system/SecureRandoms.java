/*
 * Hands out a fresh default SecureRandom on each call through one shared instance; nothing is
 * cached between calls.
 */
package cfca.sadk.system;

import java.security.SecureRandom;

/**
 * 随机数生成器来源.
 */
public final class SecureRandoms {

    private static final SecureRandoms INSTANCE = new SecureRandoms();

    private SecureRandoms() {
    }

    public static SecureRandoms getInstance() {
        return INSTANCE;
    }

    public SecureRandom newSecureRandom() {
        return new SecureRandom();
    }
}
