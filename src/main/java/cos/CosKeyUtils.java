/*
 * Builds upload object keys from a directory prefix, a random name, the current time and a cleaned
 * extension, and joins keys onto a domain to form access addresses.
 */
package cos;

import java.io.File;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * 对象路径与访问 URL 拼接工具。
 */
public final class CosKeyUtils {

	public static String getExtension(String fileName) {
		String ext = "bin";
		// Only the last path segment is examined, so a dot in a directory name is ignored.
		String name = fileName == null ? "" : new File(fileName).getName();
		int dot = name.lastIndexOf('.');
		if (dot >= 0 && dot != name.length() - 1) {
			// Takes the text after the last dot, lower-cased with non-alphanumerics dropped:
			// "a.tar.GZ" gives "gz", "x.j-p" gives "jp", and "x.!!", "README" or "name." give
			// "bin".
			ext = name.substring(dot + 1).toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "");
			if (ext.isEmpty()) {
				ext = "bin";
			}
		}

		return ext;
	}

	public static String buildObjectKey(String pathPrefix, String fileName) {
		String dir = normalizeDirectory(pathPrefix);
		String ext = getExtension(fileName);
		// For prefix "/up" and "a.PNG" the key is "up/" plus 16 random characters, "_", epoch
		// milliseconds and ".png".
		return dir + randomName() + "_" + System.currentTimeMillis() + "." + ext;
	}

	/**
	 * 规范化目录前缀：去掉前导斜杠，非空时确保以斜杠结尾。
	 */
	public static String normalizeDirectory(String directory) {
		String normalized = directory == null ? "" : directory.trim();
		while (normalized.startsWith("/")) {
			// 只做相对路径拼接，去掉前导斜杠。
			normalized = normalized.substring(1);
		}
		// 空目录直接返回，避免生成以斜杠开头的 Key。
		if (normalized.isEmpty()) {
			return "";
		}
		return normalized.endsWith("/") ? normalized : normalized + "/";
	}

	/**
	 * 按后端 domain 拼接对象访问地址。
	 */
	public static String buildObjectUrl(String domain, String objectKey) {
		if (domain == null || objectKey == null) {
			throw new IllegalArgumentException("COS 凭证缺少 domain 或对象 Key");
		}
		// Trailing slashes on the domain and leading slashes on the key are stripped so exactly
		// one slash joins them; a key made only of slashes is rejected.
		String normalizedDomain = domain.trim().replaceAll("/+$", "");
		String normalizedKey = objectKey.trim();
		// Key 是相对于 domain 根目录的路径，去掉前导斜杠。
		while (normalizedKey.startsWith("/")) {
			normalizedKey = normalizedKey.substring(1);
		}
		if (normalizedKey.isEmpty()) {
			throw new IllegalArgumentException("COS 对象 Key 为空");
		}
		return normalizedDomain + "/" + normalizedKey;
	}

	public static String randomName() {
		StringBuilder builder = new StringBuilder(16);
		for (int i = 0; i < 16; i++) {
			builder.append(ALPHABET[RANDOM.nextInt(ALPHABET.length)]);
		}
		return builder.toString();
	}

	public static final char[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
	public static final SecureRandom RANDOM = new SecureRandom();
}
