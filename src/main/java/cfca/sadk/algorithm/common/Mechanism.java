/*
 * Names an algorithm with an optional parameter, both fixed at construction, plus a curve name
 * that stays null until setCurveName. The curve name is the only mutable field, so setting it
 * again changes the object for every holder. toString shows all three values.
 */
package cfca.sadk.algorithm.common;

/**
 * 算法机制：算法名称、参数，以及生成ECC密钥时选用的曲线名称.
 */
public class Mechanism {

    private final String mechanismType;

    private final Object param;

    /**
     * EC curve chosen for key generation, for example secp384r1; null when none.
     */
    private String curveName;

    public Mechanism(String mechanismType, Object param) {
        this.mechanismType = mechanismType;
        this.param = param;
    }

    public String getMechanismType() {
        return mechanismType;
    }

    public Object getParam() {
        return param;
    }

    public String getCurveName() {
        return curveName;
    }

    public void setCurveName(String curveName) {
        this.curveName = curveName;
    }

    @Override
    public String toString() {
        return "Mechanism [mechanismType=" + mechanismType + ", param=" + param
                + ", curveName=" + curveName + "]";
    }
}
