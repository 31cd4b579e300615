/*
 * Holds one BouncyCastleProvider, created when the class loads; INSTANCE returns that same object
 * every time.
 */
package cfca.sadk.jcajce.provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Provider;

/**
 * 软件算法 Provider：一个共享的 Bouncy Castle Provider 实例.
 */
public final class SADKProvider {

    private static final Provider PROVIDER = new BouncyCastleProvider();

    private SADKProvider() {
    }

    public static Provider INSTANCE() {
        return PROVIDER;
    }
}
