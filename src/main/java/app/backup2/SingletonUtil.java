package app.backup2;

public class SingletonUtil {

    private static SingletonUtil instance;

    private SingletonUtil() {

    }

    /**
     * Synchronized so concurrent first calls create exactly one instance.
     */
    public static synchronized SingletonUtil getInstance() {
        if (instance == null) {
            instance = new SingletonUtil();
        }
        return instance;
    }
}
