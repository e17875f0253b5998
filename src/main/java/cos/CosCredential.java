/*
 * Turns the credential endpoint's JSON reply into an immutable credential, rejecting replies
 * without code 200, without data and ticket objects, or with blank key fields. Expiry is held in
 * Unix seconds, and the time checks compare it with a caller-supplied now in seconds plus a
 * buffer.
 */
package cos;

import org.json.JSONObject;

/**
 * COS 上传临时凭证响应模型。
 */
public final class CosCredential {
	/**
	 * COS 存储桶 ID。
	 */
	public final String bucketId;
	/**
	 * COS 所在地域，例如 ap-guangzhou。
	 */
	public final String region;
	/**
	 * 业务侧配置的上传路径。
	 */
	public final String path;
	/**
	 * 由后端下发的 COS 访问域名。
	 */
	public final String domain;
	/**
	 * 临时密钥 ID。
	 */
	public final String tmpSecretId;
	/**
	 * 临时密钥 Key。
	 */
	public final String tmpSecretKey;
	/**
	 * 上传会话令牌。
	 */
	public final String sessionToken;
	/**
	 * 凭证过期时间，统一转换为 Unix 秒。
	 */
	public final long expiredTime;

	/**
	 * 创建凭证对象。
	 */
	public CosCredential(String bucketId,
	                     String region,
	                     String path,
	                     String domain,
	                     String tmpSecretId,
	                     String tmpSecretKey,
	                     String sessionToken,
	                     long expiredTime) {
		this.bucketId = bucketId;
		this.region = region;
		this.path = path;
		this.domain = domain;
		this.tmpSecretId = tmpSecretId;
		this.tmpSecretKey = tmpSecretKey;
		this.sessionToken = sessionToken;
		this.expiredTime = expiredTime;
	}

	/**
	 * 解析后端 JSON，并校验上传必需字段是否完整。
	 *
	 * @throws CredentialException 校验失败时的异常，说明失败原因
	 */
	public static CosCredential parse(String json) throws CredentialException {
		if (json == null || json.trim().isEmpty()) {
			throw new CredentialException(-1, "凭证响应为空");
		}
		try {
			JSONObject response = new JSONObject(json);
			// A missing code reads as -1, so it fails the 200 check and is reported with code -1.
			int code = response.optInt("code", -1);
			if (code != 200) {
				throw new CredentialException(code,
						response.optString("msg", "获取COS上传凭证失败"));
			}
			JSONObject data = response.optJSONObject("data");
			JSONObject ticket = data == null ? null : data.optJSONObject("ticket");
			if (data == null || ticket == null) {
				throw new CredentialException(code, "凭证响应缺少 data 或 ticket");
			}

			// Absent string fields come back empty and then fail isValid; a millisecond expiry
			// such as 200000000000 is cut to 200000000 seconds, while a value of 100000000000 or
			// less is kept as is.
			CosCredential credential = new CosCredential(
					// 解析后端凭证，并立即校验字段完整性。
					data.optString("bucketId"),
					data.optString("region"),
					data.optString("path"),
					data.optString("domain"),
					ticket.optString("tmpSecretId"),
					ticket.optString("tmpSecretKey"),
					ticket.optString("sessionToken"),
					normalizeExpiredTime(ticket.optLong("expiredTime"))
			);
			if (!credential.isValid()) {
				throw new CredentialException(code, "凭证字段不完整或 domain 不可访问");
			}
			return credential;
		} catch (CredentialException exception) {
			// Rethrown untouched so the server code survives instead of being replaced by the
			// generic -1 below.
			throw exception;
		} catch (Exception exception) {
			// Malformed JSON and any other runtime failure end here with code -1.
			throw new CredentialException(-1, "凭证响应解析失败");
		}
	}

	/**
	 * 判断地址是否为 http 或 https 地址。
	 */
	public static boolean isHttpUrl(String url) {
		// The prefix check is case-sensitive, so an upper-case scheme is rejected.
		return !isBlank(url) && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/**
	 * 判断凭证必需字段以及解析后的过期时间是否满足上传条件。
	 */
	public boolean isValid() {
		// A missing expiredTime parses as 0 and fails the final check.
		return !isBlank(bucketId)
				&& !isBlank(region)
				&& !isBlank(tmpSecretId)
				&& !isBlank(tmpSecretKey)
				&& !isBlank(sessionToken)
				&& expiredTime > 0;
	}

	/**
	 * 统一空凭证字段判断，避免调用方分散处理 null 和纯空白情况。
	 */
	public static boolean isBlank(String value) {
		// Whitespace-only strings count as blank because of the trim.
		return value == null || value.trim().isEmpty();
	}

	/**
	 * 将毫秒时间戳转换为秒，秒级时间戳保持原样。
	 */
	public static long normalizeExpiredTime(long expiredTime) {
		// 超过 1e11 视为毫秒时间戳。
		return expiredTime > 100000000000L ? expiredTime / 1000L : expiredTime;
	}

	/**
	 * 判断凭证在给定时间点是否已经过期。
	 */
	public boolean isExpiredAt(long now) {
		// 无效或已过期的凭证都不能继续使用。
		return !isValid() || expiredTime <= now;
	}

	/**
	 * 判断凭证是否至少在指定缓冲区间内仍然有效。
	 */
	public boolean isValidFor(long now, long bufferSeconds) {
		// With now 1000 and buffer 600, expiredTime must exceed 1600.
		return isValid() && expiredTime > now + bufferSeconds;
	}

	/**
	 * 判断凭证是否已经进入刷新窗口。
	 */
	public boolean isExpiringWithin(long now, long bufferSeconds) {
		// The window is (now, now + buffer]: with now 1000 and buffer 600, 1300 is expiring, while
		// 1000 has already expired and 1700 is not yet due.
		return isValid() && expiredTime > now && expiredTime <= now + bufferSeconds;
	}

	/**
	 * 生成不打印临时密钥和会话令牌的脱敏描述。
	 */
	public String describe() {
		// Only location fields and expiry are joined; the secret id, secret key and session token
		// stay out of the text.
		return "bucketId=" + bucketId
				+ ", region=" + region
				+ ", path=" + path
				+ ", domain=" + domain
				+ ", expiredTime=" + expiredTime;
	}

	/**
	 * 携带凭证接口返回 code 的异常。
	 */
	public static final class CredentialException extends Exception {
		/**
		 * 凭证接口返回的失败码，解析失败时为 -1。
		 */
		public final int code;

		/**
		 * 创建带业务错误码的凭证异常。
		 */
		public CredentialException(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}
