/*
 * Stand-in for the Alibaba Cloud video player AliVcMediaPlayer (com.alivc.player), which no
 * registry serves here. It decodes and shows nothing: prepareToPlay reports prepared on the main
 * looper, and play, pause, stop and destroy keep the player's state (stop also reports stopped).
 * No frames, sound data, errors or completion are ever reported.
 */
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;

public class AliVcMediaPlayer implements MediaPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final SurfaceView surfaceView;
    private Surface surface;
    private String url;
    private boolean prepared;
    private boolean playing;
    private boolean destroyed;

    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerPcmDataListener pcmDataListener;
    private MediaPlayerFrameInfoListener frameInfoListener;
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerCompletedListener completedListener;
    private MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayerStoppedListener stoppedListener;
    private MediaPlayerCircleStartListener circleStartListener;
    private MediaPlayerSEIDataListener seiDataListener;

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void setSurfaceChanged() {
    }

    public void prepareToPlay(String url) {
        this.url = url;
        prepared = false;
        playing = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
    }

    public void play() {
        if (prepared && !destroyed) {
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        prepared = false;
        if (stoppedListener != null) {
            stoppedListener.onStopped();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void destroy() {
        destroyed = true;
        playing = false;
        prepared = false;
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setPcmDataListener(MediaPlayerPcmDataListener listener) {
        pcmDataListener = listener;
    }

    public void setFrameInfoListener(MediaPlayerFrameInfoListener listener) {
        frameInfoListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        completedListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setStoppedListener(MediaPlayerStoppedListener listener) {
        stoppedListener = listener;
    }

    public void setCircleStartListener(MediaPlayerCircleStartListener listener) {
        circleStartListener = listener;
    }

    public void setSEIDataListener(MediaPlayerSEIDataListener listener) {
        seiDataListener = listener;
    }
}
