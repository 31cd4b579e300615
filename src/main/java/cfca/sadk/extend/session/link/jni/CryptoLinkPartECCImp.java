/*
 * Puts every ECC operation of a JNISDF native handle behind the same guarded sequence: start a
 * millisecond clock, log the request, reject null or undersized buffers with a CryptoException,
 * call the native method, then log the outcome and warn if the call ran past the configured
 * threshold. Key generation and public-key export are addressed by session and key index. Signing
 * and verification each come in one form that uses a key index and one that takes the key bytes
 * from the caller. The only state is the native handle and the threshold, both fixed at
 * construction, so instances carry nothing from one call to the next. A non-zero native status is
 * logged and handed back to the caller, never turned into an exception.
 */
package cfca.sadk.extend.session.link.jni;

import cfca.sadk.extend.session.CryptoException;
import cfca.sadk.extend.session.link.ICryptoLinkPartECC;
import cfca.sadk.extend.session.util.NumberHelper;
import cfca.sadk.system.logging.LoggerManager;

import cryptokit.jni.JNISDF;

/**
 * Instances can only be built inside this package, because the constructor is package-private. The
 * class is final, so subclasses cannot override the validation and logging wrapper.
 */
final class CryptoLinkPartECCImp implements ICryptoLinkPartECC {

    /**
     * 加密机返回的ECC密钥对数据结构的长度<br>
     */
    private static final int PUBLICKEYDATA_LENGTH = 72;
    /**
     * Minimum size, in bytes, of a private key buffer. generateKeyPairECC and externalSignECC
     * reject anything shorter, while longer arrays pass unchanged to the native call.
     */
    private static final int PRIVATEKEYDATA_LENGTH = 40;

    /**
     * hash输入数据最小长度
     */
    private static final int HASH_LENGTH_MIN = 20;

    /**
     * 签名长度
     */
    private static final int SIGN_LENGTH = 132;

    /**
     * Native entry point that every operation delegates to. The sessionHandle arguments are passed
     * to it without any check in this class.
     */
    private final JNISDF jnisdf;
    /**
     * Limit in milliseconds, compared with the wall-clock duration of each call. Only a strictly
     * greater duration triggers the timeout warning: with a threshold of 500, a call taking 500 ms
     * is silent and one taking 501 ms is reported.
     */
    private final long warningTimeThreshold;

    /**
     * Stores both values as given. A null jnisdf is not rejected here; it only surfaces when an
     * operation runs, where the resulting NullPointerException is caught as a Throwable and
     * rethrown as CryptoException.
     */
    CryptoLinkPartECCImp(JNISDF jnisdf, long warningTimeThreshold) {
        this.jnisdf = jnisdf;
        this.warningTimeThreshold = warningTimeThreshold;
    }

    /**
     * Validates both caller-allocated key buffers, passes them to the native key generation with
     * algID and keyBits, and returns its status. The same arrays are logged afterwards, the public
     * one through encode and the private one only through hidden.
     */
    public int generateKeyPairECC(long sessionHandle, int algID, int keyBits,
            byte[] publicKeyData, byte[] privateKeyData)
            throws CryptoException {
        // The clock starts before the request log and the argument checks, so costTime covers them
        // as well as the native call.
        long strTime = System.currentTimeMillis();

        Encoder.systemLogger.info(
                "CryptoNativeImpECC generateKeyPairECC Running: sessionHandle={}",
                hex(sessionHandle));

        // Arrays longer than 72 bytes are accepted; only null or shorter ones fail. This check
        // runs before the private buffer check, so when both buffers are invalid the public key
        // message is the one reported.
        if (publicKeyData == null || publicKeyData.length < PUBLICKEYDATA_LENGTH) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC generateKeyPairECC failed: param publicKeyData is null/invalid");
            throw new CryptoException(
                    "CryptoNativeImpECC generateKeyPairECC failed: param publicKeyData is null/invalid");
        }
        if (privateKeyData == null
                || privateKeyData.length < PRIVATEKEYDATA_LENGTH) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC generateKeyPairECC failed: param privateKeyData is null/invalid");
            throw new CryptoException(
                    "CryptoNativeImpECC generateKeyPairECC failed: param privateKeyData is null/invalid");
        }

        // The -1 never reaches the caller: the try either stores the native result or the catch
        // throws.
        int returnResult = -1;
        try {
            returnResult = jnisdf.generateKeyPairECC(sessionHandle, algID, keyBits, publicKeyData, privateKeyData);
        } catch (Throwable e) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC generateKeyPairECC failed, sessionHandle={}",
                            hex(sessionHandle), e);
            throw new CryptoException(
                    "CryptoNativeImpECC generateKeyPairECC failed", e);
        }
        // A non-zero status is only logged. Execution continues to the timing checks, and the
        // value is returned as is.
        if (returnResult != 0) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC generateKeyPairECC failed, sessionHandle={},returnResult={}",
                            hex(sessionHandle), hex(returnResult));
        }

        long costTime = System.currentTimeMillis() - strTime;

        // The guard stops encode and hidden from processing the key arrays when info logging is
        // off. The Running line above is unguarded because its arguments are only hex strings.
        if (Encoder.systemLogger.isInfoEnabled()) {
            Encoder.systemLogger
                    .info("CryptoNativeImpECC generateKeyPairECC accomplished, sessionHandle={},returnResult={},costTime={},algID={},keyBits={},"
                                    + "publicKeyData={},privateKeyHash={}",
                            hex(sessionHandle), hex(returnResult),
                            costTime, algID, keyBits,
                            encode(publicKeyData),
                            hidden(privateKeyData));
        }

        // This warning is not wrapped in isWarnEnabled because its arguments are only hex
        // conversions. The signing and verification methods do wrap theirs, since they encode
        // arrays.
        if (costTime > warningTimeThreshold) {
            LoggerManager.timeoutLogger
                    .warn("CryptoNativeImpECC generateKeyPairECC finished, sessionHandle={},returnResult={},costTime={}",
                            hex(sessionHandle),
                            hex(returnResult), costTime);
        }

        return returnResult;
    }

    /**
     * Passes the caller's buffer to the native export together with keyIndex and algType. Only
     * that buffer is validated; keyIndex and algType go to the native call untouched.
     */
    public int exportPublicKeyECC(long sessionHandle, int keyIndex, int algType,
            byte[] publicKeyData) throws CryptoException {
        long strTime = System.currentTimeMillis();

        Encoder.systemLogger
                .info("CryptoNativeImpECC exportPublicKeyECC Running: sessionHandle={},keyIndex={},algType={}",
                        hex(sessionHandle), keyIndex, algType);

        if (publicKeyData == null || publicKeyData.length < PUBLICKEYDATA_LENGTH) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC exportPublicKeyECC failed: param publicKeyData is null/invalid");
            throw new CryptoException(
                    "CryptoNativeImpECC exportPublicKeyECC failed: param publicKeyData is null/invalid");
        }

        int returnResult = -1;
        try {
            returnResult = jnisdf.exportPublicKeyECC(sessionHandle, keyIndex, algType, publicKeyData);
        } catch (Throwable e) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC exportPublicKeyECC failed, sessionHandle={},keyIndex={},algType={}",
                            hex(sessionHandle), keyIndex, algType, e);
            throw new CryptoException(
                    "CryptoNativeImpECC exportPublicKeyECC failed", e);
        }

        // The duration is taken before any outcome logging, so the time spent formatting the log
        // lines below is not counted.
        long costTime = System.currentTimeMillis() - strTime;

        if (Encoder.systemLogger.isInfoEnabled()) {
            Encoder.systemLogger
                    .info("CryptoNativeImpECC exportPublicKeyECC accomplished, sessionHandle={},returnResult={},costTime={},keyIndex={},"
                                    + "algType={},publicKeyData={}",
                            hex(sessionHandle), hex(returnResult),
                            costTime, keyIndex, algType,
                            encode(publicKeyData));
        }

        // Here the failure is logged after the info line and carries the full argument set,
        // including the contents of publicKeyData after the native call.
        if (returnResult != 0) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC exportPublicKeyECC failed, sessionHandle={},returnResult={},costTime={},keyIndex={},"
                                    + "algType={},publicKeyData={}",
                            hex(sessionHandle), hex(returnResult),
                            costTime, keyIndex, algType,
                            encode(publicKeyData));
        }

        if (costTime > warningTimeThreshold) {
            LoggerManager.timeoutLogger
                    .warn("CryptoNativeImpECC exportPublicKeyECC finished, sessionHandle={},returnResult={},costTime={},keyIndex={},algType={}",
                            hex(sessionHandle), hex(returnResult),
                            costTime, keyIndex, algType);
        }

        return returnResult;
    }

    /**
     * Signs with the key at keyIndex, passing hashInput, hashLength and signOutput to the native
     * call. Three checks run in order (hash array, hash length, output buffer), and the first that
     * fails decides the exception message.
     */
    public int internalSignECC(long sessionHandle, int keyIndex,
            byte[] hashInput, int hashLength, byte[] signOutput)
            throws CryptoException {
        long strTime = System.currentTimeMillis();
        Encoder.systemLogger
                .info("CryptoNativeImpECC internalSignECC Running: sessionHandle={},keyIndex={}，hashLength={}",
                        hex(sessionHandle), keyIndex, hashLength);

        // The 20-byte minimum applies to the array, not to hashLength: a 16-byte array fails here
        // whatever hashLength says.
        if (hashInput == null || hashInput.length < HASH_LENGTH_MIN) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC internalSignECC failed: param hashInput is null/invalid");
            throw new CryptoException(
                    "CryptoNativeImpECC internalSignECC failed: param hashInput is null/invalid");
        }
        // hashLength is only bounded above by the array size. With a 32-byte array, 32 passes and
        // 33 throws; zero or a negative value is not refused here and goes to the native call.
        if (hashInput.length < hashLength) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC internalSignECC failed: param hashLength is invalid");
            throw new CryptoException(
                    "CryptoNativeImpECC internalSignECC failed: param hashLength is invalid");
        }

        // signOutput needs at least 132 bytes, and a larger array passes. The verify methods
        // instead demand exactly 132 bytes for the signature.
        if (signOutput == null || signOutput.length < SIGN_LENGTH) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC internalSignECC failed: param signOutput is null/invalid");
            throw new CryptoException(
                    "CryptoNativeImpECC internalSignECC failed: param signOutput is null/invalid");
        }

        int returnResult = -1;
        try {
            returnResult = jnisdf.internalSignECC(sessionHandle, keyIndex, hashInput, hashLength, signOutput);
        } catch (Throwable e) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC internalSignECC failed, sessionHandle={},keyIndex={},"
                                    + "hashInput={},hashLength={}",
                            hex(sessionHandle), keyIndex,
                            encode(hashInput), hashLength, e);
            throw new CryptoException(
                    "CryptoNativeImpECC internalSignECC failed", e);
        }

        long costTime = System.currentTimeMillis() - strTime;

        // The whole hashInput array is passed to encode, not just its first hashLength bytes.
        if (Encoder.systemLogger.isInfoEnabled()) {
            Encoder.systemLogger
                    .info("CryptoNativeImpECC internalSignECC accomplished, sessionHandle={},returnResult={},costTime={},keyIndex={},"
                                    + "hashInput={},hashLength={},signOutput={}",
                            hex(sessionHandle), hex(returnResult),
                            costTime, keyIndex,
                            encode(hashInput), hashLength,
                            encode(signOutput));
        }

        if (returnResult != 0) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC internalSignECC failed, sessionHandle={},returnResult={},costTime={},keyIndex={},"
                                    + "hashInput={},hashLength={},signOutput={}",
                            hex(sessionHandle), hex(returnResult),
                            costTime, keyIndex,
                            encode(hashInput), hashLength,
                            encode(signOutput));
        }

        // The extra isWarnEnabled check matters here because the warning encodes hashInput, which
        // would otherwise run even when warn output is discarded.
        if (costTime > warningTimeThreshold) {
            if (LoggerManager.timeoutLogger.isWarnEnabled()) {
                LoggerManager.timeoutLogger
                        .warn("CryptoNativeImpECC internalSignECC finished, sessionHandle={},returnResult={},costTime={}, keyIndex={},"
                                        + "hashInput={},hashLength={}",
                                hex(sessionHandle), hex(returnResult),
                                costTime, keyIndex,
                                encode(hashInput), hashLength);
            }
        }

        return returnResult;
    }

    /**
     * Signs with private key bytes supplied by the caller. algID appears only in the log lines;
     * the native call receives the session, key bytes, hash, hash length and output buffer.
     */
    public int externalSignECC(long sessionHandle, int algID,
            byte[] privateKeyData, byte[] hashInput, int hashLength,
            byte[] dataOutput) throws CryptoException {
        long strTime = System.currentTimeMillis();
        Encoder.systemLogger
                .info("CryptoNativeImpECC externalSignECC Running: sessionHandle={},algID={}",
                        hex(sessionHandle), algID);

        // Checks run in order: key, hash array, hash length, output buffer. A call with both a
        // null key and a null hash therefore reports the key.
        if (privateKeyData == null || privateKeyData.length < PRIVATEKEYDATA_LENGTH) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC externalSignECC failed: param privateKeyData is null/invalid");
            throw new CryptoException(
                    "CryptoNativeImpECC externalSignECC failed: param privateKeyData is null/invalid");
        }
        if (hashInput == null || hashInput.length < HASH_LENGTH_MIN) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC externalSignECC failed: param hashInput is null/invalid");
            throw new CryptoException(
                    "CryptoNativeImpECC externalSignECC failed: param hashInput is null/invalid");
        }
        if (hashInput.length < hashLength) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC externalSignECC failed: param hashLength is invalid");
            throw new CryptoException(
                    "CryptoNativeImpECC externalSignECC failed: param hashLength is invalid");
        }
        if (dataOutput == null || dataOutput.length < SIGN_LENGTH) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC externalSignECC failed: param dataOutput is null/invalid");
            throw new CryptoException(
                    "CryptoNativeImpECC externalSignECC failed: param dataOutput is null/invalid");
        }

        int returnResult = -1;
        try {
            returnResult = jnisdf.externalSignECC(sessionHandle, privateKeyData, hashInput, hashLength, dataOutput);
        } catch (Throwable e) {
            // Even in this failure log the private key passes through hidden and the hash through
            // encode, as in every other log line in this file.
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC externalSignECC failed, sessionHandle={},algID={},privateKeyDataMD5={},"
                                    + "hashInput={},hashLength={}",
                            hex(sessionHandle), algID,
                            hidden(privateKeyData),
                            encode(hashInput), hashLength, e);
            throw new CryptoException(
                    "CryptoNativeImpECC externalSignECC failed", e);
        }

        long costTime = System.currentTimeMillis() - strTime;

        if (Encoder.systemLogger.isInfoEnabled()) {
            Encoder.systemLogger
                    .info("CryptoNativeImpECC externalSignECC accomplished, sessionHandle={},returnResult={},costTime={},algID={},"
                                    + "privateKeyHash={},hashInput={},hashLength={},dataOutput={}",
                            hex(sessionHandle), hex(returnResult),
                            costTime, algID,
                            hidden(privateKeyData),
                            encode(hashInput), hashLength,
                            encode(dataOutput));
        }

        // The error repeats the info line's fields, so the failure is recorded at error level even
        // when info logging is disabled.
        if (returnResult != 0) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC externalSignECC failed, sessionHandle={},returnResult={},costTime={},algID={},"
                                    + "privateKeyHash={},hashInput={},hashLength={},dataOutput={}",
                            hex(sessionHandle), hex(returnResult),
                            costTime, algID,
                            hidden(privateKeyData),
                            encode(hashInput), hashLength,
                            encode(dataOutput));
        }

        // The timeout warning leaves the key out entirely and includes only algID, the hash and
        // its length.
        if (costTime > warningTimeThreshold) {
            if (LoggerManager.timeoutLogger.isWarnEnabled()) {
                LoggerManager.timeoutLogger
                        .warn("CryptoNativeImpECC externalSignECC finished, sessionHandle={},returnResult={},costTime={}, algID={},"
                                        + "hashInput={},hashLength={}",
                                hex(sessionHandle), hex(returnResult),
                                costTime, algID,
                                encode(hashInput), hashLength);
            }
        }

        return returnResult;
    }

    /**
     * Passes hashInput, hashLength and signature to the native verification with the key at
     * keyIndex. The native status is returned as is, and no exception is raised for a non-zero
     * one.
     */
    public int internalVerifyECC(long sessionHandle, int keyIndex,
            byte[] hashInput, int hashLength, byte[] signature)
            throws CryptoException {
        long strTime = System.currentTimeMillis();
        Encoder.systemLogger
                .info("CryptoNativeImpECC internalVerifyECC Running: sessionHandle={},keyIndex={}，hashLength={}",
                        hex(sessionHandle), keyIndex, hashLength);

        if (hashInput == null || hashInput.length < HASH_LENGTH_MIN) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC internalVerifyECC failed: param hashInput is null/invalid");
            throw new CryptoException(
                    "CryptoNativeImpECC internalVerifyECC failed: param hashInput is null/invalid");
        }
        if (hashInput.length < hashLength) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC internalVerifyECC failed: param hashLength is invalid");
            throw new CryptoException(
                    "CryptoNativeImpECC internalVerifyECC failed: param hashLength is invalid");
        }
        // Unlike the signing buffers, the signature must be exactly 132 bytes: arrays of 131 or
        // 133 bytes both throw.
        if (signature == null || signature.length != SIGN_LENGTH) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC internalVerifyECC failed: param signature is null/invalid");
            throw new CryptoException(
                    "CryptoNativeImpECC internalVerifyECC failed: param signature is null/invalid");
        }

        int returnResult = -1;
        try {
            returnResult = jnisdf.internalVerifyECC(sessionHandle, keyIndex, hashInput, hashLength, signature);
        } catch (Throwable e) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC internalVerifyECC failed, sessionHandle={},keyIndex={},"
                                    + "hashInput={},hashLength={},signature={}",
                            hex(sessionHandle), keyIndex,
                            encode(hashInput), hashLength,
                            encode(signature), e);
            throw new CryptoException(
                    "CryptoNativeImpECC internalVerifyECC failed", e);
        }

        long costTime = System.currentTimeMillis() - strTime;

        if (Encoder.systemLogger.isInfoEnabled()) {
            Encoder.systemLogger
                    .info("CryptoNativeImpECC internalVerifyECC accomplished, sessionHandle={},returnResult={},costTime={},keyIndex={},"
                                    + "hashInput={},hashLength={},signature={}",
                            hex(sessionHandle), hex(returnResult),
                            costTime, keyIndex,
                            encode(hashInput), hashLength,
                            encode(signature));
        }
        // The status is only logged here. Callers must test the returned value for zero rather
        // than treat a return without exception as a passed check.
        if (returnResult != 0) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC internalVerifyECC failed, sessionHandle={},returnResult={},costTime={},keyIndex={},"
                                    + "hashInput={},hashLength={},signature={}",
                            hex(sessionHandle), hex(returnResult),
                            costTime, keyIndex,
                            encode(hashInput), hashLength,
                            encode(signature));
        }

        // This is the only timeout warning in the file that also encodes the signature array.
        if (costTime > warningTimeThreshold) {
            if (LoggerManager.timeoutLogger.isWarnEnabled()) {
                LoggerManager.timeoutLogger
                        .warn("CryptoNativeImpECC internalVerifyECC finished, sessionHandle={},returnResult={},costTime={}, keyIndex={},"
                                        + "hashInput={},hashLength={},signature={}",
                                hex(sessionHandle), hex(returnResult),
                                costTime, keyIndex,
                                encode(hashInput), hashLength,
                                encode(signature));
            }
        }

        return returnResult;
    }

    /**
     * Verifies with public key bytes supplied by the caller. As in externalSignECC, algID is
     * logged but not passed to the native call. The checks run in order: key, hash array, hash
     * length, signature.
     */
    public int externalVerifyECC(long sessionHandle, int algID,
            byte[] publicKeyData, byte[] hashInput, int hashLength,
            byte[] signature) throws CryptoException {
        long strTime = System.currentTimeMillis();
        Encoder.systemLogger
                .info("CryptoNativeImpECC externalVerifyECC Running: sessionHandle={},algID={}",
                        hex(sessionHandle), algID);

        // This is the same 72-byte minimum applied to the buffers in generateKeyPairECC and
        // exportPublicKeyECC, so a 72-byte buffer passed to either of them also passes here.
        if (publicKeyData == null || publicKeyData.length < PUBLICKEYDATA_LENGTH) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC externalVerifyECC failed: param publicKeyData is null/invalid");
            throw new CryptoException(
                    "CryptoNativeImpECC externalVerifyECC failed: param publicKeyData is null/invalid");
        }

        if (hashInput == null || hashInput.length < HASH_LENGTH_MIN) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC externalVerifyECC failed: param hashInput is null/invalid");
            throw new CryptoException(
                    "CryptoNativeImpECC externalVerifyECC failed: param hashInput is null/invalid");
        }
        if (hashInput.length < hashLength) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC externalVerifyECC failed: param hashLength is invalid");
            throw new CryptoException(
                    "CryptoNativeImpECC externalVerifyECC failed: param hashLength is invalid");
        }
        // The length must again be exact. A 132-byte output buffer from a signing method passes,
        // while a larger buffer that signing accepts would be rejected here.
        if (signature == null || signature.length != SIGN_LENGTH) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC externalVerifyECC failed: param signature is null/invalid");
            throw new CryptoException(
                    "CryptoNativeImpECC externalVerifyECC failed: param signature is null/invalid");
        }

        int returnResult = -1;
        try {
            returnResult = jnisdf.externalVerifyECC(sessionHandle, publicKeyData, hashInput, hashLength, signature);
        } catch (Throwable e) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC externalVerifyECC failed, sessionHandle={},algID={},publicKeyData={},"
                                    + "hashInput={},hashLength={}",
                            hex(sessionHandle), algID,
                            encode(publicKeyData),
                            encode(hashInput), hashLength, e);
            throw new CryptoException(
                    "CryptoNativeImpECC externalVerifyECC failed", e);
        }

        long costTime = System.currentTimeMillis() - strTime;

        if (Encoder.systemLogger.isInfoEnabled()) {
            Encoder.systemLogger
                    .info("CryptoNativeImpECC externalVerifyECC accomplished, sessionHandle={},returnResult={},costTime={},publicKeyData={},"
                                    + "algID={},hashInput={},hashLength={},signature={}",
                            hex(sessionHandle), hex(returnResult),
                            costTime, encode(publicKeyData),
                            algID, encode(hashInput),
                            hashLength, encode(signature));
        }

        if (returnResult != 0) {
            LoggerManager.exceptionLogger
                    .error("CryptoNativeImpECC externalVerifyECC failed, sessionHandle={},returnResult={},costTime={},publicKeyData={},"
                                    + "algID={},hashInput={},hashLength={},signature={}",
                            hex(sessionHandle), hex(returnResult),
                            costTime, encode(publicKeyData),
                            algID, encode(hashInput),
                            hashLength, encode(signature));
        }

        if (costTime > warningTimeThreshold) {
            if (LoggerManager.timeoutLogger.isWarnEnabled()) {
                LoggerManager.timeoutLogger
                        .warn("CryptoNativeImpECC externalVerifyECC failed, sessionHandle={},returnResult={},costTime={},algID={},"
                                        + "publicKeyData={},hashInput={},hashLength={}",
                                hex(sessionHandle), hex(returnResult),
                                costTime, algID,
                                encode(publicKeyData),
                                encode(hashInput), hashLength);
            }
        }

        return returnResult;
    }

    /**
     * Two overloads let the long session handle and the int status each reach the matching
     * NumberHelper.hex; Java selects this one for long arguments.
     */
    private String hex(long sessionHandle) {
        return NumberHelper.hex(sessionHandle);
    }

    /**
     * Selected for int status codes such as returnResult.
     */
    private String hex(int returnResult) {
        return NumberHelper.hex(returnResult);
    }

    /**
     * Used for public keys, hashes and signatures in the log lines.
     */
    private String encode(byte[] data) {
        return Encoder.encode(data);
    }

    /**
     * Used for every log of private key bytes in this file, in place of encode.
     */
    private String hidden(byte[] data) {
        return Encoder.hidden(data);
    }
}
