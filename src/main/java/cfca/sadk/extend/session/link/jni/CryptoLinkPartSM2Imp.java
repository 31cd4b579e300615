/*
 * Wraps each SM2 operation of a JNISDF object in the same sequence: log the start, reject null or
 * too-short arrays with a CryptoException, call the matching native method, then log the outcome
 * and the timing. Every public method measures the milliseconds elapsed since entry. It writes a
 * warning to the timeout logger when that time exceeds the threshold fixed at construction. A
 * nonzero native result is logged as an error but returned unchanged, so callers must test the
 * returned code themselves. Argument checks and Throwables raised by the native call are the only
 * things turned into exceptions.
 */
package cfca.sadk.extend.session.link.jni;

import cfca.sadk.extend.session.CryptoException;
import cfca.sadk.extend.session.link.ICryptoLinkPartSM2;
import cfca.sadk.extend.session.util.NumberHelper;
import cfca.sadk.system.logging.LoggerManager;

import cryptokit.jni.JNISDF;

/**
 * Package-private and final, so it is built only inside this package and cannot be subclassed;
 * every interface method delegates to the same JNISDF instance.
 */
final class CryptoLinkPartSM2Imp implements ICryptoLinkPartSM2 {
    /**
     * Minimum size of a public key buffer. It is checked in key generation, public key export,
     * protect-key export, external verify and external encrypt; longer arrays pass.
     */
    private static final int PUBLICKEYDATA_LENGTH = 68;
    /**
     * Minimum size of a private key buffer, checked in key generation, external sign and external
     * decrypt; longer arrays pass.
     */
    private static final int PRIVATEKEYDATA_LENGTH = 36;
    /**
     * Fixed gap between plaintext and ciphertext sizes in these checks. Encryption needs an output
     * of at least dataLength plus this value. Decryption needs an input of at least this value and
     * an output of at least the input length minus it.
     */
    private static final int ENCRYPT_LENGTH_MIN = 100;
    /**
     * Upper bound of 8192 bytes on plaintext for external encryption. Added to the overhead, it
     * also caps ciphertext for external decryption; the internal-key variants apply no such bound.
     */
    private static final int SOURCE_LENGTH_MAX = 8 * 1024;
    /**
     * Minimum hashInput array size for all four sign and verify methods. The array length is what
     * is checked here; hashLength is validated separately against that array length.
     */
    private static final int HASH_LENGTH_MIN = 20;
    /**
     * Signature size. Signing only requires an output of at least this many bytes, while
     * verification demands a signature array of exactly this length.
     */
    private static final int SIGN_LENGTH = 64;
    /**
     * Native binding that every operation delegates to. It is shared by all methods and never
     * replaced after construction.
     */
    private final JNISDF jnisdf;
    /**
     * Millisecond limit compared with each call's elapsed time. A negative value makes every
     * completed call produce a timeout warning.
     */
    private final long warningTimeThreshold;

    /**
     * Stores both values as given, with no check. A null jnisdf surfaces only at the first
     * operation, inside the try block, where it is rethrown as a CryptoException.
     */
    CryptoLinkPartSM2Imp(JNISDF jnisdf, long warningTimeThreshold) {
        this.jnisdf = jnisdf;
        this.warningTimeThreshold = warningTimeThreshold;
    }

    /**
     * Fills the caller's publicKeyData and privateKeyData arrays through the native call and
     * returns its code. Both arrays must be non-null and at least their minimum length before the
     * call is attempted. The private key is only ever passed to hidden for logging, never to
     * encode.
     */
    @Override
    public int generateKeyPairSM2(long sessionHandle, int algID, int keyBits, byte[] publicKeyData, byte[] privateKeyData) throws CryptoException {
        // The start time is taken before validation, so costTime also covers the argument checks.
        long strTime = System.currentTimeMillis();
        Encoder.systemLogger.info("CryptoNativeImpSM2 generateKeyPairSM2 Running: sessionHandle={}", hex(sessionHandle));

        // Checks run before the native call, so an undersized buffer never reaches native code; a
        // 64-byte public key array fails here because it is under 68.
        if (publicKeyData == null || publicKeyData.length < PUBLICKEYDATA_LENGTH) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 generateKeyPairSM2 failed: param publicKeyData is null/invalid");
            throw new CryptoException("CryptoNativeImpSM2 generateKeyPairSM2 failed: param publicKeyData is null/invalid");
        }

        if (privateKeyData == null || privateKeyData.length < PRIVATEKEYDATA_LENGTH) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 generateKeyPairSM2 failed: param privateKeyData is null/invalid");
            throw new CryptoException("CryptoNativeImpSM2 generateKeyPairSM2 failed: param privateKeyData is null/invalid");
        }

        int returnResult;
        try {
            // Catching Throwable rather than Exception also wraps Errors raised by the native
            // layer, such as UnsatisfiedLinkError, into CryptoException, with the original kept as
            // the cause.
            returnResult = this.jnisdf.generateKeyPairSM2(sessionHandle, algID, keyBits, publicKeyData, privateKeyData);
        } catch (Throwable e) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 generateKeyPairSM2 failed, sessionHandle={}", hex(sessionHandle), e);
            throw new CryptoException("CryptoNativeImpSM2 generateKeyPairSM2 failed", e);
        }
        // Elapsed time is computed only after a normal return. When the native call throws, no
        // timing is taken and the timeout warning is skipped.
        long costTime = System.currentTimeMillis() - strTime;

        // The isInfoEnabled guard avoids building hex and encoded strings when info logging is
        // off. The Running line at entry has no guard, so its formatting always runs.
        if (Encoder.systemLogger.isInfoEnabled()) {
            Encoder.systemLogger.info("CryptoNativeImpSM2 generateKeyPairSM2 accomplished, sessionHandle={},returnResult={},costTime={},algID={},keyBits={},publicKeyData={},privateKeyHash={}", hex(sessionHandle), hex(returnResult), costTime, algID, keyBits, encode(publicKeyData), hidden(privateKeyData));
        }
        // A nonzero code is reported to the exception logger but not thrown. The same code is
        // returned, leaving the decision to the caller.
        if (returnResult != 0) {
            LoggerManager.exceptionLogger.error(
                    "CryptoNativeImpSM2 generateKeyPairSM2 failed, sessionHandle={},returnResult={},costTime={},algID={},keyBits={},publicKeyData={},privateKeyHash={}",
                    hex(sessionHandle), hex(returnResult), costTime, algID, keyBits, encode(publicKeyData), hidden(privateKeyData));
        }
        // Strict comparison: with a threshold of 1000, a call taking exactly 1000 ms is not
        // reported, while one taking 1001 ms is.
        if (costTime > this.warningTimeThreshold) {
            LoggerManager.timeoutLogger.warn(
                    "CryptoNativeImpSM2 generateKeyPairSM2 finished, sessionHandle={},returnResult={},costTime={}",
                    hex(sessionHandle), hex(returnResult), costTime);
        }
        // Zero is treated as success, since only nonzero values are logged as failures.
        return returnResult;
    }

    /**
     * Writes the public key held under keyIndex into publicKeyData. keyIndex and algType go to the
     * native call without checks; only the output buffer is validated.
     */
    @Override
    public int exportPublicKeySM2(long sessionHandle, int keyIndex, int algType, byte[] publicKeyData) throws CryptoException {
        long strTime = System.currentTimeMillis();
        Encoder.systemLogger.info("CryptoNativeImpSM2 exportPublicKeySM2 Running: sessionHandle={},keyIndex={},algType={}", hex(sessionHandle), keyIndex, algType);

        // The same minimum applies as for generated public keys, so export and generation buffers
        // can share one size.
        if (publicKeyData == null || publicKeyData.length < PUBLICKEYDATA_LENGTH) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 exportPublicKeySM2 failed: param publicKeyData is null/invalid");
            throw new CryptoException("CryptoNativeImpSM2 exportPublicKeySM2 failed: param publicKeyData is null/invalid");
        }

        int returnResult;
        try {
            // The caller's array is filled in place; nothing is copied back or returned besides
            // the code.
            returnResult = this.jnisdf.exportPublicKeySM2(sessionHandle, keyIndex, algType, publicKeyData);
        } catch (Throwable e) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 exportPublicKeySM2 failed, sessionHandle={},keyIndex={},algType={}", hex(sessionHandle), keyIndex, algType, e);
            throw new CryptoException("CryptoNativeImpSM2 exportPublicKeySM2 failed", e);
        }
        long costTime = System.currentTimeMillis() - strTime;

        if (Encoder.systemLogger.isInfoEnabled()) {
            Encoder.systemLogger.info("CryptoNativeImpSM2 exportPublicKeySM2 accomplished, sessionHandle={},returnResult={},costTime={},keyIndex={},algType={},publicKeyData={}", hex(sessionHandle), hex(returnResult), costTime, keyIndex, algType, encode(publicKeyData));
        }
        // The failure log still encodes publicKeyData, so on error it shows whatever the array
        // held after the call.
        if (returnResult != 0) {
            LoggerManager.exceptionLogger.error(
                    "CryptoNativeImpSM2 exportPublicKeySM2 failed, sessionHandle={},returnResult={},costTime={},keyIndex={},algType={},publicKeyData={}",
                    hex(sessionHandle), hex(returnResult), costTime, keyIndex, algType, encode(publicKeyData));
        }
        // The timeout warning omits the key bytes and logs only identifiers and timing.
        if (costTime > this.warningTimeThreshold) {
            LoggerManager.timeoutLogger.warn(
                    "CryptoNativeImpSM2 exportPublicKeySM2 finished, sessionHandle={},returnResult={},costTime={},keyIndex={},algType={}",
                    hex(sessionHandle), hex(returnResult), costTime, keyIndex, algType);
        }
        return returnResult;
    }

    /**
     * Takes a single output array and no key index. Its log messages use the native method name
     * exportProtectKey rather than this method's name.
     */
    @Override
    public int exportProtectSM2Key(long sessionHandle, byte[] publicKeyData) throws CryptoException {
        long strTime = System.currentTimeMillis();
        Encoder.systemLogger.info("CryptoNativeImpSM2 exportProtectKey Running: sessionHandle={}", hex(sessionHandle));

        // This follows the same public key size rule as the other public key outputs, so the
        // caller must supply at least 68 bytes.
        if (publicKeyData == null || publicKeyData.length < PUBLICKEYDATA_LENGTH) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 exportProtectKey failed: param publicKeyData is null/invalid");
            throw new CryptoException("CryptoNativeImpSM2 exportProtectKey failed: param publicKeyData is null/invalid");
        }

        int returnResult;
        try {
            // Only the session handle and the output buffer are passed; the key being exported is
            // chosen entirely by the native side.
            returnResult = this.jnisdf.exportProtectKey(sessionHandle, publicKeyData);
        } catch (Throwable e) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 exportProtectKey failed, sessionHandle={}", hex(sessionHandle), e);
            throw new CryptoException("CryptoNativeImpSM2 exportProtectKey failed", e);
        }
        long costTime = System.currentTimeMillis() - strTime;

        if (Encoder.systemLogger.isInfoEnabled()) {
            Encoder.systemLogger.info("CryptoNativeImpSM2 exportProtectKey accomplished, sessionHandle={},returnResult={},costTime={},publicKeyData={}", hex(sessionHandle), hex(returnResult), costTime, encode(publicKeyData));
        }
        if (returnResult != 0) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 exportProtectKey failed, sessionHandle={},returnResult={},costTime={},publicKeyData={}",
                    hex(sessionHandle), hex(returnResult), costTime, encode(publicKeyData));
        }
        if (costTime > this.warningTimeThreshold) {
            LoggerManager.timeoutLogger.warn("CryptoNativeImpSM2 exportProtectKey finished, sessionHandle={},returnResult={},costTime={}",
                    hex(sessionHandle), hex(returnResult), costTime);
        }
        return returnResult;
    }

    /**
     * Loads a caller-supplied encrypted key pair under keyIndex. The ciphertext array is only
     * null-checked; any length, including zero, is forwarded to the native call.
     */
    @Override
    public int importEncryptedSM2KeyPairs(long sessionHandle, int keyIndex, byte[] encryptedKeyCipherData) throws CryptoException {
        long strTime = System.currentTimeMillis();
        Encoder.systemLogger.info("CryptoNativeImpSM2 importEncryptedSM2KeyPairs Running: sessionHandle={},keyIndex={}", hex(sessionHandle), keyIndex);

        // Unlike the other methods, this method enforces no minimum size, because no length
        // constant applies to this input.
        if (encryptedKeyCipherData == null) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 importEncryptedSM2KeyPairs failed: param encryptedKeyCipherData is null/invalid");
            throw new CryptoException("CryptoNativeImpSM2 importEncryptedSM2KeyPairs failed: param encryptedKeyCipherData is null/invalid");
        }

        int returnResult;
        try {
            // The whole array is passed with no separate length, so the array's own size is what
            // the native call receives.
            returnResult = this.jnisdf.importEncryptedSM2KeyPairs(sessionHandle, keyIndex, encryptedKeyCipherData);
        } catch (Throwable e) {
            // Unlike the key pair generation path, this encrypted blob is logged in full with
            // encode, on both the catch path and the result paths.
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 importEncryptedSM2KeyPairs failed, sessionHandle={},keyIndex={},encryptedKeyCipherData={}", hex(sessionHandle), keyIndex, encode(encryptedKeyCipherData), e);
            throw new CryptoException("CryptoNativeImpSM2 importEncryptedSM2KeyPairs failed", e);
        }
        long costTime = System.currentTimeMillis() - strTime;

        if (Encoder.systemLogger.isInfoEnabled()) {
            Encoder.systemLogger.info(
                    "CryptoNativeImpSM2 importEncryptedSM2KeyPairs accomplished, sessionHandle={},returnResult={},costTime={},keyIndex={},encryptedKeyCipherData={}",
                    hex(sessionHandle), hex(returnResult), costTime, keyIndex, encode(encryptedKeyCipherData));
        }
        if (returnResult != 0) {
            LoggerManager.exceptionLogger.error(
                    "CryptoNativeImpSM2 importEncryptedSM2KeyPairs failed, sessionHandle={},returnResult={},costTime={},keyIndex={},encryptedKeyCipherData={}",
                    hex(sessionHandle), hex(returnResult), costTime, keyIndex, encode(encryptedKeyCipherData));
        }
        if (costTime > this.warningTimeThreshold) {
            LoggerManager.timeoutLogger.warn(
                    "CryptoNativeImpSM2 importEncryptedSM2KeyPairs finished, sessionHandle={},returnResult={},costTime={},keyIndex={}",
                    hex(sessionHandle), hex(returnResult), costTime, keyIndex);
        }
        return returnResult;
    }

    /**
     * Signs hashInput with the key held under keyIndex and writes into signOutput. The checks run
     * in order: hashInput size, then the hashLength range, then signOutput size. A null hashInput
     * is therefore reported before any other problem.
     */
    @Override
    public int internalSignSM2(long sessionHandle, int keyIndex, byte[] hashInput, int hashLength, byte[] signOutput) throws CryptoException {
        long strTime = System.currentTimeMillis();
        Encoder.systemLogger.info("CryptoNativeImpSM2 internalSignSM2 Running: sessionHandle={},keyIndex={}，hashLength={}", hex(sessionHandle), keyIndex, hashLength);

        // For example, a 32-byte hashInput passes this check, while a 16-byte array fails whatever
        // hashLength is.
        if (hashInput == null || hashInput.length < HASH_LENGTH_MIN) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 internalSignSM2 failed: param hashInput is null/invalid");
            throw new CryptoException("CryptoNativeImpSM2 internalSignSM2 failed: param hashInput is null/invalid");
        }

        // hashLength may be smaller than the array but never larger or negative. A 32-byte
        // hashInput with hashLength 40 fails here. hashInput is already known non-null, so reading
        // its length cannot throw.
        if (hashLength < 0 || hashInput.length < hashLength) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 internalSignSM2 failed: param hashLength is invalid");
            throw new CryptoException("CryptoNativeImpSM2 internalSignSM2 failed: param hashLength is invalid");
        }

        // The output may be longer than 64 bytes; only the minimum is enforced.
        if (signOutput == null || signOutput.length < SIGN_LENGTH) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 internalSignSM2 failed: param signOutput is null/invalid");
            throw new CryptoException("CryptoNativeImpSM2 internalSignSM2 failed: param signOutput is null/invalid");
        }

        int returnResult;
        try {
            // The signature is written into signOutput in place; the return value carries only the
            // status code.
            returnResult = this.jnisdf.internalSignSM2(sessionHandle, keyIndex, hashInput, hashLength, signOutput);
        } catch (Throwable e) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 internalSignSM2 failed, sessionHandle={},keyIndex={},hashInput={},hashLength={}", hex(sessionHandle), keyIndex, encode(hashInput), hashLength, e);
            throw new CryptoException("CryptoNativeImpSM2 internalSignSM2 failed", e);
        }
        long costTime = System.currentTimeMillis() - strTime;

        if (Encoder.systemLogger.isInfoEnabled()) {
            Encoder.systemLogger.info(
                    "CryptoNativeImpSM2 internalSignSM2 accomplished, sessionHandle={},returnResult={},costTime={},keyIndex={},hashInput={},hashLength={},signOutput={}",
                    hex(sessionHandle), hex(returnResult), costTime, keyIndex, encode(hashInput), hashLength, encode(signOutput));
        }
        if (returnResult != 0) {
            LoggerManager.exceptionLogger.error(
                    "CryptoNativeImpSM2 internalSignSM2 failed, sessionHandle={},returnResult={},costTime={},keyIndex={},hashInput={},hashLength={},signOutput={}",
                    hex(sessionHandle), hex(returnResult), costTime, keyIndex, encode(hashInput), hashLength, encode(signOutput));
        }
        // Unlike the key methods, this timeout warning is guarded by isWarnEnabled, because it
        // encodes the hash input.
        if (costTime > this.warningTimeThreshold) {
            if (LoggerManager.timeoutLogger.isWarnEnabled()) {
                LoggerManager.timeoutLogger.warn(
                        "CryptoNativeImpSM2 internalSignSM2 finished, sessionHandle={},returnResult={},costTime={}, keyIndex={},hashInput={},hashLength={}",
                        hex(sessionHandle), hex(returnResult), costTime, keyIndex, encode(hashInput), hashLength);
            }
        }
        return returnResult;
    }

    /**
     * Signs with caller-supplied private key bytes instead of a stored key index. It adds a
     * private key length check ahead of the hash, hashLength and output checks that
     * internalSignSM2 uses.
     */
    @Override
    public int externalSignSM2(long sessionHandle, int algID, byte[] privateKeyData, byte[] hashInput, int hashLength, byte[] dataOutput) throws CryptoException {
        long strTime = System.currentTimeMillis();
        Encoder.systemLogger.info("CryptoNativeImpSM2 externalSignSM2 Running: sessionHandle={},algID={}", hex(sessionHandle), algID);

        // The key check comes first, so a null key is reported even when the hash is also invalid.
        if (privateKeyData == null || privateKeyData.length < PRIVATEKEYDATA_LENGTH) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalSignSM2 failed: param privateKeyData is null/invalid");
            throw new CryptoException("CryptoNativeImpSM2 externalSignSM2 failed: param privateKeyData is null/invalid");
        }

        if (hashInput == null || hashInput.length < HASH_LENGTH_MIN) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalSignSM2 failed: param hashInput is null/invalid");
            throw new CryptoException("CryptoNativeImpSM2 externalSignSM2 failed: param hashInput is null/invalid");
        }

        if (hashLength < 0 || hashInput.length < hashLength) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalSignSM2 failed: param hashLength is invalid");
            throw new CryptoException("CryptoNativeImpSM2 externalSignSM2 failed: param hashLength is invalid");
        }

        if (dataOutput == null || dataOutput.length < SIGN_LENGTH) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalSignSM2 failed: param dataOutput is null/invalid");
            throw new CryptoException("CryptoNativeImpSM2 externalSignSM2 failed: param dataOutput is null/invalid");
        }

        int returnResult;
        try {
            returnResult = this.jnisdf.externalSignSM2(sessionHandle, algID, privateKeyData, hashInput, hashLength, dataOutput);
        } catch (Throwable e) {
            // In every log statement of this method, privateKeyData goes only through hidden,
            // never through encode, including this catch path.
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalSignSM2 failed, sessionHandle={},algID={},privateKeyDataMD5={},hashInput={},hashLength={}", hex(sessionHandle), algID, hidden(privateKeyData), encode(hashInput), hashLength, e);
            throw new CryptoException("CryptoNativeImpSM2 externalSignSM2 failed", e);
        }
        long costTime = System.currentTimeMillis() - strTime;

        if (Encoder.systemLogger.isInfoEnabled()) {
            Encoder.systemLogger.info("CryptoNativeImpSM2 externalSignSM2 accomplished, sessionHandle={},returnResult={},costTime={},algID={},privateKeyHash={},hashInput={},hashLength={},dataOutput={}", hex(sessionHandle), hex(returnResult), costTime, algID, hidden(privateKeyData), encode(hashInput), hashLength, encode(dataOutput));
        }
        if (returnResult != 0) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalSignSM2 failed, sessionHandle={},returnResult={},costTime={},algID={},privateKeyHash={},hashInput={},hashLength={},dataOutput={}",
                    hex(sessionHandle), hex(returnResult), costTime, algID, hidden(privateKeyData), encode(hashInput), hashLength, encode(dataOutput));
        }
        if (costTime > this.warningTimeThreshold) {
            // The timeout warning leaves out the private key entirely and logs only the hash and
            // identifiers.
            if (LoggerManager.timeoutLogger.isWarnEnabled()) {
                LoggerManager.timeoutLogger.warn(
                        "CryptoNativeImpSM2 externalSignSM2 finished, sessionHandle={},returnResult={},costTime={}, algID={},hashInput={},hashLength={}",
                        hex(sessionHandle), hex(returnResult), costTime, algID, encode(hashInput), hashLength);
            }
        }
        return returnResult;
    }

    /**
     * Has the same shape as internalSignSM2, except that the signature is an input that must be
     * exactly 64 bytes. The verification outcome is carried only by the returned code; a mismatch
     * does not raise an exception.
     */
    @Override
    public int internalVerifySM2(long sessionHandle, int keyIndex, byte[] hashInput, int hashLength, byte[] signature) throws CryptoException {
        long strTime = System.currentTimeMillis();
        Encoder.systemLogger.info("CryptoNativeImpSM2 internalVerifySM2 Running: sessionHandle={},keyIndex={}，hashLength={}", hex(sessionHandle), keyIndex, hashLength);

        if (hashInput == null || hashInput.length < HASH_LENGTH_MIN) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 internalVerifySM2 failed: param hashInput is null/invalid");
            throw new CryptoException("CryptoNativeImpSM2 internalVerifySM2 failed: param hashInput is null/invalid");
        }

        if (hashLength < 0 || hashInput.length < hashLength) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 internalVerifySM2 failed: param hashLength is invalid");
            throw new CryptoException("CryptoNativeImpSM2 internalVerifySM2 failed: param hashLength is invalid");
        }

        // This is an exact match, not a minimum: a 72-byte signature fails here, although signing
        // accepts output buffers longer than 64.
        if (signature == null || signature.length != SIGN_LENGTH) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 internalVerifySM2 failed: param signature is null/invalid");
            throw new CryptoException("CryptoNativeImpSM2 internalVerifySM2 failed: param signature is null/invalid");
        }

        int returnResult;
        try {
            returnResult = this.jnisdf.internalVerifySM2(sessionHandle, keyIndex, hashInput, hashLength, signature);
        } catch (Throwable e) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 internalVerifySM2 failed, sessionHandle={},keyIndex={},hashInput={},hashLength={},signature={}", hex(sessionHandle), keyIndex, encode(hashInput), hashLength, encode(signature), e);
            throw new CryptoException("CryptoNativeImpSM2 internalVerifySM2 failed", e);
        }
        long costTime = System.currentTimeMillis() - strTime;

        if (Encoder.systemLogger.isInfoEnabled()) {
            Encoder.systemLogger.info(
                    "CryptoNativeImpSM2 internalVerifySM2 accomplished, sessionHandle={},returnResult={},costTime={},keyIndex={},hashInput={},hashLength={},signature={}",
                    hex(sessionHandle), hex(returnResult), costTime, keyIndex, encode(hashInput), hashLength, encode(signature));
        }
        if (returnResult != 0) {
            LoggerManager.exceptionLogger.error(
                    "CryptoNativeImpSM2 internalVerifySM2 failed, sessionHandle={},returnResult={},costTime={},keyIndex={},hashInput={},hashLength={},signature={}",
                    hex(sessionHandle), hex(returnResult), costTime, keyIndex, encode(hashInput), hashLength, encode(signature));
        }
        if (costTime > this.warningTimeThreshold) {
            if (LoggerManager.timeoutLogger.isWarnEnabled()) {
                // This warning encodes the signature as well as the hash, so slow verifications
                // log every input.
                LoggerManager.timeoutLogger.warn(
                        "CryptoNativeImpSM2 internalVerifySM2 finished, sessionHandle={},returnResult={},costTime={}, keyIndex={},hashInput={},hashLength={},signature={}",
                        hex(sessionHandle), hex(returnResult), costTime, keyIndex, encode(hashInput), hashLength, encode(signature));
            }
        }
        return returnResult;
    }

    /**
     * Verifies against caller-supplied public key bytes. It checks the public key first, then the
     * hash and its length, then the exact signature size.
     */
    @Override
    public int externalVerifySM2(long sessionHandle, int algID, byte[] publicKeyData, byte[] hashInput, int hashLength, byte[] signature) throws CryptoException {
        long strTime = System.currentTimeMillis();
        Encoder.systemLogger.info("CryptoNativeImpSM2 externalVerifySM2 Running: sessionHandle={},algID={}", hex(sessionHandle), algID);

        if (publicKeyData == null || publicKeyData.length < PUBLICKEYDATA_LENGTH) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalVerifySM2 failed: param publicKeyData is null/invalid");
            throw new CryptoException("CryptoNativeImpSM2 externalVerifySM2 failed: param publicKeyData is null/invalid");
        }

        // These hash rules match the other three sign and verify methods, so a hash accepted by
        // signing is also accepted here.
        if (hashInput == null || hashInput.length < HASH_LENGTH_MIN) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalVerifySM2 failed: param hashInput is null/invalid");
            throw new CryptoException("CryptoNativeImpSM2 externalVerifySM2 failed: param hashInput is null/invalid");
        }

        if (hashLength < 0 || hashInput.length < hashLength) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalVerifySM2 failed: param hashLength is invalid");
            throw new CryptoException("CryptoNativeImpSM2 externalVerifySM2 failed: param hashLength is invalid");
        }

        if (signature == null || signature.length != SIGN_LENGTH) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalVerifySM2 failed: param signature is null/invalid");
            throw new CryptoException("CryptoNativeImpSM2 externalVerifySM2 failed: param signature is null/invalid");
        }

        int returnResult;
        try {
            returnResult = this.jnisdf.externalVerifySM2(sessionHandle, algID, publicKeyData, hashInput, hashLength, signature);
        } catch (Throwable e) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalVerifySM2 failed, sessionHandle={},algID={},publicKeyData={},hashInput={},hashLength={}", hex(sessionHandle), algID, encode(publicKeyData), encode(hashInput), hashLength, e);
            throw new CryptoException("CryptoNativeImpSM2 externalVerifySM2 failed", e);
        }
        long costTime = System.currentTimeMillis() - strTime;

        if (Encoder.systemLogger.isInfoEnabled()) {
            Encoder.systemLogger.info("CryptoNativeImpSM2 externalVerifySM2 accomplished, sessionHandle={},returnResult={},costTime={},publicKeyData={},algID={},hashInput={},hashLength={},signature={}", hex(sessionHandle), hex(returnResult), costTime, encode(publicKeyData), algID, encode(hashInput), hashLength, encode(signature));
        }
        if (returnResult != 0) {
            LoggerManager.exceptionLogger.error(
                    "CryptoNativeImpSM2 externalVerifySM2 failed, sessionHandle={},returnResult={},costTime={},publicKeyData={},algID={},hashInput={},hashLength={},signature={}",
                    hex(sessionHandle), hex(returnResult), costTime, encode(publicKeyData), algID, encode(hashInput), hashLength, encode(signature));
        }
        // This timeout warning encodes the public key and hash but not the signature.
        if (costTime > this.warningTimeThreshold) {
            if (LoggerManager.timeoutLogger.isWarnEnabled()) {
                LoggerManager.timeoutLogger.warn(
                        "CryptoNativeImpSM2 externalVerifySM2 failed, sessionHandle={},returnResult={},costTime={},algID={},publicKeyData={},hashInput={},hashLength={}",
                        hex(sessionHandle), hex(returnResult), costTime, algID, encode(publicKeyData), encode(hashInput), hashLength);
            }
        }
        return returnResult;
    }

    /**
     * Encrypts dataInput, with dataLength, using the key held under keyIndex, and writes into
     * dataOutput. The output buffer must be at least dataLength plus 100.
     */
    @Override
    public int internalEncryptSM2(long sessionHandle, int keyIndex, int algID, byte[] dataInput, int dataLength, byte[] dataOutput) throws CryptoException {
        long strTime = System.currentTimeMillis();
        Encoder.systemLogger.info("CryptoNativeImpSM2 internalEncryptSM2 Running: sessionHandle={},keyIndex={}，dataLength={}", hex(sessionHandle), keyIndex, dataLength);

        if (dataInput == null) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 internalEncryptSM2 failed: param dataInput is null/invalid");
            throw new CryptoException("CryptoNativeImpSM2 internalEncryptSM2 failed: param dataInput is null/invalid");
        }

        // dataInput may be longer than dataLength but not shorter. No upper bound is applied here,
        // unlike externalEncryptSM2.
        if (dataLength < 0 || dataInput.length < dataLength) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 internalEncryptSM2 failed: param dataInput is invalid");
            throw new CryptoException("CryptoNativeImpSM2 internalEncryptSM2 failed: param dataInput is invalid");
        }

        // For example, dataLength 32 gives requiredLength 132, so a 128-byte dataOutput is
        // rejected; dataLength 0 still needs 100 bytes.
        int requiredLength = dataLength + ENCRYPT_LENGTH_MIN;
        if (dataOutput == null || dataOutput.length < requiredLength) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 internalEncryptSM2 failed: param dataOutput is null/not enough space&requiredLength={}", requiredLength);
            throw new CryptoException("CryptoNativeImpSM2 internalEncryptSM2 failed: param dataOutput is null/not enough space");
        }

        int returnResult;
        try {
            // The ciphertext length is not returned separately. The caller learns only the status
            // code, and dataOutput holds the result.
            returnResult = this.jnisdf.internalEncryptSM2(sessionHandle, keyIndex, algID, dataInput, dataLength, dataOutput);
        } catch (Throwable e) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 internalEncryptSM2 failed, sessionHandle={},keyIndex={},algID={},dataInput={},dataLength={}", hex(sessionHandle), keyIndex, algID, encode(dataInput), dataLength, e);
            throw new CryptoException("CryptoNativeImpSM2 internalEncryptSM2 failed", e);
        }
        long costTime = System.currentTimeMillis() - strTime;

        if (Encoder.systemLogger.isInfoEnabled()) {
            Encoder.systemLogger.info(
                    "CryptoNativeImpSM2 internalEncryptSM2 accomplished, sessionHandle={},returnResult={},costTime={},keyIndex={},algID={},dataInput={},dataLength={},dataOutput={}",
                    hex(sessionHandle), hex(returnResult), costTime, keyIndex, algID, encode(dataInput), dataLength, encode(dataOutput));
        }
        if (returnResult != 0) {
            LoggerManager.exceptionLogger.error(
                    "CryptoNativeImpSM2 internalEncryptSM2 failed, sessionHandle={},returnResult={},costTime={},keyIndex={},algID={},dataInput={},dataLength={},dataOutput={}",
                    hex(sessionHandle), hex(returnResult), costTime, keyIndex, algID, encode(dataInput), dataLength, encode(dataOutput));
        }
        if (costTime > this.warningTimeThreshold) {
            if (LoggerManager.timeoutLogger.isWarnEnabled()) {
                LoggerManager.timeoutLogger.warn(
                        "CryptoNativeImpSM2 internalEncryptSM2 finished, sessionHandle={},returnResult={},costTime={}, keyIndex={},dataInput={},dataLength={}",
                        hex(sessionHandle), hex(returnResult), costTime, keyIndex, encode(dataInput), dataLength);
            }
        }
        return returnResult;
    }

    /**
     * Encrypts with caller-supplied public key bytes and caps dataLength at 8192, so its
     * ciphertext can be decrypted by externalDecryptSM2's size limit.
     */
    @Override
    public int externalEncryptSM2(long sessionHandle, int algID, byte[] publicKeyData, byte[] dataInput, int dataLength, byte[] dataOutput) throws CryptoException {
        long strTime = System.currentTimeMillis();
        Encoder.systemLogger.info("CryptoNativeImpSM2 externalEncryptSM2 Running: sessionHandle={},algID={}", hex(sessionHandle), algID);

        // The message says null, but an array shorter than 68 bytes also lands here.
        if (publicKeyData == null || publicKeyData.length < PUBLICKEYDATA_LENGTH) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalEncryptSM2 failed: param publicKeyData is null");
            throw new CryptoException("CryptoNativeImpSM2 externalEncryptSM2 failed: param publicKeyData is null");
        }

        if (dataInput == null) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalEncryptSM2 failed: param dataInput is null/invalid");
            throw new CryptoException("CryptoNativeImpSM2 externalEncryptSM2 failed: param dataInput is null/invalid");
        }

        // This fails on a negative length, on a length above 8192, or on a length larger than the
        // array. After this check dataLength is at most 8192, so requiredLength below is at most
        // 8292.
        if (dataLength < 0 || dataLength > SOURCE_LENGTH_MAX || dataInput.length < dataLength) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalEncryptSM2 failed: param dataInput is invalid");
            throw new CryptoException("CryptoNativeImpSM2 externalEncryptSM2 failed: param dataInput is invalid");
        }

        // For example, dataLength 8192 requires an output of 8292 bytes, exactly the largest
        // ciphertext externalDecryptSM2 accepts.
        int requiredLength = dataLength + ENCRYPT_LENGTH_MIN;
        if (dataOutput == null || dataOutput.length < requiredLength) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalEncryptSM2 failed: param dataOutput is null/not enough space&requiredLength={}", requiredLength);
            throw new CryptoException("CryptoNativeImpSM2 externalEncryptSM2 failed: param dataOutput is null/not enough space");
        }

        int returnResult;
        try {
            returnResult = this.jnisdf.externalEncryptSM2(sessionHandle, algID, publicKeyData, dataInput, dataLength, dataOutput);
        } catch (Throwable e) {
            // The catch path logs the plaintext with encode but leaves out the public key.
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalEncryptSM2 failed, sessionHandle={},algID={},dataInput={},dataLength={}", hex(sessionHandle), algID, encode(dataInput), dataLength, e);
            throw new CryptoException("CryptoNativeImpSM2 externalEncryptSM2 failed", e);
        }
        long costTime = System.currentTimeMillis() - strTime;

        if (Encoder.systemLogger.isInfoEnabled()) {
            Encoder.systemLogger.info(
                    "CryptoNativeImpSM2 externalEncryptSM2 accomplished, sessionHandle={},returnResult={},costTime={},publicKeyData={},algID={},dataInput={},dataLength={},dataOutput={}",
                    hex(sessionHandle), hex(returnResult), costTime, encode(publicKeyData), algID, encode(dataInput), dataLength, encode(dataOutput));
        }
        if (returnResult != 0) {
            LoggerManager.exceptionLogger.error(
                    "CryptoNativeImpSM2 externalEncryptSM2 failed, sessionHandle={},returnResult={},costTime={},publicKeyData={},algID={},dataInput={},dataLength={},dataOutput={}",
                    hex(sessionHandle), hex(returnResult), costTime, encode(publicKeyData), algID, encode(dataInput), dataLength, encode(dataOutput));
        }
        if (costTime > this.warningTimeThreshold) {
            if (LoggerManager.timeoutLogger.isWarnEnabled()) {
                LoggerManager.timeoutLogger.warn(
                        "CryptoNativeImpSM2 externalEncryptSM2 finished, sessionHandle={},returnResult={},costTime={}, algID={},dataInput={},dataLength={}",
                        hex(sessionHandle), hex(returnResult), costTime, algID, encode(dataInput), dataLength);
            }
        }
        return returnResult;
    }

    /**
     * Decrypts with the key held under keyIndex. Plaintext goes into dataOutput, and the length
     * array is passed to the native call and logged from element 0 afterwards.
     */
    @Override
    public int internalDecryptSM2(long sessionHandle, int keyIndex, int algID, byte[] dataInput, byte[] dataOutput, int[] dataOutputLength) throws CryptoException {
        long strTime = System.currentTimeMillis();
        Encoder.systemLogger.info("CryptoNativeImpSM2 internalDecryptSM2 Running: sessionHandle={},keyIndex={}", hex(sessionHandle), keyIndex);

        // The whole dataInput array is treated as ciphertext, with no separate length argument;
        // anything under 100 bytes is rejected.
        if (dataInput == null || dataInput.length < ENCRYPT_LENGTH_MIN) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 internalDecryptSM2 failed: param dataInput is null/not enough space&requiredMinLength={}", ENCRYPT_LENGTH_MIN);
            throw new CryptoException("CryptoNativeImpSM2 internalDecryptSM2 failed: param dataInput is null/not enough length");
        }

        // For example, a 150-byte ciphertext gives requiredLength 50, so dataOutput needs at least
        // 50 bytes. Since dataInput has at least 100 bytes here, requiredLength is never negative.
        int requiredLength = dataInput.length - ENCRYPT_LENGTH_MIN;
        if (dataOutput == null || dataOutput.length < requiredLength) {
            LoggerManager.exceptionLogger.error(
                    "CryptoNativeImpSM2 internalDecryptSM2 failed: param dataOutput is null/not enough space&requiredLength={}",
                    requiredLength);
            throw new CryptoException("CryptoNativeImpSM2 internalDecryptSM2 failed: param dataOutput is null/not enough space");
        }

        int returnResult;
        try {
            returnResult = this.jnisdf.internalDecryptSM2(sessionHandle, keyIndex, algID, dataInput, dataOutput, dataOutputLength);
        } catch (Throwable e) {
            // Only the ciphertext is logged on this path; the output buffer is not encoded.
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 internalDecryptSM2 failed, sessionHandle={},keyIndex={},algID={},dataInput={}", hex(sessionHandle), keyIndex, algID, encode(dataInput), e);
            throw new CryptoException("CryptoNativeImpSM2 internalDecryptSM2 failed", e);
        }
        long costTime = System.currentTimeMillis() - strTime;

        if (Encoder.systemLogger.isInfoEnabled()) {
            Encoder.systemLogger.info(
                    "CryptoNativeImpSM2 internalDecryptSM2 accomplished, sessionHandle={},returnResult={},costTime={},keyIndex={},algID={},dataInput={},dataOutput={},dataOutputLength={}",
                    hex(sessionHandle), hex(returnResult), costTime, keyIndex, algID, encode(dataInput), encode(dataOutput), dataOutputLength[0]);
        }
        if (returnResult != 0) {
            LoggerManager.exceptionLogger.error(
                    "CryptoNativeImpSM2 internalDecryptSM2 failed, sessionHandle={},returnResult={},costTime={},keyIndex={},algID={},dataInput={},dataOutput={},dataOutputLength={}",
                    hex(sessionHandle), hex(returnResult), costTime, keyIndex, algID, encode(dataInput), encode(dataOutput), dataOutputLength[0]);
        }
        if (costTime > this.warningTimeThreshold) {
            if (LoggerManager.timeoutLogger.isWarnEnabled()) {
                LoggerManager.timeoutLogger.warn(
                        "CryptoNativeImpSM2 internalDecryptSM2 finished, sessionHandle={},returnResult={},costTime={}, keyIndex={},dataInput={}",
                        hex(sessionHandle), hex(returnResult), costTime, keyIndex, encode(dataInput));
            }
        }
        return returnResult;
    }

    /**
     * Applies the most checks of any method. Before the native call it validates the private key
     * size, the ciphertext size at both ends, the output buffer and a one-element length holder.
     * After the call it compares the reported plaintext length with the expected one.
     */
    @Override
    public int externalDecryptSM2(long sessionHandle, int algID, byte[] privateKeyData, byte[] dataInput, byte[] dataOutput, int[] dataOutputLength) throws CryptoException {
        long strTime = System.currentTimeMillis();
        Encoder.systemLogger.info("CryptoNativeImpSM2 externalDecryptSM2 Running: sessionHandle={},algID={}", hex(sessionHandle), algID);

        if (privateKeyData == null || privateKeyData.length < PRIVATEKEYDATA_LENGTH) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalDecryptSM2 failed: param privateKeyData is null/invalid");
            throw new CryptoException("CryptoNativeImpSM2 externalDecryptSM2 failed: param privateKeyData is null/invalid");
        }

        // limitedLength is 100 + 8192 = 8292, the largest ciphertext accepted. It matches the
        // largest plaintext externalEncryptSM2 accepts plus the overhead.
        int limitedLength = ENCRYPT_LENGTH_MIN + SOURCE_LENGTH_MAX;
        if (dataInput == null || dataInput.length < ENCRYPT_LENGTH_MIN || dataInput.length > limitedLength) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalDecryptSM2 failed: param dataInput is null/invalid(limitedLength={})", limitedLength);
            throw new CryptoException("CryptoNativeImpSM2 externalDecryptSM2 failed: param dataInput is null/invalid");
        }

        // The null check is split from the size check so the comparison below can read
        // dataOutput.length directly.
        if (dataOutput == null) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalDecryptSM2 failed: param dataOutput is null/not enough space");
            throw new CryptoException("CryptoNativeImpSM2 externalDecryptSM2 failed: param dataOutput is null/not enough space");
        }

        // For example, a 132-byte ciphertext yields requiredLength 32. The range check above keeps
        // this value between 0 and 8192.
        int requiredLength = dataInput.length - ENCRYPT_LENGTH_MIN;
        if (dataOutput.length < requiredLength) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalDecryptSM2 failed: param dataOutput is null/not enough space&requiredLength={}", requiredLength);
            throw new CryptoException("CryptoNativeImpSM2 externalDecryptSM2 failed: param dataOutput is null/not enough space");
        }

        // At least one slot is required because element 0 is read by the logging and the length
        // comparison after the native call.
        if (dataOutputLength == null || dataOutputLength.length == 0) {
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalDecryptSM2 failed: param dataOutputLength is null/length=0");
            throw new CryptoException("CryptoNativeImpSM2 externalDecryptSM2 failed: param dataOutputLength is null/length=0");
        }

        int returnResult;
        try {
            returnResult = this.jnisdf.externalDecryptSM2(sessionHandle, algID, privateKeyData, dataInput, dataOutput, dataOutputLength);
        } catch (Throwable e) {
            // dataLength in this log is the ciphertext array length, since this method takes no
            // explicit length.
            LoggerManager.exceptionLogger.error("CryptoNativeImpSM2 externalDecryptSM2 failed, sessionHandle={},algID={},privateKeyDataMD5={},dataInput={},dataLength={}", hex(sessionHandle), algID, hidden(privateKeyData), encode(dataInput), dataInput.length, e);
            throw new CryptoException("CryptoNativeImpSM2 externalDecryptSM2 failed", e);
        }
        long costTime = System.currentTimeMillis() - strTime;

        if (Encoder.systemLogger.isInfoEnabled()) {
            Encoder.systemLogger.info(
                    "CryptoNativeImpSM2 externalDecryptSM2 accomplished, sessionHandle={},returnResult={},costTime={},privateKeyHash={},algID={},dataInput={},dataOutput={},dataOutputLength={}",
                    hex(sessionHandle), hex(returnResult), costTime, hidden(privateKeyData), algID, encode(dataInput), encode(dataOutput), dataOutputLength[0]);
        }
        if (returnResult != 0) {
            LoggerManager.exceptionLogger.error(
                    "CryptoNativeImpSM2 externalDecryptSM2 failed, sessionHandle={},returnResult={},costTime={},privateKeyHash={},algID={},dataInput={},dataOutput={},dataOutputLength={}",
                    hex(sessionHandle), hex(returnResult), costTime, hidden(privateKeyData), algID, encode(dataInput), encode(dataOutput), dataOutputLength[0]);
        }
        // Compares the value written to element 0 with dataInput.length minus 100. A mismatch is
        // logged but, like a nonzero code, does not change the returned value. With a 132-byte
        // input, any reported length other than 32 is logged here, and the check runs even when
        // returnResult is already nonzero.
        if (dataOutputLength[0] != requiredLength) {
            LoggerManager.exceptionLogger.error(
                    "CryptoNativeImpSM2 externalDecryptSM2 failed, sessionHandle={},returnResult={},costTime={},privateKeyHash={},algID={},dataInput={},dataOutput={},dataOutputLength={}",
                    hex(sessionHandle), hex(returnResult), costTime, hidden(privateKeyData), algID, encode(dataInput), encode(dataOutput), dataOutputLength[0]);
        }
        if (costTime > this.warningTimeThreshold) {
            if (LoggerManager.timeoutLogger.isWarnEnabled()) {
                LoggerManager.timeoutLogger.warn(
                        "CryptoNativeImpSM2 externalDecryptSM2 finished, sessionHandle={},returnResult={},costTime={}, algID={},dataInput={},dataLength={}",
                        hex(sessionHandle), hex(returnResult), costTime, algID, encode(dataInput), dataInput.length);
            }
        }
        return returnResult;
    }

    /**
     * Formats the session handle through NumberHelper so every log line shows it in the same form.
     */
    private String hex(long sessionHandle) {
        return NumberHelper.hex(sessionHandle);
    }

    /**
     * This is the int overload, so Java selects it for returnResult while the long version handles
     * the session handle.
     */
    private String hex(int returnResult) {
        return NumberHelper.hex(returnResult);
    }

    /**
     * Delegates log formatting of byte arrays to Encoder. It is used for public keys, hashes,
     * ciphertexts, plaintexts and signatures.
     */
    private String encode(byte[] data) {
        return Encoder.encode(data);
    }

    /**
     * Every private key array in this class is logged through this method instead of encode, so
     * private key bytes reach the logs only through Encoder.hidden.
     */
    private String hidden(byte[] data) {
        return Encoder.hidden(data);
    }

}
