/*
 * Fetches a Smooth Streaming manifest and then builds video, audio and text renderers for a
 * PlayerHost. load creates a ManifestCallback and starts its ManifestFetcher on the host's main
 * looper. The callback's a method receives an IOException and its b method receives the manifest.
 * b sets up optional DRM, builds one data source, chunk source and sample source per track type,
 * all sharing one load control, and hands the renderers to the host. cancel flags the current
 * callback so later results are dropped.
 */
package media.smooth;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.e_2;
import com.google.android.exoplayer.f_2;
import com.google.android.exoplayer.g_2;
import com.google.android.exoplayer.smoothstreaming.SmoothStreamingManifestParser;
import com.google.android.exoplayer.smoothstreaming.a_2;
import com.google.android.exoplayer.smoothstreaming.b_2;
import com.google.android.exoplayer.smoothstreaming.c_2;
import com.google.android.exoplayer.util.ManifestFetcher;

import e6.h_2;
import e6.i_2;
import e6.j;

import f6.w_2;

import java.io.IOException;

import m5.k_2;

public class SmoothStreamingLoader implements PlayerHost.SourceLoader {

    private final String userAgent;
    private final String manifestUrl;
    private final Context context;
    private final n5.g_2 drmProvider;

    private ManifestCallback manifestCallback;


    public SmoothStreamingLoader(Context context, String userAgent, String url, n5.g_2 drmProvider) {
        this.context = context;
        this.userAgent = userAgent;
        // The check runs on w_2.I(url), but the stored value is always built from the original
        // url: either url itself or url followed by "/Manifest".
        this.manifestUrl = w_2.I(url).endsWith("/manifest") ? url : url + "/Manifest";
        this.drmProvider = drmProvider;
    }

    @Override
    public void load(PlayerHost playerHost) {
        // Each load builds a new callback and fetcher; only the latest one is kept for cancel.
        manifestCallback = new ManifestCallback(context, userAgent, manifestUrl, drmProvider, playerHost);
        manifestCallback.start();
    }

    @Override
    public void cancel() {
        // This does not stop the fetcher. It sets a flag that makes a and b return without
        // reporting to the host, then drops the reference.
        if (manifestCallback != null) {
            manifestCallback.cancel();
            manifestCallback = null;
        }
    }

    private static final class ManifestCallback implements ManifestFetcher.e_2<c_2> {
        private final Context context;
        private final String userAgent;
        private final n5.g_2 drmProvider;
        private final PlayerHost playerHost;
        private final ManifestFetcher<c_2> manifestFetcher;

        /**
         * Set by cancel and checked at the start of both a and b.
         */
        private boolean cancelled;

        public ManifestCallback(Context context, String userAgent, String url, n5.g_2 drmProvider, PlayerHost playerHost) {
            this.context = context;
            this.userAgent = userAgent;
            this.drmProvider = drmProvider;
            this.playerHost = playerHost;
            SmoothStreamingManifestParser parser = new SmoothStreamingManifestParser();
            // This same fetcher is later handed to every chunk source in b.
            this.manifestFetcher = new ManifestFetcher<>(url, new i_2(userAgent, null), parser);
        }

        @Override
        public void a(IOException exception) {
            // A cancelled load reports nothing to the host, not even errors.
            if (cancelled) {
                return;
            }
            playerHost.onRenderersError(exception);
        }

        public void cancel() {
            cancelled = true;
        }

        public void start() {
            manifestFetcher.m(playerHost.getMainHandler().getLooper(), this);
        }

        @Override
        public void b(c_2 manifest) {
            if (cancelled) {
                return;
            }

            Handler mainHandler = playerHost.getMainHandler();
            // One load control instance is shared by all three sample sources built below.
            k5.d_2 loadControl = new k5.d_2(new e6.g_2(65536));
            h_2 eventListener = new h_2(mainHandler, playerHost);

            // Build the video/audio/text renderers.
            n5.h_2<n5.e_2> drmSessionManager = null;
            // drmSessionManager stays null when the manifest has no protection element, and that
            // null is passed to the video and audio renderers.
            c_2.a_2 protectionElement = manifest.e;
            if (protectionElement != null) {
                // With protection present and w_2.a below 18, the host receives an
                // UnsupportedDrmException and no renderers are built.
                if (w_2.a < 18) {
                    playerHost.onRenderersError(new UnsupportedDrmException(1));
                    return;
                }
                try {
                    // If creating the session manager throws UnsupportedDrmException, the
                    // exception is reported to the host and renderer construction stops.
                    drmSessionManager = n5.h_2.o(protectionElement.a, playerHost.getPlaybackLooper(), drmProvider, null, playerHost.getMainHandler(), playerHost);
                } catch (UnsupportedDrmException e) {
                    playerHost.onRenderersError(e);
                    return;
                }
            }

            // Each track type gets its own data source and chunk source. Only the video chunk
            // source receives a k_2.a_2 listener; the audio and text ones receive null.
            j dataSource = new j(context, eventListener, userAgent);
            b_2 chunkSource = new b_2(manifestFetcher, a_2.d(context, true, false), dataSource,
                    new k_2.a_2(eventListener), 30000L);
            // The buffer sizes for video, audio and text (13107200, 3538944 and 131072) are 200,
            // 54 and 2 times the 65536 passed to e6.g_2. The final argument, 0, 1 or 2, matches
            // each renderer's index in the array below.
            m5.f_2 sampleSource = new m5.f_2(chunkSource, loadControl, 13107200, mainHandler, playerHost, 0);
            f_2 audioCapabilities = f_2.a;
            g_2 videoRenderer = new g_2(context, sampleSource, audioCapabilities, 1,
                    5000L, drmSessionManager, true, mainHandler, playerHost, 50);

            dataSource = new j(context, eventListener, userAgent);
            chunkSource = new b_2(manifestFetcher, a_2.b(), dataSource, null, 30000L);
            sampleSource = new m5.f_2(chunkSource, loadControl, 3538944, mainHandler, playerHost, 1);
            e_2 audioRenderer = new e_2(sampleSource, audioCapabilities, drmSessionManager,
                    true, mainHandler, playerHost, l5.a_2.a(context), 3);

            dataSource = new j(context, eventListener, userAgent);
            chunkSource = new b_2(manifestFetcher, a_2.c(), dataSource, null, 30000L);
            sampleSource = new m5.f_2(chunkSource, loadControl, 131072, mainHandler, playerHost, 2);
            y5.h_2 textRenderer = new y5.h_2(sampleSource, playerHost, mainHandler.getLooper());

            // Invoke the callback.
            com.google.android.exoplayer.k_2[] renderers = new com.google.android.exoplayer.k_2[4];
            // The array has four slots but only three are filled, so index 3 is still null when
            // the array is passed to onRenderers.
            renderers[0] = videoRenderer;
            renderers[1] = audioRenderer;
            renderers[2] = textRenderer;
            playerHost.onRenderers(renderers, eventListener);
        }

    }

}
