/*
 * Shared keys SCHEME, NAME and DTYPE for report parameters, plus two empty-string constants.
 */
package app.list;

public final class ReportKeys {
    public static final String KEY_SCHEME = "SCHEME";
    public static final String KEY_NAME = "NAME";
    public static final String KEY_DTYPE = "DTYPE";
    public static final String EMPTY_VALUE_1 = "";
    public static final String EMPTY_VALUE_2 = "";
}
