// Stand-in for the string helper of the security SDK's common module
// (core.security.sdk.module.common.util.StringUtil), with the members the apdid holders call.
package core.security.sdk.module.common.util;

public class StringUtil {
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * True for null, "" and strings of whitespace only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
