/*
 * Rebuilds EC keys inside a chosen provider by round-tripping their standard encodings: X.509
 * SubjectPublicKeyInfo for public keys and PKCS#8 for private keys. The input key must therefore
 * return an encoding in that format from getEncoded. checkECCKey compares a public key's field
 * size with a curve's bit length and throws IllegalArgumentException when they differ.
 */
package cfca.sadk.lib.crypto.hard.format;

import cfca.sadk.extend.session.ECCCurveId;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * ECC 密钥格式转换：以指定 Provider 的 EC KeyFactory 重新生成密钥.
 */
public final class ECCFormatKey {

    private ECCFormatKey() {
    }

    public static PublicKey convertToProviderECCPublicKey(Provider provider, PublicKey publicKey)
            throws Exception {

        KeyFactory keyFactory = KeyFactory.getInstance("EC", provider);

        return keyFactory.generatePublic(new X509EncodedKeySpec(publicKey.getEncoded()));
    }

    public static PrivateKey convertToProviderECCPrivateKey(Provider provider, PrivateKey privateKey)
            throws Exception {

        KeyFactory keyFactory = KeyFactory.getInstance("EC", provider);

        return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKey.getEncoded()));
    }

    /**
     * Refuses a key that is not an EC public key on a field of the curve's bit length.
     */
    public static void checkECCKey(PublicKey publicKey, int keyIndex, ECCCurveId curveId)
            throws Exception {

        // A null curveId, a non-EC key or a size mismatch all fail. With NIST_P384, a key on a
        // 384-bit field passes and a 256-bit key throws. keyIndex is used only in the message.
        boolean valid = (publicKey instanceof ECPublicKey) && (curveId != null)
                && (((ECPublicKey) publicKey).getParams().getCurve().getField().getFieldSize()
                        == curveId.getCurveBitLength());

        if (!valid) {

            throw new IllegalArgumentException(
                    "ECC key of keyIndex=" + keyIndex + " is not a key of curveId=" + curveId);
        }
    }
}
