/*
 * Lists three NIST prime curves by name and field size in bits. findECCCurveId scans the values in
 * declaration order and matches names ignoring case. It returns null for an unknown name and for
 * null, because equalsIgnoreCase(null) is false.
 */
package cfca.sadk.extend.session;

/**
 * ECC 曲线标识.
 */
public enum ECCCurveId {

    NIST_P256("secp256r1", 256),

    NIST_P384("secp384r1", 384),

    NIST_P521("secp521r1", 521);

    private final String curveName;

    private final int curveBitLength;

    private ECCCurveId(String curveName, int curveBitLength) {
        this.curveName = curveName;
        this.curveBitLength = curveBitLength;
    }

    public String getCurveName() {
        return curveName;
    }

    public int getCurveBitLength() {
        return curveBitLength;
    }

    /**
     * Matches the curve name ignoring case; null when unknown.
     */
    public static ECCCurveId findECCCurveId(String curveName) {
        for (ECCCurveId curveId : values()) {
            if (curveId.curveName.equalsIgnoreCase(curveName)) {
                return curveId;
            }
        }
        return null;
    }
}
