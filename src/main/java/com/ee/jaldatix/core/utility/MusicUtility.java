/*
 * Holds one lazily created MusicUtility and at most one MediaPlayer, which streams the radio URL
 * and starts playing on its own once preparation finishes; stopping releases that player.
 */
package com.ee.jaldatix.core.utility;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ee.jaldatix.core.constants.CoreApiConstants;

import java.io.IOException;

/**
 * Plays the radio stream; one stream at a time for the whole app.
 */
public class MusicUtility {

    private static MusicUtility instance;
    private MediaPlayer mediaPlayer;

    public static MusicUtility getInstance() {
        if (instance == null) {
            instance = new MusicUtility();
        }
        return instance;
    }

    /**
     * Starts the stream anew; it plays once it is prepared.
     */
    public void startMusic() {
        // Releases any earlier player first, so a repeat call restarts the stream instead of
        // playing two at once.
        StopMusic();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(CoreApiConstants.getRadioStreamUrl());
            // Returns at once; playback begins only in the prepared listener above.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void StopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so a second stop does nothing and startMusic builds a fresh player.
            mediaPlayer = null;
        }
    }
}
