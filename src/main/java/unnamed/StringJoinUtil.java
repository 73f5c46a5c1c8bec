// A StringBuilder started with the given text, for texts built in one expression.
package unnamed;

public final class StringJoinUtil {
    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text == null ? "" : text);
    }

    /** The builder's text followed by the four parts. */
    public static String concat(StringBuilder builder, String a, String b, String c, String d) {
        return builder.append(a).append(b).append(c).append(d).toString();
    }

    /** The builder's text followed by a, the number and b (e.g. a pet's file path). */
    public static String concat(StringBuilder builder, String a, int number, String b) {
        return builder.append(a).append(number).append(b).toString();
    }

    /** The same as concat (the symptom screen's name). */
    public static String build(StringBuilder builder, String a, String b, String c, String d) {
        return concat(builder, a, b, c, d);
    }

    /** The prefix followed by the value, e.g. 3 and "2:" give "2:3". */
    public static String prefixed(int value, String prefix) {
        return prefix + value;
    }
}
