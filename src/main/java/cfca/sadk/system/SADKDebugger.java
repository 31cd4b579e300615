package cfca.sadk.system;

import org.bouncycastle.util.encoders.Hex;

/**
 * 调试日志输出工具.
 */
public final class SADKDebugger {

    private SADKDebugger() {
    }

    /**
     * Text for debug logs: hex for a byte array, otherwise the object's own text.
     */
    public static String dump(Object object) {
        if (object instanceof byte[]) {
            return Hex.toHexString((byte[]) object);
        }
        // A null object falls through here and comes out as the text null.
        return String.valueOf(object);
    }
}
