package androidx.drawerlayout.widget;

/**
 * Stands in for the R8-outlined helper the shrinker left under this name: appends four strings.
 */
public class a_2 {

    public static void a(StringBuilder sb, String s1, String s2, String s3, String s4) {
        sb.append(s1).append(s2).append(s3).append(s4);
    }
}
