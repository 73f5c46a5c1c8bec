// Delayed steps of the new-UI lock screens: 3 (PIN lock, third wrong PIN) offers the PIN by e-mail.
package unnamed;

public class DelayedRunnable implements Runnable {
    private final Object owner;
    private final int code;

    public DelayedRunnable(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == 3 && owner instanceof BaseAdActivity && !((BaseAdActivity) owner).isFinishing()) {
            ((BaseAdActivity) owner).showForgetPassword();
        }
    }
}
