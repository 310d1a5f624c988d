package androidx.fragment.app;

/**
 * Stands in for the R8-outlined helper the shrinker left under this name: appends three strings
 * and returns the text.
 */
public class c {

    public static String a(StringBuilder sb, String s1, String s2, String s3) {
        return sb.append(s1).append(s2).append(s3).toString();
    }
}
