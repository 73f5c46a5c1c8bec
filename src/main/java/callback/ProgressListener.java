/*
 * Listener interface that receives progress updates of a generic type.
 */
package callback;

public interface ProgressListener<ProgressT> {

    public void onProgress(ProgressT progress);
}
