// Stand-in for the player SDK's video view, a decoder and renderer: there is no stream, so it only
// keeps what it is given and reports nothing by itself; the host plays the stream's part through
// the listeners it keeps.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

/**
 * Every setter only stores its argument in the public field beside it, and start, pause and
 * stopPlayback only flip playing, with stopPlayback also clearing videoPath; the SDK's view opens,
 * decodes and draws the stream instead, so a host reads these public fields to see what was asked
 * of it.
 */
public class PLVideoTextureView extends FrameLayout {
    public String videoPath;
    public boolean looping;
    public AVOptions options = new AVOptions();
    public View bufferingIndicator;
    public View coverView;
    public IMediaController mediaController;
    public PLOnPreparedListener onPrepared;
    public PLOnInfoListener onInfo;
    public PLOnVideoSizeChangedListener onVideoSizeChanged;
    public PLOnBufferingUpdateListener onBufferingUpdate;
    public PLOnCompletionListener onCompletion;
    public PLOnErrorListener onError;
    public int playSpeed = 65537;
    public int aspectRatio;
    public int orientation;
    public boolean playing;

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setCoverView(View view) {
        coverView = view;
    }

    public void setMediaController(IMediaController controller) {
        mediaController = controller;
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfo = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        onVideoSizeChanged = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onError = listener;
    }

    public void setPlaySpeed(int speed) {
        playSpeed = speed;
    }

    public void setDisplayAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    public int getDisplayAspectRatio() {
        return aspectRatio;
    }

    public void setDisplayOrientation(int degree) {
        orientation = degree;
    }

    /** What it holds: the options it was given. */
    public AVOptions getMetadata() {
        return options;
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        videoPath = null;
    }
}
