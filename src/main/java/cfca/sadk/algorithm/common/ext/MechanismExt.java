package cfca.sadk.algorithm.common.ext;

/**
 * 算法机制扩展.
 */
public final class MechanismExt {

    private MechanismExt() {
    }

    public static final class SM4 {

        private SM4() {
        }

        /**
         * SM4 CBC and OFB take an IV; ECB does not.
         */
        public static boolean isNeedIV(String mechanismType) {
            // Matching is by substring, ignoring case, so "SM4/CBC/PKCS7Padding" needs an IV. A
            // null type throws NullPointerException.
            String type = mechanismType.toUpperCase();
            return type.indexOf("CBC") != -1 || type.indexOf("OFB") != -1;
        }
    }
}
