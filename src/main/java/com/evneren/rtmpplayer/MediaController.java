/*
 * Inflates the media_controller layout and turns its two buttons into callbacks. The full-screen
 * button reports whether to enter or leave full screen, and the speed button opens a list dialog
 * whose choice is reported as a speed number. The activity and both listeners arrive later through
 * setters and are read only inside the click handlers, so all three must be set before either
 * button is tapped. setLiveStreaming hides the speed button for live streams.
 */
package com.evneren.rtmpplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.IMediaController;

/**
 * The player's controls: full screen, and the play speed for streams that are not live.
 */
public class MediaController extends FrameLayout implements IMediaController {
    /**
     * Used both to read the current orientation and as the dialog's context; it is set only
     * through setContext, never taken from the view's own context.
     */
    private Activity activity;
    private OnFullScreenListener onFullScreenListener;
    private OnClickSpeedAdjustListener onClickSpeedAdjustListener;

    public interface OnFullScreenListener {
        void onFullScreen(boolean isFullScreen);
    }

    public interface OnClickSpeedAdjustListener {
        void onChangeSpeed(int speed);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.media_controller, this);
        findViewById(R.id.full_screen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full screen is landscape; the back button may have left it since the last tap.
                onFullScreenListener.onFullScreen(activity.getRequestedOrientation()
                        != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        findViewById(R.id.speed).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The items come from the speeds array resource, so their order decides which
                // speed each index reports.
                new AlertDialog.Builder(activity).setItems(R.array.speeds, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog index is zero-based, so the first item reports speed 1 and
                        // the third reports 3.
                        onClickSpeedAdjustListener.onChangeSpeed(which + 1);
                    }
                }).show();
            }
        });
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public void setLiveStreaming(boolean isLiveStreaming) {
        findViewById(R.id.speed).setVisibility(isLiveStreaming ? GONE : VISIBLE);
    }

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        onFullScreenListener = listener;
    }

    public void setOnClickSpeedAdjustListener(OnClickSpeedAdjustListener listener) {
        onClickSpeedAdjustListener = listener;
    }
}
