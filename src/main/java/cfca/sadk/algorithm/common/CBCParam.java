/*
 * Holds an initialization vector for CBC mode, kept as given.
 */
package cfca.sadk.algorithm.common;

/**
 * CBC 参数：初始向量.
 */
public class CBCParam {

    private final byte[] iv;

    public CBCParam(byte[] iv) {
        this.iv = iv;
    }
}
