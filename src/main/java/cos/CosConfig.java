/*
 * Holds upload size limits and the credential refresh window as constants with getters, and reads
 * the upload switch from preferences.
 */
package cos;

import prefs.SharedPrefUtil;

/**
 * COS 上传默认线上配置。
 */
public final class CosConfig {
	/**
	 * 凭证早刷新窗口，单位秒。
	 */
	public static final long CREDENTIAL_TTL = 10 * 60;
	/**
	 * 单文件上传上限，默认 20MB。
	 */
	public static final int MAX_FILE_SIZE = 20 * 1024 * 1024;
	/**
	 * 分块阈值，默认 15MB。
	 */
	public static final int MULTIPART_THRESHOLD = 15 * 1024 * 1024;

	/**
	 * 凭证早刷新窗口，默认提前 10 分钟开始重新拉取。
	 */
	public static long getCredentialTtl() {
		// 600 seconds, the same value as CREDENTIAL_TTL.
		return 10 * 60;
	}

	/**
	 * 返回默认单文件上传上限。
	 */
	public static int getMaxFileSize() {
		// 20 * 1024 * 1024 = 20971520 bytes.
		return MAX_FILE_SIZE;
	}

	/**
	 * 返回分块阈值。
	 */
	public static int getMultipartThreshold() {
		// 15728640 bytes, below the per-file cap.
		return MULTIPART_THRESHOLD;
	}

	/**
	 * 读取 COS 上传总开关，默认开启。
	 */
	public static boolean isEnabled() {
		return SharedPrefUtil.getBoolean("appconfig", "cos_upload_enabled", true);
	}
}
