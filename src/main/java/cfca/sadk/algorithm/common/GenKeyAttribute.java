/*
 * Public mutable fields that the caller sets before key generation; toString prints all three.
 */
package cfca.sadk.algorithm.common;

/**
 * 密钥生成属性：是否可导出、设备内密钥索引、密钥用途（1 为加密密钥）.
 */
public class GenKeyAttribute {

    public boolean isExport;

    public int keyNum;

    public int keyUsage;

    @Override
    public String toString() {
        return "GenKeyAttribute [isExport=" + isExport + ", keyNum=" + keyNum + ", keyUsage="
                + keyUsage + "]";
    }
}
