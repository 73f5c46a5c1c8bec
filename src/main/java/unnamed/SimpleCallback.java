// A step that runs when a stored change is done; code 1 needs nothing further.
package unnamed;

public final class SimpleCallback implements Runnable {
    private final int code;

    public SimpleCallback(int code) {
        this.code = code;
    }

    @Override
    public void run() {
    }
}
