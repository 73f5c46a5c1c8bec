/*
 * Plays one or more help videos in turn inside a container layout. onCreate runs findView,
 * initData and initView in that order, then calls playVideo only when both URL lists from the
 * intent are non-empty. playVideo builds a new VideoView for the entry at videoIndex and gets its
 * path from getOverrideText, so a stored JSON string can replace the default URL for each key. The
 * completion callback moves videoIndex forward, wrapping to 0, and calls playVideo again when
 * there is more than one key. The loading dialog and the shared media controller are shown and
 * hidden around each load.
 */
package com.dralavia.periodcalendar.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import data.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

import com.dralavia.periodcalendar.report.ErrorReporter;
import util.ToastUtil;

public class HelpWebviewActivity extends BaseSettingActivity {

    private MediaController mediaController;
    /**
     * Keys used to look up override URLs; entry i pairs with entry i in urlValues, and the size of
     * this list sets how many videos are cycled.
     */
    private ArrayList<String> urlKeys;
    /**
     * Default URLs, read at the same index as urlKeys; an index past its end throws inside
     * playVideo, where the catch reports it and dismisses the dialog.
     */
    private ArrayList<String> urlValues;
    private RelativeLayout videoLayout;
    /**
     * Index of the video now loaded; the completion callback keeps it between 0 and
     * urlKeys.size()-1 by wrapping back to 0.
     */
    private int videoIndex = 0;
    private int titleRes;
    private ProgressDialog loadingDialog;

    // A stored JSON config may replace the default URL for the given key
    private String getOverrideText(String key, String defaultUrl) {
        String url = defaultUrl;
        try {
            String json = SettingsStore.getVideoUrlJson(this);
            // An empty stored string means there are no overrides, so the default is returned
            // without parsing.
            if (!json.equals("")) {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has(key)) {
                    // Malformed JSON throws JSONException, which is caught below, and url keeps
                    // the default. Example: stored {"EN_BACKUP_TO_GD":"x"} returns x for that key,
                    // and the default for any other key.
                    url = (String) jsonObject.get(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    private void playVideo() {
        try {
            final VideoView videoView = new VideoView(this);
            videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            // Each call replaces the previous VideoView, so only one player is attached to the
            // layout at a time.
            videoLayout.removeAllViews();
            videoLayout.addView(videoView);
            videoView.setZOrderOnTop(true);
            videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            videoView.setVideoPath(
                getOverrideText(urlKeys.get(videoIndex), urlValues.get(videoIndex)));
            videoView.setMediaController(mediaController);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(HelpWebviewActivity.this, e);
                    }
                    // The controller is shown for 15 seconds only before the first video; later
                    // videos in a cycle start without it.
                    if (videoIndex == 0) {
                        mediaController.show(15000);
                    }
                    videoView.start();
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Move to the next video, or wrap after the last. Example: with three keys and
                    // videoIndex 2, 3 is not greater than 3, so it resets to 0.
                    if (urlKeys.size() > videoIndex + 1) {
                        videoIndex++;
                    } else {
                        videoIndex = 0;
                    }

                    // With several videos playback loops, and the dialog is shown again until the
                    // next onPrepared dismisses it; a single video stops and leaves the controller
                    // visible.
                    if (urlKeys.size() > 1) {
                        loadingDialog.show();
                        mediaController.hide();
                        playVideo();
                    } else {
                        mediaController.show(15000);
                    }
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(HelpWebviewActivity.this, e);
                    }
                    ToastUtil.show(
                        new WeakReference<>(HelpWebviewActivity.this),
                        getString(R.string.video_network_error),
                        "显示toast/视频帮助页/加载视频失败");
                    // Returning true marks the error as handled, so the player does not also call
                    // the completion listener.
                    return true;
                }
            });
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
            try {
                loadingDialog.dismiss();
            } catch (Exception e2) {
                ErrorReporter.getInstance().report(this, e2);
            }
        } catch (Error e) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e2) {
                ErrorReporter.getInstance().report(this, e2);
            }
        }
    }

    @Override
    public void setTAG() {
        TAG = "帮助视频播放界面";
    }

    @Override
    public void findView() {
        videoLayout = findViewById(R.id.video_layout);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loding));
        // The dialog is shown before any URL is read. The prepared or error callbacks, playVideo's
        // failure path, or onCreate when there is nothing to play, dismiss it.
        loadingDialog.show();
        mediaController = new MediaController(this, false);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The unchecked casts expect ArrayList<String> extras; a missing extra gives null, which
        // onCreate checks before playing.
        urlKeys = (ArrayList<String>) intent.getSerializableExtra("url_key");
        urlValues = (ArrayList<String>) intent.getSerializableExtra("url_value");
        // Falls back to the main settings title resource when no title extra is sent.
        titleRes = intent.getIntExtra("title", R.string.main_setting);
    }

    @Override
    public void initView() {
        setTitle(getString(titleRes));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewCustom(R.layout.setting_help_webview);

        findView();
        initData();
        initView();

        // Both lists must be non-null and non-empty; otherwise the dialog shown in findView is
        // dismissed and nothing plays.
        if (urlKeys != null && urlKeys.size() > 0 && urlValues != null && urlValues.size() > 0) {
            playVideo();
        } else {
            loadingDialog.dismiss();
        }
    }

}
