/*
 * Holds a fixed SDK version string and returns it from one static getter.
 */
package e.q.d.a.a.util;

public class SdkVersion {
    private static final String VERSION = "1.1.3.308";
    public static String getVersion(){
        return VERSION;
    }
}
