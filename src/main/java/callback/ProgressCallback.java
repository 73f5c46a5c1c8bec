/*
 * Callback that receives progress values of a caller-chosen type.
 */
package callback;

public interface ProgressCallback<ProgressT> {

    void onProgress(ProgressT progress);
}
