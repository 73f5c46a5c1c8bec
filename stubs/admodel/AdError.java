// Stand-in for the ad library's load error: the reason an ad request gave no ad.
package admodel;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{" + message + "}";
    }
}
