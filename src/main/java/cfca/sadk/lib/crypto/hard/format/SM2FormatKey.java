/*
 * Delegates SM2 key conversion to the EC conversions in ECCFormatKey, since an SM2 key re-encodes
 * like any EC key; no curve check is made here.
 */
package cfca.sadk.lib.crypto.hard.format;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;

/**
 * SM2 密钥格式转换：SM2 密钥是 sm2p256v1 曲线上的 EC 密钥.
 */
public final class SM2FormatKey {

    private SM2FormatKey() {
    }

    public static PublicKey convertToProviderSM2PublicKey(Provider provider, PublicKey publicKey)
            throws Exception {

        return ECCFormatKey.convertToProviderECCPublicKey(provider, publicKey);
    }

    public static PrivateKey convertToProviderSM2PrivateKey(Provider provider, PrivateKey privateKey)
            throws Exception {

        return ECCFormatKey.convertToProviderECCPrivateKey(provider, privateKey);
    }
}
