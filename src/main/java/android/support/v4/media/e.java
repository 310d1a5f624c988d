package android.support.v4.media;

/**
 * Stands in for the R8-outlined helper the shrinker left under this name: a new StringBuilder.
 */
public class e {

    public static StringBuilder a(String s) {
        return new StringBuilder(s);
    }
}
