/*
 * Checked exception thrown by the device link-part interfaces, with message and optional cause.
 */
package cfca.sadk.extend.session;

public class CryptoException extends Exception {

    private static final long serialVersionUID = -3196467532104744717L;

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
