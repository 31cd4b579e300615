/*
 * Holds a symmetric algorithm name together with its key and optional IV. From these it builds a
 * Mechanism and, for names that have an envelope OID, an AlgorithmIdentifier whose parameter is
 * the IV as an octet string or NULL. Static tables map each name to an integer type, a block size
 * and an envelope OID, and a reverse map turns OIDs back into names when envelopes are read.
 * generateSecretKey picks key and IV lengths from the name, fills both from one secure random
 * buffer and builds an instance; buildCipherParameters then turns the key and IV into Bouncy
 * Castle cipher parameters.
 */
package cfca.sadk.algorithm.util;

import cfca.sadk.algorithm.common.CBCParam;
import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKCSObjectIdentifiers;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.common.ext.MechanismExt;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.DESedeParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import cfca.sadk.system.SecureRandoms;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class SymmetricParams {
    // 对称算法加密类型对应NID
    private static final Map<String, Integer> MECH_NIDTYPE = new HashMap<String, Integer>(8);

    // 对称算法加密Mech对应分组长度
    private static final Map<String, Integer> MECH_BLOCKSIZE = new HashMap<String, Integer>(8);

    // Envelope 对称算法名字与OID对应
    private static final Map<String, ASN1ObjectIdentifier> ENVELOPE_MECH_OID = new HashMap<String, ASN1ObjectIdentifier>(16);
    /**
     * Reverse map for decoding; it holds every OID of ENVELOPE_MECH_OID plus extra OIDs mapped
     * onto the same names, so it has more entries than the forward map.
     */
    private static final Map<ASN1ObjectIdentifier, String> ENVELOPE_OID_MECH = new HashMap<ASN1ObjectIdentifier, String>(16);


    static {
        // 对称加密类型对应枚举
        MECH_NIDTYPE.put("SM4/CBC/PKCS7Padding", 923); // SM4加密NID
        MECH_NIDTYPE.put("SM4/ECB/PKCS7Padding", 0); // SM4加密NID
        MECH_NIDTYPE.put("SM4/OFB/PKCS7Padding", 0); // SM4加密NID
        MECH_NIDTYPE.put("DESede/CBC/PKCS7Padding", 44); // TripleDES加密NID
        MECH_NIDTYPE.put("DESede/ECB/PKCS7Padding", 33); // TripleDES加密NID
        MECH_NIDTYPE.put("RC4", 5); // RC4加密NID

        // 对称加密类型对应分组长度
        MECH_BLOCKSIZE.put("SM4/CBC/PKCS7Padding", 16);
        MECH_BLOCKSIZE.put("SM4/ECB/PKCS7Padding", 16);
        MECH_BLOCKSIZE.put("SM4/OFB/PKCS7Padding", 16);
        MECH_BLOCKSIZE.put("AES/CBC/PKCS7Padding", 16);
        MECH_BLOCKSIZE.put("AES/ECB/PKCS7Padding", 16);
        MECH_BLOCKSIZE.put("DESede/CBC/PKCS7Padding", 8);
        MECH_BLOCKSIZE.put("DESede/ECB/PKCS7Padding", 8);
        MECH_BLOCKSIZE.put("RC4", 0); //RC4没有分组长度

        // Envelope 对称算法名字与OID对应
        ENVELOPE_MECH_OID.put("SM4/CBC/PKCS7Padding", PKCSObjectIdentifiers.SM4_CBC);
        ENVELOPE_MECH_OID.put("SM4/ECB/PKCS7Padding", PKCSObjectIdentifiers.SM4_ECB);
        ENVELOPE_MECH_OID.put("SM4/OFB/PKCS7Padding", PKCSObjectIdentifiers.SM4_OFB);
        ENVELOPE_MECH_OID.put("AES/ECB/PKCS7Padding", NISTObjectIdentifiers.id_aes256_ECB);
        ENVELOPE_MECH_OID.put("AES/CBC/PKCS7Padding", NISTObjectIdentifiers.id_aes256_CBC);
        ENVELOPE_MECH_OID.put("DESede/CBC/PKCS7Padding", PKCSObjectIdentifiers.des3CBCEncryption);
        ENVELOPE_MECH_OID.put("DESede/ECB/PKCS7Padding", PKCSObjectIdentifiers.des3Encryption);
        ENVELOPE_MECH_OID.put("RC4", PKCSObjectIdentifiers.rc4Encryption);
        ENVELOPE_MECH_OID.put("PBEWithMD5AndDES", PKCSObjectIdentifiers.pbeWithMD5AndDES_CBC);
        ENVELOPE_MECH_OID.put("PBEWithSHA1AndDES", PKCSObjectIdentifiers.pbeWithSHA1AndDES_CBC);
        ENVELOPE_MECH_OID.put("PBEWITHSHAAND2-KEYTRIPLEDES-CBC", PKCSObjectIdentifiers.pbeWithSHAAnd2DESCBC);
        ENVELOPE_MECH_OID.put("PBEWITHSHAAND3-KEYTRIPLEDES-CBC", PKCSObjectIdentifiers.pbeWithSHAAnd3DESCBC);

        // Envelope 对称算法对应名字
        ENVELOPE_OID_MECH.put(PKCSObjectIdentifiers.SMS_CBC, "SM4/CBC/PKCS7Padding");
        // This loop runs after the SMS_CBC entry, so if that OID also appears in the forward map,
        // the loop's name replaces it.
        for (Map.Entry<String, ASN1ObjectIdentifier> value : ENVELOPE_MECH_OID.entrySet()) {
            ENVELOPE_OID_MECH.put(value.getValue(), value.getKey());
        }
        // Encoding writes only the AES-256 OIDs, but these entries let AES-128 OIDs decode to the
        // same AES names as well.
        ENVELOPE_OID_MECH.put(NISTObjectIdentifiers.id_aes128_ECB, "AES/ECB/PKCS7Padding");
        ENVELOPE_OID_MECH.put(NISTObjectIdentifiers.id_aes128_CBC, "AES/CBC/PKCS7Padding");
    }

    /**
     * cache mechanism type.
     */
    public final String mechanismType;
    /**
     * enctype nid for encryption.
     */
    public final int nidType;
    /**
     * cache symmetric key.
     */
    public final byte[] symmetricKey;

    /**
     * cache iv.
     */
    public final byte[] iv;

    /**
     * mechanism with CBC param built from iv.
     */
    public final Mechanism mechanism;
    /**
     * symmetric AlgorithmIdentifier for envelope.
     */
    public final AlgorithmIdentifier algorithmId;

    public static SymmetricParams build(String mechanismType, byte[] symmetricKey, byte[] iv) {
        return new SymmetricParams(mechanismType, symmetricKey, iv);
    }

    SymmetricParams(String mechanismType, byte[] symmetricKey) {
        this(mechanismType, symmetricKey, null);
    }

    public SymmetricParams(String mechanismType, byte[] symmetricKey, byte[] iv) {
        ASN1ObjectIdentifier oid = ENVELOPE_MECH_OID.get(mechanismType);

        Integer encType = MECH_NIDTYPE.get(mechanismType);

        this.mechanismType = mechanismType;

        // Names missing from MECH_NIDTYPE, such as the AES and PBE ones, get 0 rather than an
        // error, the same value stored for SM4 ECB and OFB.
        this.nidType = encType == null ? 0 : encType;

        this.symmetricKey = symmetricKey;
        this.iv = iv;

        // 构造CBC param
        this.mechanism = new Mechanism(mechanismType, iv == null ? null : new CBCParam(iv));

        // 构造 symmetricParam
        ASN1Encodable param = (iv == null) ? DERNull.INSTANCE : new DEROctetString(iv);
        // Names without an envelope OID still construct, but algorithmId is then null, so envelope
        // encoding gets nothing to write.
        this.algorithmId =
                (oid == null) ? null : new AlgorithmIdentifier(oid, param);

    }

    /**
     * The key is always required; forIV wraps key and IV as ParametersWithIV and fails if the IV
     * is null, while false returns the bare KeyParameter and ignores any IV held.
     */
    CipherParameters buildCipherParameters(boolean forIV) throws PKIException {
        if (symmetricKey == null) {
            throw new PKIException("symmetricBlockEncryptInit symmetricKey required not null!");
        } else {
            CipherParameters params = null;
            if (forIV) {
                if (iv == null) {
                    throw new PKIException("symmetricBlockEncryptInit iv required not null!");
                } else {
                    params = new ParametersWithIV(new KeyParameter(symmetricKey), iv);
                }
            } else {
                params = new KeyParameter(symmetricKey);
            }
            return params;
        }

    }

    /**
     *
     * @param symmetricAlgorithm
     *          对称算法
     * @return
     *          对称算法对应的样式
     */
    public static String getSymmetricAlgorithmName(ASN1ObjectIdentifier symmetricAlgorithm) {
        // Returns null for an OID the reverse map does not hold.
        return ENVELOPE_OID_MECH.get(symmetricAlgorithm);
    }

    /**
     *
     * @param symmetricAlgorithm
     *          对称算法全称字符串
     * @return
     *          对称算法对应OID
     */
    public static ASN1ObjectIdentifier getSymmetricAlgorithmOID(String symmetricAlgorithm) {
        // The lookup is exact and case-sensitive, unlike the upper-cased substring checks in
        // generateSecretKey; unknown names give null.
        return ENVELOPE_MECH_OID.get(symmetricAlgorithm);
    }

    public static SymmetricParams generateSecretKey(String symmetricAlgorithm) throws PKIException {
        if (symmetricAlgorithm == null) {
            throw new PKIException("required symmetricAlgorithm");
        }

        // Only exact table names get past this check; the PBE names pass it but match none of the
        // branches below and end in the generic error.
        ASN1ObjectIdentifier tOID = ENVELOPE_MECH_OID.get(symmetricAlgorithm);
        if (tOID == null) {
            throw new PKIException("invalid [PKCS7Enveloped]symmetricAlgorithm: " + symmetricAlgorithm);
        }

        // Matching uses the upper-cased copy, but the original string goes to the constructor so
        // its exact table lookups still hit.
        String contentEncryptionAlg = symmetricAlgorithm.toUpperCase();

        int ivLength;
        int keyLength;
        boolean oddParity = false;

        if (contentEncryptionAlg.indexOf("RC4") != -1) {
            ivLength = 0;
            keyLength = 16;
        } else if (contentEncryptionAlg.indexOf("SM4") != -1) {
            ivLength = MechanismExt.SM4.isNeedIV(contentEncryptionAlg) ? 16 : 0;
            keyLength = 16;
        } else if (contentEncryptionAlg.indexOf("DESEDE") != -1) {
            // DESede takes 24 key bytes and 8 IV bytes only for CBC, so "DESede/CBC/PKCS7Padding"
            // draws a 32-byte buffer and "DESede/ECB/PKCS7Padding" a 24-byte one.
            ivLength = contentEncryptionAlg.indexOf("CBC") == -1 ? 0 : 8;
            keyLength = 24;
            oddParity = true;
        } else if (contentEncryptionAlg.indexOf("AES") != -1) {
            ivLength = contentEncryptionAlg.indexOf("CBC") == -1 ? 0 : 16;
            // AES keys are always 32 bytes here, matching the AES-256 OIDs used for encoding.
            keyLength = 32;
        } else {
            throw new PKIException("invalid symmetricAlgorithm: "+ symmetricAlgorithm);
        }

        // One random draw supplies both parts: the key from the front, the IV from the bytes after
        // it.
        byte[] buffer = new byte[ivLength + keyLength];

        // 生成随机数
        SecureRandom random = SecureRandoms.getInstance().newSecureRandom();
        random.nextBytes(buffer);

        // 截取随机数的前keyLength byte作为对称密钥
        byte[] key = new byte[keyLength];
        System.arraycopy(buffer, 0, key, 0, key.length);

        // 标准化密钥
        while (oddParity) {
            DESedeParameters.setOddParity(key);
            if (DESedeParameters.isWeakKey(key, 0, key.length)) {
                // Only the key is redrawn, so the IV still comes from the original buffer and the
                // loop repeats parity setting on the new bytes.
                random.nextBytes(key);
            } else {
                break;
            }
        }

        byte[] iv = null;
        // For RC4, ECB modes and SM4 modes that need no IV, iv stays null and the resulting
        // AlgorithmIdentifier carries a NULL parameter.
        if (ivLength > 0) {
            // 截取随机数的后ivLength byte作为对称算法iv数据
            iv = new byte[ivLength];
            System.arraycopy(buffer, key.length, iv, 0, iv.length);
        }

        return new SymmetricParams(symmetricAlgorithm, key, iv);
    }

    public static int getBlockSize(String mechanismType) throws PKIException {
        // Throws for names absent from the table, including the PBE names and any case variant;
        // listed RC4 returns 0.
        Integer value = MECH_BLOCKSIZE.get(mechanismType);

        if (value == null) {
            throw new PKIException("GetBlockSize@do not support mechanismType=" + mechanismType);
        }
        return value;
    }
}
