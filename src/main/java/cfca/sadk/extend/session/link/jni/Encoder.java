/*
 * Turns byte arrays into log text, either in full as Base64 or as a hex MD5 digest. The
 * two-argument hidden adds the Base64 of a leading prefix after the digest. Null or empty input
 * gives "NONE".
 */
package cfca.sadk.extend.session.link.jni;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.io.UnsupportedEncodingException;

/**
 * 日志编码工具箱<br/>
 * 
 */
final class Encoder {

	/**
	 * Shared with the RSA link class, which writes its info lines here.
	 */
	public static final Logger systemLogger = LoggerFactory.getLogger("sadk.systemLoggerjni");

	private Encoder() {
	}

	/**
	 * 字节数组转Base64编码<br/>
	 * 
	 * 若字节数组为空 or 长度为 0，则返回 NONE
	 */
	public static String encode(final byte[] data) {
		try {
			return (data == null || data.length == 0) ? "NONE" : new String(Base64.encode(data), "ASCII");
		} catch (UnsupportedEncodingException e) {
			return "FAILED->" + e.getMessage();
		}
	}

	/**
	 * 生成字节数组摘要<br/>
	 * 
	 * 若字节数组为空 or 长度为 0，则返回 NONE
	 */
	public static String hidden(final byte[] data) {
		return (data == null || data.length == 0) ? "NONE" : digest(data);
	}

	/**
	 * 生成指定字节数组的摘要，尝试通过指定长度获取字节数组的公钥部分，并转换成Base64编码<br/>
	 * 
	 * <br/>
	 * 若字节数组为空 or 长度为 0，则返回 NONE
	 */
	public static String hidden(final byte[] data, final int publicKeyNormalLength) {

		// 摘要字节数组
		if (data == null || data.length == 0) {
			return "NONE";
		}
		// Arrays shorter than the prefix length get only the digest, with no prefix part.
		if (data.length < publicKeyNormalLength) {
			return digest(data);
		}

		// 摘要 + 公钥部分
		final StringBuilder builder = new StringBuilder(publicKeyNormalLength);
		builder.append(digest(data));

		// 公钥部分
		builder.append("|PubkeyPart->");
		// Only the first publicKeyNormalLength bytes are copied and encoded; the rest of the array
		// appears only through the digest.
		final byte[] pubPart = new byte[publicKeyNormalLength];
		System.arraycopy(data, 0, pubPart, 0, publicKeyNormalLength);

		try {
			builder.append(new String(Base64.encode(pubPart), "ASCII"));
		} catch (UnsupportedEncodingException e) {
			return "FAILED->" + e.getMessage();
		}
		return builder.toString();
	}

	private static String digest(final byte[] data) {

		// 计算摘要
		final byte[] hashValue = new byte[16];
		// MD5 yields 16 bytes, which become 32 lowercase hex characters.
		final Digest digest = new MD5Digest();
		digest.update(data, 0, data.length);
		digest.doFinal(hashValue, 0);

		// hex(摘要)
		return Hex.toHexString(hashValue);
	}

}
