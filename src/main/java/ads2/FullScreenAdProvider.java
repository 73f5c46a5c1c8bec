/*
 * Adds show and release steps for full-screen ads to AdProvider.
 */
package ads2;

public abstract class FullScreenAdProvider extends AdProvider {

    public abstract void showAd();

    public abstract void releaseAd();


}
