/*
 * Maps a numeric content type, optionally overridden by a business id, to a category name string.
 */
package cos;

/**
 * 内容类型编号与分类名称的映射。
 */
public final class ContentTypes {
	public static final String TYPE_AUDIO = "audio";
	public static final String TYPE_TEXT = "text";
	public static final String TYPE_IMAGE = "image";
	public static final String TYPE_PROOF = "proof";
	public static final String TYPE_PLAYLET = "playlet";
	public static final String TYPE_PROOF_ALT = "proof";

	public static String getTypeName(int contentType) {
		return resolveTypeName(contentType, null);
	}

	public static String resolveTypeName(int contentType, String bizId) {
		// A bizId of "proof" in any letter case wins over contentType; a null bizId never matches,
		// so getTypeName relies on the switch alone.
		if (TYPE_PROOF_ALT.equalsIgnoreCase(bizId)) {
			return TYPE_PROOF;
		}
		switch (contentType) {
			case 0:
				return TYPE_IMAGE;
			case 1:
				return TYPE_PLAYLET;
			case 2:
				return TYPE_AUDIO;
			// Codes other than 0, 1 and 2, negatives included, fall back to "text".
			default:
				return TYPE_TEXT;
		}
	}
}
