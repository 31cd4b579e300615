/*
 * Builds the RSA, SM2 and ECC link parts once, in the constructor, over a single JNISDF with one
 * warning threshold. The fields are final, so each getter returns the same instance for the life
 * of this object. All three parts therefore share the same JNISDF.
 */
package cfca.sadk.extend.session.link.jni;

import cfca.sadk.extend.session.link.ICryptoLinkPartECC;
import cfca.sadk.extend.session.link.ICryptoLinkPartRSA;
import cfca.sadk.extend.session.link.ICryptoLinkPartSM2;

import cryptokit.jni.JNISDF;

/**
 * 密码设备 JNI 实现的创建入口：在同一个 JNISDF 上创建 RSA、SM2、ECC 三个部件<br/>
 */
public final class CryptoLinkPartJNI {

    private final ICryptoLinkPartRSA linkPartRSA;

    private final ICryptoLinkPartSM2 linkPartSM2;

    private final ICryptoLinkPartECC linkPartECC;

    /**
     * warningTimeThreshold is in milliseconds; slower device calls are written to the timeout
     * logger.
     */
    public CryptoLinkPartJNI(JNISDF jnisdf, long warningTimeThreshold) {
        this.linkPartRSA = new CryptoLinkPartRSAImp(jnisdf, warningTimeThreshold);
        this.linkPartSM2 = new CryptoLinkPartSM2Imp(jnisdf, warningTimeThreshold);
        this.linkPartECC = new CryptoLinkPartECCImp(jnisdf, warningTimeThreshold);
    }

    public ICryptoLinkPartRSA getLinkPartRSA() {
        return linkPartRSA;
    }

    public ICryptoLinkPartSM2 getLinkPartSM2() {
        return linkPartSM2;
    }

    public ICryptoLinkPartECC getLinkPartECC() {
        return linkPartECC;
    }
}
