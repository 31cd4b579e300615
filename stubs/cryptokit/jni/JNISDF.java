/*
 * STAND-IN: no crypto device is behind this class. It replaces the JNI binding of a crypto
 * device (SDF interface) so that the library's link parts compile and run without one. Every
 * method answers 0, the device's success code, and leaves the buffers as they are.
 */
package cryptokit.jni;

public class JNISDF {

    /**
     * The device's success code.
     */
    private static final int SDR_OK = 0;

    public JNISDF() {
    }

    public int exportProtectKey(long sessionHandle, byte[] publicKeyData) {
        return SDR_OK;
    }

    public int exportPublicKeyECC(long sessionHandle, int keyIndex, int algType, byte[] publicKeyData) {
        return SDR_OK;
    }

    public int exportPublicKeyRSA(long sessionHandle, int keyIndex, int algType, byte[] publicKeyData) {
        return SDR_OK;
    }

    public int exportPublicKeySM2(long sessionHandle, int keyIndex, int algType, byte[] publicKeyData) {
        return SDR_OK;
    }

    public int externalDecryptSM2(long sessionHandle, int algID, byte[] privateKeyData, byte[] dataInput, byte[] dataOutput, int[] dataOutputLength) {
        return SDR_OK;
    }

    public int externalEncryptSM2(long sessionHandle, int algID, byte[] publicKeyData, byte[] dataInput, int dataLength, byte[] dataOutput) {
        return SDR_OK;
    }

    public int externalPrivateKeyOperationRSA(long sessionHandle, byte[] privateKeyData, byte[] dataInput, byte[] dataOutput, int[] dataOutputSize) {
        return SDR_OK;
    }

    public int externalPublicKeyOperationRSA(long sessionHandle, byte[] publicKeyData, byte[] dataInput, byte[] dataOutput, int[] dataOutputSize) {
        return SDR_OK;
    }

    public int externalSignECC(long sessionHandle, byte[] privateKeyData, byte[] hashInput, int hashLength, byte[] dataOutput) {
        return SDR_OK;
    }

    public int externalSignSM2(long sessionHandle, int algID, byte[] privateKeyData, byte[] hashInput, int hashLength, byte[] dataOutput) {
        return SDR_OK;
    }

    public int externalVerifyECC(long sessionHandle, byte[] publicKeyData, byte[] hashInput, int hashLength, byte[] signature) {
        return SDR_OK;
    }

    public int externalVerifySM2(long sessionHandle, int algID, byte[] publicKeyData, byte[] hashInput, int hashLength, byte[] signature) {
        return SDR_OK;
    }

    public int generateKeyPairECC(long sessionHandle, int algID, int keyBits, byte[] publicKeyData, byte[] privateKeyData) {
        return SDR_OK;
    }

    public int generateKeyPairRSA(long sessionHandle, int keyBits, byte[] publicKeyData, byte[] privateKeyData) {
        return SDR_OK;
    }

    public int generateKeyPairSM2(long sessionHandle, int algID, int keyBits, byte[] publicKeyData, byte[] privateKeyData) {
        return SDR_OK;
    }

    public int importEncryptedSM2KeyPairs(long sessionHandle, int keyIndex, byte[] encryptedKeyCipherData) {
        return SDR_OK;
    }

    public int internalDecryptSM2(long sessionHandle, int keyIndex, int algID, byte[] dataInput, byte[] dataOutput, int[] dataOutputLength) {
        return SDR_OK;
    }

    public int internalEncryptSM2(long sessionHandle, int keyIndex, int algID, byte[] dataInput, int dataLength, byte[] dataOutput) {
        return SDR_OK;
    }

    public int internalPrivateKeyOperationRSA(long sessionHandle, int keyIndex, byte[] dataInput, byte[] dataOutput, int[] dataOutputSize) {
        return SDR_OK;
    }

    public int internalPublicKeyOperationRSA(long sessionHandle, int keyIndex, byte[] dataInput, byte[] dataOutput, int[] dataOutputSize) {
        return SDR_OK;
    }

    public int internalSignECC(long sessionHandle, int keyIndex, byte[] hashInput, int hashLength, byte[] signOutput) {
        return SDR_OK;
    }

    public int internalSignSM2(long sessionHandle, int keyIndex, byte[] hashInput, int hashLength, byte[] signOutput) {
        return SDR_OK;
    }

    public int internalVerifyECC(long sessionHandle, int keyIndex, byte[] hashInput, int hashLength, byte[] signature) {
        return SDR_OK;
    }

    public int internalVerifySM2(long sessionHandle, int keyIndex, byte[] hashInput, int hashLength, byte[] signature) {
        return SDR_OK;
    }
}
