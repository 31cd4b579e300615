/*
 * Wraps each RSA operation of the native JNISDF device interface with argument checks, timing and
 * logging, and hands the device's integer result back unchanged. Each public method records a
 * start time, logs the call, rejects null or too-short buffers with a CryptoException where it
 * checks them, calls the native method, and turns any Throwable from that call into a
 * CryptoException. It then logs the outcome. A nonzero device result goes to the exception logger
 * but is not thrown, so callers must check the returned code. Calls slower than
 * warningTimeThreshold milliseconds are also written to the timeout logger.
 */
package cfca.sadk.extend.session.link.jni;

import cfca.sadk.extend.session.CryptoException;
import cfca.sadk.extend.session.link.ICryptoLinkPartRSA;
import cfca.sadk.extend.session.util.NumberHelper;
import cfca.sadk.system.logging.LoggerManager;

import cryptokit.jni.JNISDF;

/**
 * RSA 密码设备 JNI 实现<br/>
 */
final class CryptoLinkPartRSAImp implements ICryptoLinkPartRSA {

	/**
	 * Minimum byte length a caller-supplied public key buffer must have; the private hidden helper
	 * also uses it as the length of the prefix it appends to the digest.
	 */
	private final static int PUBLICKEYDATA_LENGTH = 1028;
	/**
	 * Minimum byte length a caller-supplied private key buffer must have; shorter arrays are
	 * rejected before reaching the native call.
	 */
	private final static int PRIVATEKEYDATA_LENGTH = 2820;
	/**
	 * Native bridge shared by every method; each call passes the caller's session handle, so this
	 * object keeps no session state of its own.
	 */
	private final JNISDF jnisdf;

	/**
	 * The threshold is compared with a System.currentTimeMillis difference, so it is in
	 * milliseconds.
	 */
	CryptoLinkPartRSAImp(JNISDF jnisdf, long warningTimeThreshold) {
		this.jnisdf = jnisdf;
		this.warningTimeThreshold = warningTimeThreshold;
	}

	/**
	 * The caller allocates both output buffers and the native call fills them, so both must be at
	 * least their minimum lengths; the method returns the device code rather than throwing on a
	 * nonzero result.
	 */
	public int generateKeyPairRSA(final long sessionHandle, final int keyBits, final byte[] publicKeyData,
			final byte[] privateKeyData) throws CryptoException {

		// The measured time covers argument checks and the first log line as well as the native
		// call.
		final long strTime = System.currentTimeMillis();
		Encoder.systemLogger.info("CryptoNativeImpRSA generateKeyPairRSA Running: sessionHandle={}", hex(sessionHandle));

		// Checking before the native call means the device never receives a buffer shorter than
		// PUBLICKEYDATA_LENGTH; a longer array passes.
		if (publicKeyData == null || publicKeyData.length < PUBLICKEYDATA_LENGTH) {
			LoggerManager.exceptionLogger
					.error("CryptoNativeImpRSA generateKeyPairRSA failed: param publicKeyData is null/invalid");
			throw new CryptoException(
					"CryptoNativeImpRSA generateKeyPairRSA failed: param publicKeyData is null/invalid");
		}
		if (privateKeyData == null || privateKeyData.length < PRIVATEKEYDATA_LENGTH) {
			LoggerManager.exceptionLogger
					.error("CryptoNativeImpRSA generateKeyPairRSA failed: param privateKeyData is null/invalid");
			throw new CryptoException(
					"CryptoNativeImpRSA generateKeyPairRSA failed: param privateKeyData is null/invalid");
		}
		int returnResult;
		try {
			returnResult = jnisdf.generateKeyPairRSA(sessionHandle, keyBits, publicKeyData, privateKeyData);
		} catch (Throwable e) {
			LoggerManager.exceptionLogger.error("CryptoNativeImpRSA generateKeyPairRSA failed, sessionHandle={}",
					hex(sessionHandle), e);
			throw new CryptoException("CryptoNativeImpRSA generateKeyPairRSA failed", e);
		}
		final long costTime = System.currentTimeMillis() - strTime;
		// The private key is logged only as a digest through the one-argument Encoder.hidden,
		// while the public key is logged in full as Base64.
		if (Encoder.systemLogger.isInfoEnabled())
			Encoder.systemLogger.info(
					"CryptoNativeImpRSA generateKeyPairRSA accomplished, "
							+ "sessionHandle={},returnResult={},costTime={},keyBits={},publicKeyData={},privateKeyHash={}",
					new Object[] { hex(sessionHandle), hex(returnResult), costTime, keyBits, encode(publicKeyData),
							Encoder.hidden(privateKeyData) });
		// A nonzero code is reported here but still returned, so callers must test the result
		// themselves.
		if (returnResult != 0)
			LoggerManager.exceptionLogger.error(
					"CryptoNativeImpRSA generateKeyPairRSA failed, "
							+ "sessionHandle={},returnResult={},costTime={},keyBits={},publicKeyData={},privateKeyHash={}",
					new Object[] { hex(sessionHandle), hex(returnResult), costTime, keyBits, encode(publicKeyData),
							Encoder.hidden(privateKeyData) });
		// Here the private helper is used, so the warning also carries the Base64 of the key
		// buffer's first PUBLICKEYDATA_LENGTH bytes after its digest.
		if (costTime > warningTimeThreshold) {
			LoggerManager.timeoutLogger.warn(
					"CryptoNativeImpRSA generateKeyPairRSA finished, "
							+ "sessionHandle={},returnResult={},costTime={},publicKeyData={},privateKeyData={}",
					new Object[] { hex(sessionHandle), hex(returnResult), costTime, encode(publicKeyData),
							hidden(privateKeyData) });
		}
		return returnResult;
	}

	/**
	 * Fills the caller's publicKeyData buffer with the public key at keyIndex; only that buffer's
	 * length is checked, and keyIndex and algType go to the device as given.
	 */
	public int exportPublicKeyRSA(final long sessionHandle, final int keyIndex, final int algType,
			final byte[] publicKeyData) throws CryptoException {

		final long strTime = System.currentTimeMillis();
		Encoder.systemLogger.info("CryptoNativeImpRSA exportPublicKeyRSA Running: "
				+ "sessionHandle={},keyIndex={},algType={}", new Object[] { hex(sessionHandle), keyIndex, algType });

		if (publicKeyData == null || publicKeyData.length < PUBLICKEYDATA_LENGTH) {
			LoggerManager.exceptionLogger
					.error("CryptoNativeImpRSA exportPublicKeyRSA failed: param publicKeyData is null/invalid");
			throw new CryptoException(
					"CryptoNativeImpRSA exportPublicKeyRSA failed: param publicKeyData is null/invalid");
		}
		int returnResult;
		try {
			returnResult = jnisdf.exportPublicKeyRSA(sessionHandle, keyIndex, algType, publicKeyData);
		} catch (Throwable e) {
			LoggerManager.exceptionLogger.error(
					"CryptoNativeImpRSA exportPublicKeyRSA failed, sessionHandle={},keyIndex={},algType={}",
					new Object[] { hex(sessionHandle), keyIndex, algType, e });
			throw new CryptoException("CryptoNativeImpRSA exportPublicKeyRSA failed", e);
		}
		final long costTime = System.currentTimeMillis() - strTime;
		if (Encoder.systemLogger.isInfoEnabled())
			Encoder.systemLogger.info(
					"CryptoNativeImpRSA exportPublicKeyRSA accomplished, "
							+ "sessionHandle={},returnResult={},costTime={},keyIndex={},algType={},publicKeyData={}",
					new Object[] { hex(sessionHandle), hex(returnResult), costTime, keyIndex, algType,
							encode(publicKeyData) });
		if (returnResult != 0)
			LoggerManager.exceptionLogger.error(
					"CryptoNativeImpRSA exportPublicKeyRSA failed, "
							+ "sessionHandle={},returnResult={},costTime={},keyIndex={},algType={},publicKeyData={}",
					new Object[] { hex(sessionHandle), hex(returnResult), costTime, keyIndex, algType,
							encode(publicKeyData) });
		if (costTime > warningTimeThreshold) {
			LoggerManager.timeoutLogger.warn(
					"CryptoNativeImpRSA exportPublicKeyRSA finished, "
							+ "sessionHandle={},returnResult={},costTime={},keyIndex={},algType={},publicKeyData={}",
					new Object[] { hex(sessionHandle), hex(returnResult), costTime, keyIndex, algType,
							encode(publicKeyData) });
		}
		return returnResult;
	}

	/**
	 * Runs a public-key operation with a key supplied by the caller; the required input size comes
	 * from the key's own header rather than from a parameter.
	 */
	public int externalPublicKeyOperationRSA(final long sessionHandle, final byte[] publicKeyData,
			final byte[] dataInput, final byte[] dataOutput, final int[] dataOutputSize) throws CryptoException {

		final long strTime = System.currentTimeMillis();
		Encoder.systemLogger.info("CryptoNativeImpRSA externalPublicKeyOperationRSA Running: sessionHandle={}",
				hex(sessionHandle));

		if (publicKeyData == null || publicKeyData.length < PUBLICKEYDATA_LENGTH) {
			LoggerManager.exceptionLogger
					.error("CryptoNativeImpRSA externalPublicKeyOperationRSA failed: "
							+ "param publicKeyData is null/invalid");
			throw new CryptoException("CryptoNativeImpRSA externalPublicKeyOperationRSA failed: "
					+ "param publicKeyData is null/invalid");
		}
		// Example: header bytes 0x08 and 0x00 at indices 2 and 3 give 2048 bits, so dataInput must
		// hold at least 256 bytes.
		final int modulusLength = modulusLength(publicKeyData);
		if (dataInput == null || dataInput.length < modulusLength) {
			LoggerManager.exceptionLogger
					.error("CryptoNativeImpRSA externalPublicKeyOperationRSA failed: param dataInput is null/invalid");
			throw new CryptoException("CryptoNativeImpRSA externalPublicKeyOperationRSA failed: "
					+ "param dataInput is null/invalid");
		}
		int returnResult;
		try {
			returnResult = jnisdf.externalPublicKeyOperationRSA(sessionHandle, publicKeyData, dataInput, dataOutput,
					dataOutputSize);
		} catch (Throwable e) {
			LoggerManager.exceptionLogger.error(
					"CryptoNativeImpRSA externalPublicKeyOperationRSA failed, "
							+ "sessionHandle={},publicKeyData={},dataInput={}",
					new Object[] { hex(sessionHandle), encode(publicKeyData), encode(dataInput), e });
			throw new CryptoException("CryptoNativeImpRSA externalPublicKeyOperationRSA failed", e);
		}
		final long costTime = System.currentTimeMillis() - strTime;
		// dataOutputSize[0] is read after the native call, so the array must be non-null and
		// non-empty whenever info logging is on or the call fails.
		if (Encoder.systemLogger.isInfoEnabled())
			Encoder.systemLogger.info(
					"CryptoNativeImpRSA externalPublicKeyOperationRSA accomplished, "
							+ "sessionHandle={},returnResult={},costTime={},publicKeyData={},dataInput={},"
							+ "output={},outputLength={}",
					new Object[] { hex(sessionHandle), hex(returnResult), costTime, encode(publicKeyData),
							encode(dataInput), encode(dataOutput), dataOutputSize[0] });
		if (returnResult != 0)
			LoggerManager.exceptionLogger.error(
					"CryptoNativeImpRSA externalPublicKeyOperationRSA failed, "
							+ "sessionHandle={},returnResult={},costTime={},publicKeyData={},dataInput={},"
							+ "output={},outputLength={}",
					new Object[] { hex(sessionHandle), hex(returnResult), costTime, encode(publicKeyData),
							encode(dataInput), encode(dataOutput), dataOutputSize[0] });
		// The isWarnEnabled guard skips building the Base64 strings when warnings are off.
		if (costTime > warningTimeThreshold && LoggerManager.timeoutLogger.isWarnEnabled())
			LoggerManager.timeoutLogger.warn(
					"CryptoNativeImpRSA externalPublicKeyOperationRSA finished, "
							+ "sessionHandle={},returnResult={},costTime={}, publicKeyData={},dataInput={}",
					new Object[] { hex(sessionHandle), hex(returnResult), costTime, encode(publicKeyData),
							encode(dataInput) });
		return returnResult;
	}

	/**
	 * No argument checks are made here; dataInput, dataOutput and dataOutputSize go to the device
	 * exactly as passed.
	 */
	public int internalPublicKeyOperationRSA(final long sessionHandle, final int keyIndex, final byte[] dataInput,
			final byte[] dataOutput, final int[] dataOutputSize) throws CryptoException {

		final long strTime = System.currentTimeMillis();
		Encoder.systemLogger.info(
				"CryptoNativeImpRSA internalPublicKeyOperationRSA Running: sessionHandle={},keyIndex={}",
				hex(sessionHandle), keyIndex);

		int returnResult;
		try {
			returnResult = jnisdf.internalPublicKeyOperationRSA(sessionHandle, keyIndex, dataInput, dataOutput,
					dataOutputSize);
		} catch (Throwable e) {
			LoggerManager.exceptionLogger.error(
					"CryptoNativeImpRSA internalPublicKeyOperationRSA failed, sessionHandle={},keyIndex={},"
							+ "dataInput={}",
					new Object[] { hex(sessionHandle), keyIndex, encode(dataInput), e });
			throw new CryptoException("CryptoNativeImpRSA internalPublicKeyOperationRSA failed", e);
		}
		final long costTime = System.currentTimeMillis() - strTime;
		if (Encoder.systemLogger.isInfoEnabled())
			Encoder.systemLogger.info(
					"CryptoNativeImpRSA internalPublicKeyOperationRSA accomplished, "
							+ "sessionHandle={},returnResult={},costTime={},keyIndex={},"
							+ "dataInput={},dataOutput={},outputLength={}",
					new Object[] { hex(sessionHandle), hex(returnResult), costTime, keyIndex, encode(dataInput),
							encode(dataOutput), dataOutputSize[0] });
		if (returnResult != 0)
			LoggerManager.exceptionLogger.error(
					"CryptoNativeImpRSA internalPublicKeyOperationRSA failed, "
							+ "sessionHandle={},returnResult={},costTime={},keyIndex={},"
							+ "dataInput={},dataOutput={},outputLength={}",
					new Object[] { hex(sessionHandle), hex(returnResult), costTime, keyIndex, encode(dataInput),
							encode(dataOutput), dataOutputSize[0] });
		if (costTime > warningTimeThreshold && LoggerManager.timeoutLogger.isWarnEnabled()) {
			LoggerManager.timeoutLogger.warn(
					"CryptoNativeImpRSA internalPublicKeyOperationRSA finished, "
							+ "sessionHandle={},returnResult={},costTime={}, keyIndex={},dataInput={}",
					new Object[] { hex(sessionHandle), hex(returnResult), costTime, keyIndex, encode(dataInput) });

		}
		return returnResult;
	}

	/**
	 * Same flow as the internal public-key operation, but the output is logged only as a digest
	 * because a private-key result may be secret.
	 */
	public int internalPrivateKeyOperationRSA(final long sessionHandle, final int keyIndex, final byte[] dataInput,
			final byte[] dataOutput, final int[] dataOutputSize) throws CryptoException {

		final long strTime = System.currentTimeMillis();
		Encoder.systemLogger.info(
				"CryptoNativeImpRSA internalPrivateKeyOperationRSA Running: sessionHandle={},keyIndex={}",
				hex(sessionHandle), keyIndex);

		int returnResult;
		try {
			returnResult = jnisdf.internalPrivateKeyOperationRSA(sessionHandle, keyIndex, dataInput, dataOutput,
					dataOutputSize);
		} catch (Throwable e) {
			LoggerManager.exceptionLogger
					.error("CryptoNativeImpRSA internalPrivateKeyOperationRSA failed, sessionHandle={},keyIndex={},"
							+ "dataInput={}", new Object[] { hex(sessionHandle), keyIndex, encode(dataInput), e });
			throw new CryptoException("CryptoNativeImpRSA internalPrivateKeyOperationRSA failed", e);
		}
		final long costTime = System.currentTimeMillis() - strTime;
		// Unlike the public-key variants, dataOutput appears in logs only through Encoder.hidden.
		if (Encoder.systemLogger.isInfoEnabled())
			Encoder.systemLogger.info(
					"CryptoNativeImpRSA internalPrivateKeyOperationRSA accomplished, "
							+ "sessionHandle={},returnResult={},costTime={},keyIndex={},"
							+ "dataInput={},dataOutputHash={},outputLength={}",
					new Object[] { hex(sessionHandle), hex(returnResult), costTime, keyIndex, encode(dataInput),
							Encoder.hidden(dataOutput), dataOutputSize[0] });
		if (returnResult != 0)
			LoggerManager.exceptionLogger.error(
					"CryptoNativeImpRSA internalPrivateKeyOperationRSA failed, "
							+ "sessionHandle={},returnResult={},costTime={},keyIndex={},"
							+ "dataInput={},dataOutputHash={},outputLength={}",
					new Object[] { hex(sessionHandle), hex(returnResult), costTime, keyIndex, encode(dataInput),
							Encoder.hidden(dataOutput), dataOutputSize[0] });
		if (costTime > warningTimeThreshold && LoggerManager.timeoutLogger.isWarnEnabled()) {
			LoggerManager.timeoutLogger.warn(
					"CryptoNativeImpRSA internalPrivateKeyOperationRSA finished, "
							+ "sessionHandle={},returnResult={},costTime={}, keyIndex={},dataInput={}",
					new Object[] { hex(sessionHandle), hex(returnResult), costTime, keyIndex, encode(dataInput) });
		}
		return returnResult;
	}

	/**
	 * Runs a private-key operation with key material supplied by the caller, checking the key
	 * buffer and input length before the native call.
	 */
	public int externalPrivateKeyOperationRSA(final long sessionHandle, final byte[] privateKeyData,
			final byte[] dataInput, final byte[] dataOutput, final int[] dataOutputSize) throws CryptoException {

		final long strTime = System.currentTimeMillis();
		Encoder.systemLogger.info("CryptoNativeImpRSA externalPrivateKeyOperationRSA Running: sessionHandle={}",
				hex(sessionHandle));

		if (privateKeyData == null || privateKeyData.length < PRIVATEKEYDATA_LENGTH) {
			LoggerManager.exceptionLogger
					.error("CryptoNativeImpRSA externalPrivateKeyOperationRSA failed: "
							+ "param privateKeyData is null/invalid");
			throw new CryptoException("CryptoNativeImpRSA externalPrivateKeyOperationRSA failed: "
					+ "param privateKeyData is null/invalid");
		}
		// The bit-length field is read from the same header offsets as for public key data; the
		// earlier length check guarantees indices 2 and 3 exist.
		final int modulusLength = modulusLength(privateKeyData);
		if (dataInput == null || dataInput.length < modulusLength) {
			LoggerManager.exceptionLogger
					.error("CryptoNativeImpRSA externalPrivateKeyOperationRSA failed: "
							+ "param dataInput is null/invalid");
			throw new CryptoException("CryptoNativeImpRSA externalPrivateKeyOperationRSA failed: "
					+ "param dataInput is null/invalid");
		}
		int returnResult;
		try {
			returnResult = jnisdf.externalPrivateKeyOperationRSA(sessionHandle, privateKeyData, dataInput, dataOutput,
					dataOutputSize);
		} catch (Throwable e) {
			// The private helper writes the key's digest followed by the Base64 of its first
			// PUBLICKEYDATA_LENGTH bytes.
			LoggerManager.exceptionLogger
					.error("CryptoNativeImpRSA externalPrivateKeyOperationRSA failed, sessionHandle={},privateKeyData={},"
							+ "dataInput={}",
							new Object[] { hex(sessionHandle), hidden(privateKeyData), encode(dataInput), e });
			throw new CryptoException("CryptoNativeImpRSA externalPrivateKeyOperationRSA failed", e);
		}
		final long costTime = System.currentTimeMillis() - strTime;
		if (Encoder.systemLogger.isInfoEnabled())
			Encoder.systemLogger.info(
					"CryptoNativeImpRSA externalPrivateKeyOperationRSA accomplished, "
							+ "sessionHandle={},returnResult={},costTime={},privateKeyHash={},dataInput={},"
							+ "dataOutputHash={},outputLength={}",
					new Object[] { hex(sessionHandle), hex(returnResult), costTime,
							Encoder.hidden(privateKeyData), encode(dataInput), Encoder.hidden(dataOutput),
							dataOutputSize[0] });
		if (returnResult != 0)
			LoggerManager.exceptionLogger.error(
					"CryptoNativeImpRSA externalPrivateKeyOperationRSA failed, "
							+ "sessionHandle={},returnResult={},costTime={},privateKeyHash={},dataInput={},"
							+ "dataOutputHash={},outputLength={}",
					new Object[] { hex(sessionHandle), hex(returnResult), costTime,
							Encoder.hidden(privateKeyData), encode(dataInput), Encoder.hidden(dataOutput),
							dataOutputSize[0] });
		if (costTime > warningTimeThreshold && LoggerManager.timeoutLogger.isWarnEnabled()) {
			LoggerManager.timeoutLogger.warn(
					"CryptoNativeImpRSA externalPrivateKeyOperationRSA finished, "
							+ "sessionHandle={},returnResult={},costTime={},dataInput={}",
					new Object[] { hex(sessionHandle), hex(returnResult), costTime, encode(dataInput) });

		}
		return returnResult;
	}

	// 从密钥数据头部的位长字段计算模长（字节）
	private int modulusLength(byte[] publicKeyData) {
		// Bytes 2 and 3 form a big-endian 16-bit bit count and the shift divides by 8, e.g.
		// 0x04,0x00 gives 1024 bits and 128 bytes; any bit count that is not a multiple of 8 is
		// rounded down.
		final int bitLength = ((publicKeyData[2] & 0xFF) << 8) | (publicKeyData[3] & 0xFF);
		return (bitLength >> 3);
	}

	/**
	 * Session handles and return codes are formatted through NumberHelper.hex so all log lines
	 * show them the same way.
	 */
	private final String hex(long sessionHandle) {
		return NumberHelper.hex(sessionHandle);
	}

	private final String hex(int returnResult) {
		return NumberHelper.hex(returnResult);
	}

	private final String encode(final byte[] data) {
		return Encoder.encode(data);
	}

	/**
	 * Delegates with PUBLICKEYDATA_LENGTH as the prefix length, so any array at least that long is
	 * logged as digest plus prefix, and a shorter one as digest only.
	 */
	private final String hidden(final byte[] data) {
		return Encoder.hidden(data, PUBLICKEYDATA_LENGTH);
	}

	/**
	 * Strictly greater-than comparison: a call taking exactly this many milliseconds raises no
	 * warning.
	 */
	private final long warningTimeThreshold;
}
