package nl.jaldatix.reader.modules;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.interfaces.OnModuleListener;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * Video module. A Youtube module shows the web page in its Content; a player module plays the
 * downloaded file of its first image entry or else the address in its Content, starting by
 * itself (PlayerAuto) or on a tap (PlayerManual; a further tap pauses).
 */
public class PDFVideoPlayer extends FrameLayout implements CleanUpListener, OnModuleListener {

    private Module mModule;
    private WebView mWebView;
    private VideoView mVideoView;

    public PDFVideoPlayer(Context context) {
        super(context);
    }

    public void initModule(Module module, Context context, OverlayView overlay) {
        mModule = module;
        if (module.ModuleType == Module.ModuleTypes.Youtube) {
            mWebView = new WebView(context);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.loadUrl(module.Content);
            addView(mWebView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            mVideoView = new VideoView(context);
            mVideoView.setVideoPath(overlay.getMediaPath(module));
            mVideoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                    } else {
                        mVideoView.start();
                    }
                }
            });
            addView(mVideoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onInit() {
        if (mModule.ModuleType == Module.ModuleTypes.PlayerAuto) {
            mVideoView.start();
        }
    }

    @Override
    public void sendInCleanupCrew() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        } else {
            mWebView.destroy();
        }
    }
}
