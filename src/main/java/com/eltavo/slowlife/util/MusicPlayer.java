package com.eltavo.slowlife.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps one shared MediaPlayer as a lazily created singleton and passes its events to registered
 * PlayerListener objects. play resets the player and starts async preparation;
 * PlayerPreparedListener then sets prepared and duration and schedules ProgressTask every second
 * on timer. startPlayback starts a PlayThread that waits for prepared, so it belongs after play.
 * The package's listener classes read and write these fields directly.
 */
public class MusicPlayer {
    MediaPlayer player;
    public static String currentTrackId = "";
    public static String homeTrackId = "";
    Timer timer;
    /**
     * Copy-on-write lets the timer thread and player callbacks iterate over the listeners while
     * others are added or removed.
     */
    CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<PlayerListener>();
    private static volatile MusicPlayer instance;
    ProgressTask progressTask;
    /**
     * Volatile because PlayThread polls it from its own thread; the error listener also sets it to
     * true so that wait ends.
     */
    volatile boolean prepared = false;
    int duration = -1;

    private MusicPlayer() {
        initPlayer();
    }

    /**
     * Double-checked locking on the volatile field creates the player at most once across threads;
     * release clears it so the next call builds a new one.
     */
    public static MusicPlayer getInstance() {
        if(instance == null) {
            synchronized (MusicPlayer.class) {
                if(instance == null) {
                    instance = new MusicPlayer();
                }
            }
        }
        return instance;
    }

    public void addListener(PlayerListener listener){
        listeners.add(listener);
    }

    public void removeListener(PlayerListener listener){
        listeners.remove(listener);
    }

    public void play(String url) {
        try {
            // Cleared first so isLoading reports true and a waiting PlayThread keeps waiting until
            // the new source is prepared.
            prepared = false;
            player.reset();
            player.setDataSource(url);
            player.prepareAsync();
            for(PlayerListener listener : listeners) {
                listener.onStateChanged(true);
            }

        } catch (Exception e) {
            // setDataSource and prepareAsync can throw for a bad source or state; listeners get
            // the same message the error listener sends.
            for(PlayerListener listener : listeners) {
                listener.onError("歌曲格式错误，无法播放.");
            }
            LogUtil.log(e.toString());
        }
    }


    public void startPlayback() {
        new Thread(new PlayThread(this)).start();
    }
    /** Receives playback state, progress, completion and error callbacks */
    public interface PlayerListener {
        void onStateChanged(boolean isBuffering);

        void onProgress(int duration, int currentPosition);

        void onCompletion();

        void onError(String s);
    }

    public void pause() {
        if (isPlaying())
            player.pause();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isLoading() {
        return !prepared;
    }

    public void reset() {
        prepared = false;
        duration = -1;
        if (player != null) {
            player.reset();
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void release() {
        reset();
        if (player != null) {
            player.release();
            player = null;
        }
        listeners.clear();
        listeners = null;
        instance = null;
        System.gc();
    }

    private void initPlayer() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // setup listeners
        player.setOnErrorListener(new PlayerErrorListener(this));
        player.setOnPreparedListener(new PlayerPreparedListener(this));
        player.setOnCompletionListener(new PlayerCompletionListener(this));

    }
    class ProgressTask extends TimerTask {

        @Override
        public void run() {
            // Within one second of the end, listeners get a final full-progress update and the
            // task cancels itself; for example, duration 180000 and position 179500 report 180000
            // of 180000.
            if (duration - player.getCurrentPosition() < 1000) {
                for(PlayerListener listener : listeners) {
                    listener.onProgress(duration, duration);
                }
                progressTask.cancel();
                progressTask = null;
            } else {
                for(PlayerListener listener : listeners) {
                    listener.onProgress(duration, player.getCurrentPosition());
                }
            }
        }
    }
}
