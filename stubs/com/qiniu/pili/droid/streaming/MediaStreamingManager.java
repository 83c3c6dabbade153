// Stand-in for the streaming SDK's camera and RTMP pusher, a device: it has no camera and sends
// nothing, but keeps the SDK's rules. It needs StreamingEnv.init first; resume after prepare
// reports PREPARING then READY; streaming starts only when ready with a publish URL; destroy
// releases it.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

/**
 * The session, status and audio callback setters drop their argument, so nothing here ever calls
 * those callbacks, while the SDK calls them as it records and streams; state is only the two flags
 * plus what prepare and setStreamingProfile store.
 */
public class MediaStreamingManager {
    private CameraStreamingSetting setting;
    private StreamingProfile profile;
    private StreamingStateChangedListener stateListener;
    private boolean ready;
    private boolean streaming;

    public MediaStreamingManager(Context context, GLSurfaceView preview, AVCodecType codecType) {
        if (StreamingEnv.context == null) {
            throw new IllegalStateException("StreamingEnv.init must be called first");
        }
    }

    public boolean prepare(CameraStreamingSetting setting, StreamingProfile profile) {
        this.setting = setting;
        this.profile = profile;
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
    }

    public void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    public boolean resume() {
        if (setting == null) return false;
        report(StreamingState.PREPARING);
        ready = true;
        report(StreamingState.READY);
        return true;
    }

    public void pause() {
        ready = false;
    }

    public synchronized boolean startStreaming() {
        if (!ready || profile == null || profile.publishUrl == null) return false;
        streaming = true;
        report(StreamingState.STREAMING);
        return true;
    }

    public synchronized boolean stopStreaming() {
        if (!streaming) return false;
        streaming = false;
        report(StreamingState.SHUTDOWN);
        return true;
    }

    public synchronized void destroy() {
        ready = false;
        streaming = false;
        stateListener = null;
    }

    public boolean switchCamera() {
        setting.setCameraId(setting.getCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        return true;
    }

    private void report(StreamingState state) {
        if (stateListener != null) stateListener.onStateChanged(state, null);
    }
}
