/*
 * Retries a failed Firebase pet download over HTTP, using the context, config, version and promote
 * flag stored in the listener.
 */
package app.core;

class RetryDownloadThread extends Thread {
    final FirebaseDownloadListener listener;
    RetryDownloadThread(FirebaseDownloadListener owner) {
        this.listener = owner;
    }

    @Override
    public void run() {
        PetUtils.downloadFromServer(listener.context, listener.config, listener.version, listener.promote);
    }
}
