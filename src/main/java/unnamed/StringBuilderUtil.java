// Small helpers for building list rows and texts.
package unnamed;

import java.util.Map;

public final class StringBuilderUtil {

    /** Puts two entries into a row map: key1 to value1 and key2 to value2. */
    public static void putEntries(String key1, Object value1, Object value2, String key2, Map<String, Object> map) {
        map.put(key1, value1);
        map.put(key2, value2);
    }

    /** The number followed by the text, e.g. 5 and " days" give "5 days". */
    public static String concat(int number, String text) {
        return number + text;
    }

    /** A builder that starts with the number and the text after it ("5 "), for the caller to go on. */
    public static StringBuilder numberBuilder(int number, String text) {
        return new StringBuilder().append(number).append(text);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** The same as putEntries (the mood screen's name). */
    public static void putPair(String key1, Object value1, Object value2, String key2, Map<String, Object> map) {
        putEntries(key1, value1, value2, key2, map);
    }

    /** The builder's text followed by the two parts. */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** The same as concat(builder, first, second) (the symptom screen's name). */
    public static String build(StringBuilder builder, String first, String second) {
        return concat(builder, first, second);
    }

    /** A builder starting with the number and the text after it. */
    public static StringBuilder newBuilder(int value, String text) {
        return new StringBuilder().append(value).append(text);
    }

    /** The three texts one after another, e.g. "en", ",", "de" give "en,de". */
    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
