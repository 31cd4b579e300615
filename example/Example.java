/*
 * Runs each library operation once on a DeviceProvider and prints one result line per step. Step 1
 * makes the SM2, RSA and ECDSA key pairs that steps 3 to 5 reuse, so step 1 must run first. The
 * other steps are independent. They cover a non-exportable SM2 pair, SM4 envelope parameters, the
 * generator-check flag, and public-key export through the JNI link parts. The message is the UTF-8
 * bytes of the first argument, or a fixed text.
 */
import cfca.sadk.algorithm.common.GenKeyAttribute;
import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.util.SymmetricParams;
import cfca.sadk.extend.session.ExtendLibHelper;
import cfca.sadk.extend.session.link.jni.CryptoLinkPartJNI;
import cfca.sadk.jcajce.provider.SADKProvider;
import cfca.sadk.lib.crypto.hard.encryptor.AbsEncryptor;
import cfca.sadk.lib.crypto.hard.generator.AbsGenerator;
import cfca.sadk.lib.crypto.hard.generator.InternalPrivateKey;
import cfca.sadk.lib.crypto.hard.signer.AbsSigner;

import cryptokit.jni.JNISDF;
import cryptokit.provider.DeviceProvider;

import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

/**
 * Does each job of the library once and prints one line a job. The crypto device is the
 * DeviceProvider and JNISDF stand-ins in stubs/. The message to sign and encrypt is the first
 * argument, or a default text.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        byte[] message = (args.length > 0 ? args[0] : "example message").getBytes("UTF-8");
        Provider device = new DeviceProvider();

        // 1. exportable key pairs
        KeyPair sm2 = generate(device, new Mechanism("SM2", null), 256);
        KeyPair rsa = generate(device, new Mechanism("RSA", null), 2048);
        Mechanism eccMechanism = new Mechanism("ECDSA", null);
        eccMechanism.setCurveName("secp384r1");
        // The length argument is 0 because the curve comes from setCurveName on the mechanism. The
        // printed field size then reports that curve, 384 bits for secp384r1.
        KeyPair ecc = generate(device, eccMechanism, 0);
        // Each size is read from the key itself: EC keys report their field size and RSA keys
        // their modulus bit length.
        System.out.println("1. key pairs: SM2 " + ((ECPublicKey) sm2.getPublic()).getParams().getCurve().getField().getFieldSize()
                + " bits, RSA " + ((RSAPublicKey) rsa.getPublic()).getModulus().bitLength() + " bits, ECC field "
                + ((ECPublicKey) ecc.getPublic()).getParams().getCurve().getField().getFieldSize() + " bits");

        // 2. a device-held key pair
        GenKeyAttribute attribute = new GenKeyAttribute();
        // isExport false asks for a key kept in the device, keyNum picks its index, and keyUsage 1
        // marks it as an encryption key.
        attribute.isExport = false;
        attribute.keyNum = 3;
        attribute.keyUsage = 1;
        KeyPair held = generate(device, new Mechanism("SM2", attribute), 256);
        // The private half comes back as an InternalPrivateKey, which is why this cast works and
        // getKeyIndex can be read.
        System.out.println("2. device-held key pair: key index "
                + ((InternalPrivateKey) held.getPrivate()).getKeyIndex());

        // 3. sign and verify
        StringBuilder line = new StringBuilder("3. sign/verify:");
        // types and pairs are parallel arrays: entry i pairs an algorithm with a key pair of the
        // matching family. Reordering one without the other mismatches keys and algorithms.
        String[] types = {"SM3withSM2", "SHA256withRSA", "SHA256withECDSA"};
        KeyPair[] pairs = {sm2, rsa, ecc};
        for (int i = 0; i < types.length; i++) {
            // The same signer is used for initSign and then initVerify. update is repeated after
            // initVerify so the verification covers the same message.
            AbsSigner signer = AbsSigner.createSigner(device, new Mechanism(types[i], null), true);
            signer.initSign(pairs[i].getPrivate());
            signer.update(message);
            byte[] signature = signer.sign();
            signer.initVerify(pairs[i].getPublic());
            signer.update(message);
            line.append(' ').append(types[i]).append('=').append(signer.verify(signature));
        }
        System.out.println(line);

        // 4. sign a hash, verify as an ordinary signature over the message
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(message);
        AbsSigner hashSigner = AbsSigner.createSigner(device, new Mechanism("SHA256withRSA", null), true);
        // signByHash takes the SHA-256 digest, not the message. Checking it with a plain
        // SHA256withRSA verifier over the full message shows that the hash path gives an ordinary
        // PKCS#1 signature.
        byte[] hashSignature = hashSigner.signByHash(rsa.getPrivate(), hash);
        Signature verifier = Signature.getInstance("SHA256withRSA", SADKProvider.INSTANCE());
        verifier.initVerify(rsa.getPublic());
        verifier.update(message);
        System.out.println("4. signByHash SHA256withRSA verifies over the message: " + verifier.verify(hashSignature));

        // 5. encrypt and decrypt
        Mechanism sm2Mechanism = new Mechanism("SM2", null);
        // The same Mechanism object goes to both encrypt and decrypt, so both sides use one
        // algorithm.
        AbsEncryptor sm2Encryptor = AbsEncryptor.createHelper(device, sm2Mechanism, 16);
        byte[] sm2Plain = sm2Encryptor.decrypt(sm2Mechanism, sm2.getPrivate(),
                sm2Encryptor.encrypt(sm2Mechanism, sm2.getPublic(), message));
        Mechanism rsaMechanism = new Mechanism("RSA/ECB/PKCS1Padding", null);
        AbsEncryptor rsaEncryptor = AbsEncryptor.createHelper(device, rsaMechanism, 16);
        byte[] rsaPlain = rsaEncryptor.decrypt(rsaMechanism, rsa.getPrivate(),
                rsaEncryptor.encrypt(rsaMechanism, rsa.getPublic(), message));
        // Arrays.equals reports a failed round trip as false rather than throwing.
        System.out.println("5. encrypt/decrypt: SM2=" + Arrays.equals(message, sm2Plain) + " RSA="
                + Arrays.equals(message, rsaPlain));

        // 6. symmetric envelope parameters
        SymmetricParams params = SymmetricParams.generateSecretKey("SM4/CBC/PKCS7Padding");
        System.out.println("6. SM4/CBC/PKCS7Padding: key " + params.symmetricKey.length + " bytes, IV "
                + params.iv.length + " bytes, OID " + params.algorithmId.getAlgorithm());

        // 7. key pair generator check switch
        System.out.println("7. key pair generator check enabled: " + ExtendLibHelper.isCheckKeypairGeneratorEnabled());

        // 8. device link parts
        CryptoLinkPartJNI parts = new CryptoLinkPartJNI(new JNISDF(), 1000L);
        // Each call exports the public key at index 1 into a buffer that the caller sizes. The
        // returned codes are printed as they are, not checked.
        int rsaCode = parts.getLinkPartRSA().exportPublicKeyRSA(1L, 1, 0, new byte[1028]);
        int sm2Code = parts.getLinkPartSM2().exportPublicKeySM2(1L, 1, 0, new byte[68]);
        int eccCode = parts.getLinkPartECC().exportPublicKeyECC(1L, 1, 0, new byte[72]);
        System.out.println("8. link parts on the JNISDF stand-in: RSA=" + rsaCode + " SM2=" + sm2Code + " ECC=" + eccCode);
    }

    /**
     * The same mechanism builds the generator and is passed again to generateKeyPair. keyLength is
     * in bits, and the caller passes 0 when the mechanism names a curve.
     */
    private static KeyPair generate(Provider provider, Mechanism mechanism, int keyLength) throws Exception {
        return AbsGenerator.createGenerator(provider, mechanism).generateKeyPair(mechanism, keyLength);
    }
}
