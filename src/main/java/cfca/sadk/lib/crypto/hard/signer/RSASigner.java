/*
 * Fits RSA to the AbsSigner hooks. Public keys and signature values pass unchanged, and a
 * device-held InternalPrivateKey is unwrapped to its provider key. To sign a precomputed hash, the
 * code checks the hash length against mType. It then wraps the hash in a DER DigestInfo with the
 * matching digest OID and signs it with NONEwithRSA. The result verifies like an ordinary
 * signature over the message.
 */
package cfca.sadk.lib.crypto.hard.signer;

import cfca.sadk.lib.crypto.hard.format.HashLengths;
import cfca.sadk.lib.crypto.hard.generator.InternalPrivateKey;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;

/**
 * RSA 签名：密钥与签名值原样交给 Provider.
 * 
 * @see cfca.sadk.lib.crypto.hard.signer.AbsSigner
 */
public final class RSASigner extends AbsSigner {

    /**
     * Parallel to DIGEST_OIDS: the name at index i pairs with the OID at index i. digestInfo takes
     * the first name found in the upper-cased mType.
     */
    private static final String[] DIGEST_NAMES = {"SHA1", "SHA224", "SHA256", "SHA384", "SHA512", "SM3"};

    private static final ASN1ObjectIdentifier[] DIGEST_OIDS = {
            new ASN1ObjectIdentifier("1.3.14.3.2.26"), NISTObjectIdentifiers.id_sha224,
            NISTObjectIdentifiers.id_sha256, NISTObjectIdentifiers.id_sha384,
            NISTObjectIdentifiers.id_sha512, GMObjectIdentifiers.sm3};

    private final String signByHashName;

    public RSASigner(Provider provider, String mType, boolean asn1Format) throws Exception {

        super(provider, mType, asn1Format);

        // The hash is wrapped in a DigestInfo here, so the provider signs it with no further
        // hashing.
        this.signByHashName = "NONEwithRSA";
    }

    @Override
    PrivateKey formatPrivateKey(PrivateKey privateKey) throws Exception {

        PrivateKey jceKey = privateKey;

        // Only the wrapper is unwrapped; any other private key reaches the provider unchanged,
        // with no re-encoding.
        if (privateKey instanceof InternalPrivateKey) {
            jceKey = ((InternalPrivateKey) privateKey).getInternalPrivateKey();
        }

        return jceKey;
    }

    @Override
    PublicKey formatPublicKey(PublicKey publicKey) throws Exception {
        return publicKey;
    }

    /**
     * An RSA signature has no ASN.1 form, so it passes as it is.
     */
    @Override
    byte[] formatInputSignValue(byte[] input) throws Exception {
        return input;
    }

    @Override
    byte[] formatOutputSignValue(byte[] signDataIn) throws Exception {
        return signDataIn;
    }

    public byte[] signByHash(final PrivateKey privateKey, byte[] hashValue) throws Exception {

        // Checked before any provider work. For SHA256withRSA a 32-byte hash passes, while 20
        // bytes throws IllegalArgumentException.
        HashLengths.checkHashLength(mType, hashValue);

        Signature signature = Signature.getInstance(signByHashName, provider);

        signature.initSign(this.formatPrivateKey(privateKey));

        // For SHA-256 the DigestInfo adds a 19-byte header to the 32-byte hash, 51 bytes in all,
        // which NONEwithRSA signs without hashing again.
        signature.update(digestInfo(hashValue));

        return this.formatOutputSignValue(signature.sign());
    }

    public boolean verifyByHash(final PublicKey publicKey, byte[] hashValue, byte[] signData)
            throws Exception {

        HashLengths.checkHashLength(mType, hashValue);

        Signature signature = Signature.getInstance(signByHashName, provider);

        signature.initVerify(this.formatPublicKey(publicKey));

        signature.update(digestInfo(hashValue));

        return signature.verify(this.formatInputSignValue(signData));
    }

    @Override
    public int setEccLength(PrivateKey privateKey) throws Exception {
        return 0;
    }

    /**
     * PKCS#1 DigestInfo of the hash, for the digest that mType names.
     */
    private byte[] digestInfo(byte[] hashValue) throws Exception {

        String type = mType.toUpperCase();

        for (int i = 0; i < DIGEST_NAMES.length; i++) {

            if (type.indexOf(DIGEST_NAMES[i]) != -1) {

                AlgorithmIdentifier digestId = new AlgorithmIdentifier(DIGEST_OIDS[i], DERNull.INSTANCE);

                return new DigestInfo(digestId, hashValue).getEncoded("DER");
            }
        }

        // Reached when mType names none of the six digests. Such an mType fails here even though
        // checkHashLength accepted any non-empty hash.
        throw new IllegalArgumentException("do not support signByHash with mType==" + mType);
    }
}
