/*
 * Creates the MediaPlayer with the view and prepares it asynchronously in initModule. A play
 * request made before the player is prepared is stored in a flag and carried out by the prepared
 * listener. onInit, sent when the page becomes active, starts auto modules. sendInCleanupCrew
 * releases the player, so the view must not play afterwards.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;

import com.example.nmreaderlib.R;

import java.io.IOException;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.interfaces.OnModuleListener;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * Audio module: a play/pause button for the module's sound, the downloaded file of its first
 * image entry or else the address in its Content. An AudioAuto module starts when its page opens.
 */
public class PDFAudioPlayer extends ImageButton implements CleanUpListener, OnModuleListener {

    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private Module mModule;
    /**
     * Set only by the prepared callback; start() is called only once it is true.
     */
    private boolean mPrepared = false;
    /**
     * Remembers a tap or an auto start that came before preparation finished.
     */
    private boolean mPlayWhenPrepared = false;

    public PDFAudioPlayer(Context context) {
        super(context);
    }

    public void initModule(Module module, Context context, OverlayView overlay) {
        mModule = module;
        setImageResource(R.drawable.ic_play);
        String source = overlay.getMediaPath(module);
        // The listener is installed before prepareAsync so the prepared callback cannot be missed.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mPlayWhenPrepared) {
                    play();
                }
            }
        });
        try {
            mMediaPlayer.setDataSource(source);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button toggles: while playing it pauses and shows the play icon again.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    setImageResource(R.drawable.ic_play);
                } else {
                    play();
                }
            }
        });
    }

    /**
     * Starts now and shows the pause icon, or defers until onPrepared calls this again.
     */
    private void play() {
        if (mPrepared) {
            mMediaPlayer.start();
            setImageResource(R.drawable.ic_pause);
        } else {
            mPlayWhenPrepared = true;
        }
    }

    /**
     * Hands out the live player, which sendInCleanupCrew releases, so callers must not keep it
     * past cleanup.
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public void onInit() {
        // Other audio types wait for a tap.
        if (mModule.ModuleType == Module.ModuleTypes.AudioAuto) {
            play();
        }
    }

    @Override
    public void sendInCleanupCrew() {
        mMediaPlayer.release();
    }
}
