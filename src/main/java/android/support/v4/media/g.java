package android.support.v4.media;

/**
 * Stands in for the R8-outlined helper the shrinker left under this name: joins three strings.
 */
public class g {

    public static String a(String a, String b, String c) {
        return a + b + c;
    }
}
