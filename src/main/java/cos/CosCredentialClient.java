package cos;

import android.util.Log;

import config.ServerConfig;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import network.HttpClient2;

/**
 * 基于现有 HTTP 框架获取 COS 上传临时凭证。
 */
public final class CosCredentialClient {

	public static final String TAG = "CosCredentialClient";
	public static final String CREDENTIAL_PATH = "/api/v1/config/upload/credential";
	public static final CosCredentialClient INSTANCE = new CosCredentialClient();

	/**
	 * 凭证请求基址，去掉末尾斜杠。
	 */
		public static final String BASE_URL = ServerConfig
			.selectUrl("https://platform.example", "https://platform.example")
			.replaceAll("/+$", "");
	/**
	 * 按 bizId/uin 维度缓存尚未过期的凭证，避免每次上传都重复请求凭证接口。
	 */
	public final Map<String, CosCredential> credentialCache = new ConcurrentHashMap<>();
	/**
	 * 记录正在请求中的凭证回调列表，保证同一业务并发获取凭证时只发起一次网络请求。
	 */
	public final Map<String, PendingRequest> pendingRequests = new HashMap<>();

	/**
	 * 使用默认实例获取客户端，避免每次上传时分配重复对象。
	 */
	public static CosCredentialClient getInstance() {
		return INSTANCE;
	}

	/**
	 * 异步获取 COS 临时凭证，forceRefresh 为 true 时跳过本地缓存并强制刷新。
	 *
	 * @param bizId 当前内容类型对应的业务标识
	 * @param uin 当前登录用户 ID
	 * @param ticket 当前登录态票据
	 * @param forceRefresh 是否强制刷新
	 * @param callback 凭证获取结果回调
	 */
	public void requestCredential(String bizId,
	                              long uin,
	                              String ticket,
	                              boolean forceRefresh,
	                              CredentialCallback callback) {
		// A null callback gets no notice. A blank bizId fails synchronously on the caller's
		// thread.
		if (bizId == null || bizId.trim().isEmpty() || callback == null) {
			if (callback != null) {
				callback.onFailure(-1, "COS 凭证参数错误");
			}
			return;
		}

		String cleanBizId = bizId.trim();
		// 缓存和并发合并都按 bizId + uin 隔离，避免不同登录用户或业务之间串用凭证。
		String key = cleanBizId + ":" + uin;
		long nowSeconds = System.currentTimeMillis() / 1000;
		// With 600 seconds, a cached credential is reused only if it outlives now + 600.
		long bufferSeconds = CosConfig.getCredentialTtl();
		boolean appendBypassCache;
		String cacheOrRequestKey;

		// A cache hit calls back synchronously on the caller's thread, outside the lock.
		CosCredential hit = forceRefresh ? null : credentialCache.get(key);
		if (hit != null && hit.isValidFor(nowSeconds, bufferSeconds)) {
			callback.onSuccess(hit);
			return;
		}

		// pendingRequests is a plain HashMap, so every access to it goes through this lock. Doing
		// the pending lookup and the registration together stops two callers from both starting a
		// fetch for one key.
		synchronized (pendingRequests) {
			CosCredential cached = credentialCache.get(key);
			// Unless the cache was refilled after the check above, every path that gets here leaves
			// this true. Such a fetch therefore sends force=1 and drops the cached entry.
			appendBypassCache = forceRefresh
					|| cached == null
					|| cached.isExpiredAt(nowSeconds)
					|| cached.isExpiringWithin(nowSeconds, bufferSeconds);
			// A forced request gets a unique key, so it never merges with other waiters. Normal
			// requests merge by bizId:uin.
			cacheOrRequestKey = forceRefresh ? key + ":force:" + System.nanoTime() : key;
			PendingRequest existing = forceRefresh
					? null
					: pendingRequests.get(cacheOrRequestKey);
			// A merged caller only waits. The request uses the first caller's ticket.
			if (existing != null) {
				existing.callbacks.add(callback);
				return;
			}

			PendingRequest pending = new PendingRequest();
			pending.callbacks.add(callback);
			pendingRequests.put(cacheOrRequestKey, pending);
			if (appendBypassCache) {
				credentialCache.remove(key);
			}
		}

		String url = buildCredentialUrl(cleanBizId, appendBypassCache);
		Map<String, String> headers = new HashMap<>();
		// 请求头携带当前用户 ID 与登录票据。
		headers.put("X-Auth-Uid", String.valueOf(uin));
		headers.put("X-Auth-Ticket", ticket == null ? "" : ticket);
		headers.put("X-Auth-Platform", "Android");

		HttpRequest request = new HttpRequest(url, null, headers, null);
		try {
			// The response caches under bizId:uin but drains under the pending key. These differ
			// for forced requests.
			HttpClient2.getInstance().getClient().enqueue(
					request,
					response -> onResponse(key, cacheOrRequestKey, response)
			);
		} catch (Throwable throwable) {
			Log.w(TAG, "COS credential request failed: "
					+ sanitizeMessage(throwable.getMessage()));
			// If enqueue throws, every waiter under the pending key fails with -1.
			notifyFailure(key, cacheOrRequestKey, -1, "网络请求失败");
		}
	}

	/**
	 * 创建凭证请求地址，forceRefresh=true 时追加 force=1 参数。
	 */
	public static String buildCredentialUrl(String bizId, boolean forceRefresh) {
		try {
			// Example: bizId "a b" becomes "bizId=a+b".
			String encoded = URLEncoder.encode(bizId, "UTF-8");
			String url = BASE_URL + CREDENTIAL_PATH + "?bizId=" + encoded;
			return forceRefresh ? url + "&force=1" : url;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("UTF-8 unavailable", e);
		}
	}

	/**
	 * 解析凭证 JSON；失败时透传 code 和可展示 msg。
	 */
	public final void onResponse(String cacheKey, String pendingKey, HttpResponse response) {
		if (response == null) {
			notifyFailure(cacheKey, pendingKey, -1, "凭证响应为空");
			return;
		}
		try {
			CosCredential credential = CosCredential.parse(response.getBodyText());
			// This write happens outside the lock. ConcurrentHashMap allows that alongside
			// readers.
			credentialCache.put(cacheKey, credential);
			notifySuccess(pendingKey, credential);
		} catch (CosCredential.CredentialException e) {
			// When the body's code is 0, the HTTP status code is reported instead.
			int code = e.code != 0 ? e.code : response.getStatusCode();
			String msg = firstNonBlank(e.getMessage(), response.getErrorMessage(), response.getMessage(), "获取COS上传凭证失败");
			credentialCache.remove(cacheKey);
			notifyFailure(cacheKey, pendingKey, code, msg);
		}
	}

	/**
	 * 通知所有等待同一凭证请求的回调成功，并清理 pending 记录。
	 */
	public final void notifySuccess(String pendingKey, CosCredential credential) {
		for (CredentialCallback callback : drainCallbacks(pendingKey)) {
			callback.onSuccess(credential);
		}
	}

	/**
	 * 通知所有等待同一凭证请求的回调失败，并避免在锁内执行外部回调。
	 */
	public final void notifyFailure(String cacheKey, String pendingKey, int code, String msg) {
		List<CredentialCallback> callbacks = drainCallbacks(pendingKey);
		// 避免在持锁状态下回调，防止业务侧回调重入时产生死锁。
		Log.w(TAG, "COS credential failed: code=" + code
				+ ", msg=" + sanitizeMessage(msg));
		for (CredentialCallback callback : callbacks) {
			callback.onFailure(code, msg);
		}
	}

	/**
	 * 原子移除 pending 请求，保证成功或失败回调只会被通知一次。
	 */
	public final List<CredentialCallback> drainCallbacks(String pendingKey) {
		// A caller arriving after this removal finds no pending entry. It either hits the cache or
		// starts a new request.
		synchronized (pendingRequests) {
			PendingRequest pending = pendingRequests.remove(pendingKey);
			if (pending == null) {
				return new ArrayList<>();
			}
			// pending 已从 map 中移除，复制后释放锁再执行外部回调。
			return new ArrayList<>(pending.callbacks);
		}
	}

	/**
	 * 返回第一个有效文案，保证凭证接口失败时尽量展示服务端返回的可读原因。
	 */
	public static String firstNonBlank(String... values) {
		for (String value : values) {
			if (value != null && !value.trim().isEmpty()) {
				return value;
			}
		}
		return "获取COS上传凭证失败";
	}

	/**
	 * 输出日志前裁剪换行和长度，防止凭证接口返回内容污染日志或刷爆客户端日志文件。
	 */
	public static String sanitizeMessage(String message) {
		// Example: "a\r\nb" becomes "a b". Text longer than 200 characters is cut to its first
		// 200.
		String text = message == null ? "" : message.replaceAll("[\\r\\n]+", " ").trim();
		return text.length() > 200 ? text.substring(0, 200) : text;
	}

	/**
	 * 接收凭证结果的异步回调。
	 */
	public interface CredentialCallback {
		/**
		 * 凭证获取成功时回调。
		 */
		void onSuccess(CosCredential credential);

		/**
		 * 凭证获取失败时回调。
		 */
		void onFailure(int code, String message);
	}

	/**
	 * 暂存同一业务并发获取凭证时的等待回调。
	 */
	public static final class PendingRequest {
		/**
		 * 正在等待当前凭证结果的调用方回调。
		 */
		public final List<CredentialCallback> callbacks = new ArrayList<>();
	}

	/**
	 * 清空凭证缓存。
	 */
	public void clearCache() {
		// In-flight requests still write their result into the cache after a clear.
		credentialCache.clear();
	}
}
