// A StringBuilder started with the given text, for texts built in one expression.
package unnamed;

public final class StringJoinUtil {
    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text == null ? "" : text);
    }
}
