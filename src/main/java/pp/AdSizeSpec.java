// Width of a native ad in dp; -1 fills the container.
package pp;

public class AdSizeSpec {

    public final float widthDp;

    public AdSizeSpec(float widthDp) {
        this.widthDp = widthDp;
    }
}
