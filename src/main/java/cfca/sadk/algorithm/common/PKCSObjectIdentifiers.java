package cfca.sadk.algorithm.common;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;

/**
 * Bouncy Castle's PKCS identifiers, plus the symmetric envelope OIDs named by this library.
 */
public interface PKCSObjectIdentifiers extends org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers {

    /**
     * These alias Bouncy Castle's GM identifiers, so they are equal to those constants.
     */
    ASN1ObjectIdentifier SM4_ECB = GMObjectIdentifiers.sms4_ecb;

    ASN1ObjectIdentifier SM4_CBC = GMObjectIdentifiers.sms4_cbc;

    ASN1ObjectIdentifier SM4_OFB = GMObjectIdentifiers.sms4_ofb128;

    /**
     * The bare SM4 OID, carried by older envelopes for SM4-CBC.
     */
    ASN1ObjectIdentifier SMS_CBC = GMObjectIdentifiers.sm_scheme.branch("104");

    /**
     * The same OID as the inherited des_EDE3_CBC, under the library's name.
     */
    ASN1ObjectIdentifier des3CBCEncryption = des_EDE3_CBC;

    /**
     * OIW desEDE.
     */
    ASN1ObjectIdentifier des3Encryption = new ASN1ObjectIdentifier("1.3.14.3.2.17");

    ASN1ObjectIdentifier rc4Encryption = rc4;

    /**
     * The PBE aliases keep the library's spelling, while the values stay Bouncy Castle's.
     */
    ASN1ObjectIdentifier pbeWithSHAAnd2DESCBC = pbeWithSHAAnd2_KeyTripleDES_CBC;

    ASN1ObjectIdentifier pbeWithSHAAnd3DESCBC = pbeWithSHAAnd3_KeyTripleDES_CBC;
}
