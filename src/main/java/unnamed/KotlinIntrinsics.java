// Null-safe equality, as Kotlin's == compiles it.
package unnamed;

public class KotlinIntrinsics {

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
