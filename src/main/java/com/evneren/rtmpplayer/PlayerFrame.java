/*
 * Embeds a video player in a Weex page as a native component whose host view is an inflated
 * FrameLayout holding a PLVideoTextureView, a loading view, a cover view and a MediaController.
 * Six Weex properties are stored in fields, and settingVars hands them to the player only after
 * all six have arrived. Player and controller callbacks are turned into Weex events ("prepare",
 * "playStop", "fullScreen", "back", "share"). The isPortrait and isOverWide flags are shared by
 * the full-screen listener and the size-change listener, and together they pick the display aspect
 * mode.
 */
package com.evneren.rtmpplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.evneren.rtmpplayer.utils.Config;
import com.evneren.rtmpplayer.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class PlayerFrame extends WXComponent<FrameLayout> {
    private static final String TAG = "PlayerFrame";
    private String mVideoPath = null;
    private boolean isLiveStreaming = true;
    private boolean looping = false;
    int codec = 1;
    boolean cache = false;
    int startPos = 0;
    private int mRotation = 0;

    private PLVideoTextureView mVideoView;
    private View mLoadingView;
    private MediaController mediaController = null;
    private Activity activity;
    AVOptions options;
    private boolean isOverWide = false;
    private boolean isPortrait = true;



    public PlayerFrame(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @JSMethod
    public void setWidthHeight(int w, int h) {
        ViewGroup.LayoutParams layoutParams = getHostView().getLayoutParams();
        // The layout params are written back only when a size really differs, so repeated calls
        // with the same size do not trigger another layout pass.
        if (layoutParams.height != h || layoutParams.width != w ) {
            layoutParams.width = w;
            layoutParams.height = h;
            getHostView().setLayoutParams(layoutParams);
        }
    }

    @WXComponentProp(name = "videoPath")
    public void setVideoPath(String videoPath) {
        this.mVideoPath = videoPath;
        // Each property setter adds its own flag to vars; the six flags are distinct powers of two
        // (1, 16, 256, 4096, 65536, 1048576), so each one marks its own property.
        settingVars(1);
    }
    @WXComponentProp(name = "looping")
    public void setLooping(boolean looping) {
        this.looping = looping;
        settingVars(16);
    }
    @WXComponentProp(name = "isLiveStreaming")
    public void setLiveStreaming(boolean isLiveStreaming) {
        this.isLiveStreaming = isLiveStreaming;
        settingVars(256);
    }

    @WXComponentProp(name = "codec")
    public void setCodec(int codec) {
        this.codec = codec;
        settingVars(4096);
    }
    @WXComponentProp(name = "cache")
    public void setCache(boolean cache) {
        this.cache = cache;
        settingVars(65536);
    }
    @WXComponentProp(name = "startPos")
    public void setStartPos(int startPos) {
        this.startPos = startPos;
        settingVars(1048576);
    }

    @JSMethod
    public void setTitle(String title) {
        TextView tv_title = getHostView().findViewById(R.id.tv_title);
        tv_title.setText(title);
    }

    /**
     * Accumulates the property flags; reset to 0 whenever a new host view is created.
     */
    int vars = 0;

    // Applies the options once every property has been set exactly once.
    private void settingVars(int num) {
        vars += num;
        // The target is 1 + 16 + 256 + 4096 + 65536 + 1048576 = 1118481, so any other running sum,
        // including a partial one, returns here without touching the player.
        if( vars != (1 + 16 + 256 + 4 * 1024 + 64 * 1024 + 16 * 65536)) return;
        // mVideoView and options are read here, so the host view must already be built by the time
        // the last of the six properties arrives.
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.setLooping(looping);

        options.setInteger("live-streaming",isLiveStreaming?1:0);
        options.setInteger("mediacodec", codec);
        // A cache directory is set only for non-live playback with cache on; for live streams the
        // cache flag is ignored.
        if (!isLiveStreaming && cache) {
            options.setString("cache-dir", Config.DEFAULT_CACHE_DIR);
        }
        // startPos is scaled by 1000 before use, so a startPos of 5 becomes 5000; live streams get
        // no start position.
        if(!isLiveStreaming) options.setInteger("start-position",startPos * 1000);
        mVideoView.setAVOptions(options);

        // mediaController is still null if no host view has been inflated, hence the check.
        if(mediaController != null)mediaController.setLiveStreaming(isLiveStreaming);

    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        // Resets the property counter so that the properties set on this new view are counted from
        // zero.
        vars = 0;
        FrameLayout fl = null;
        // When the context is not an Activity, nothing is inflated, null is returned and the
        // player fields stay unset.
        if( context instanceof Activity ) {
            activity = (Activity) context;
            // Keeps the screen on for as long as the window carries this flag.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            fl = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.capture, null);
            mVideoView = fl.findViewById(R.id.VideoView);
            this.mLoadingView = fl.findViewById(R.id.LoadingView);
            View coverView = fl.findViewById(R.id.CoverView);
            mVideoView.setBufferingIndicator(this.mLoadingView);
            mVideoView.setCoverView(coverView);
            mVideoView.setOnPreparedListener(this.mOnPreparedListener);

            mediaController = fl.findViewById(R.id.media_ctrl);
            mediaController.setOnClickSpeedAdjustListener(this.mOnClickSpeedAdjustListener);
            mediaController.setContext(activity);
            mediaController.setLiveStreaming(isLiveStreaming);
            mVideoView.setMediaController(mediaController);
            mVideoView.setOnInfoListener(this.mOnInfoListener);
            mediaController.setOnFullScreenListener(this.mFSListener);
            mVideoView.setOnVideoSizeChangedListener(this.mOnVideoSizeChangedListener);
            mVideoView.setOnBufferingUpdateListener(this.mOnBufferingUpdateListener);
            mVideoView.setOnCompletionListener(this.mOnCompletionListener);
            mVideoView.setOnErrorListener(this.mOnErrorListener);


            // A fresh AVOptions object is created with each host view; settingVars adds its values
            // to this object later.
            options = new AVOptions();
            options.setInteger("timeout", 3000);

            options.setInteger("log-level", 0);

            fl.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In landscape the back button first leaves full screen and does not fire
                    // "back"; only in portrait does the page get the event.
                    if(!isPortrait) {
                        mFSListener.onFullScreen(false);
                        return;
                    }
                    Map<String,Object> detail = new HashMap<>();
                    detail.put("detail", "true");
                    fireEvent("back",detail);
                }
            });

            fl.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the back button, share leaves full screen and still fires the "share"
                    // event.
                    if(!isPortrait) {
                        mFSListener.onFullScreen(false);
                    }
                    Map<String,Object> detail = new HashMap<>();
                    detail.put("detail", "true");
                    fireEvent("share",detail);
                }
            });



        }

        return fl;
    }
    @Override
    public void onActivityDestroy() {
        // Playback is stopped before the base class handles the destroy.
        mVideoView.stopPlayback();
        super.onActivityDestroy();
    }


    @Override
    public void onActivityPause() {
        // The player is paused before the base class pause, and on resume the base class runs
        // first and the player is restarted afterwards.
        mVideoView.pause();
        super.onActivityPause();

    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        mVideoView.start();

    }

    @JSMethod
    public void rotate(int degree) {
        mVideoView.setDisplayOrientation(degree);
    }

    @JSMethod
    public void startPlay() {
        // Guards against calls that arrive before a host view has been created.
        if(mVideoView != null) {
            mVideoView.start();
        }
    }

    /**
     * Codes sent as the "detail" string of the "playStop" event, so the page can tell normal
     * completion from the error cases.
     */
    private static final int STOP_NORMALLY = 0;
    private static final int ERR_IO = 1;
    private static final int ERR_OPEN_FAILED = 2;
    private static final int ERR_SEEK_FAILED = 3;
    private static final int ERR_UNKNOWN = 4;
    private static final int STOP_IO = 5;

    private PLOnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            Log.i(TAG, "onVideoSizeChanged: width = " + width + ", height = " + height);
            // A zero height is skipped because the ratio would come out infinite or NaN.
            if (height == 0) {
                return;
            }
            float aspectRatio = width / (float)height;
            // For example, 1920x800 gives 2.4, which is above 16/9 (about 1.78), so the video
            // counts as over-wide; 1920x1080 gives exactly 16/9 and does not.
            isOverWide = aspectRatio > 16 / 9f;

            notifyDisplayAspectRatioChange();

            // The controller is laid out and redrawn again because the video's display mode may
            // just have changed.
            mediaController.requestLayout();
            mediaController.invalidate();
        }
    };


    private PLOnPreparedListener mOnPreparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int preparedTime) {
            Log.i(TAG, "On Prepared ! prepared time = " + preparedTime + " ms");
            Map<String,Object> detail = new HashMap<>();
            detail.put("detail", "true");
            fireEvent("prepare",detail);

        }
    };

    // A video wider than 16:9 shown in portrait uses a different aspect mode.
    private void notifyDisplayAspectRatioChange() {

        // Mode 2 is used only when both flags hold, so the same over-wide video goes back to mode
        // 1 once the screen is in landscape.
        if (isPortrait && isOverWide) {
            mVideoView.setDisplayAspectRatio(2);
        }
        else {

            mVideoView.setDisplayAspectRatio(1);
        }
    }

    private MediaController.OnFullScreenListener mFSListener = new MediaController.OnFullScreenListener() {
        @Override
        public void onFullScreen(boolean isFullScreen) {
            // Full screen and portrait are treated as opposites, so this flag drives both the
            // requested orientation and the aspect choice below.
            isPortrait = !isFullScreen;
            if (isPortrait) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            Map<String,Object> detail = new HashMap<>();
            // The detail is the string "true" or "false".
            detail.put("detail", isFullScreen + "");
            fireEvent("fullScreen",detail);

            // The aspect mode is recomputed after the orientation changes because it depends on
            // isPortrait.
            notifyDisplayAspectRatioChange();
        }
    };

    private PLOnInfoListener mOnInfoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            Log.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
            switch (what) {
                // Codes 701 and 10002 toggle the loading view; 702 has no statements of its own
                // and falls through to hide it.
                case 701:
                    // buffering started
                    mLoadingView.setVisibility(View.VISIBLE);
                    break;
                case 702:
                    // buffering ended
                case 10002:
                    // audio rendering started
                    mLoadingView.setVisibility(View.GONE);
                    break;
                // Code 3 also hides the loading view, and extra holds the first render time in
                // milliseconds, as the log line shows.
                case 3:
                    mLoadingView.setVisibility(View.GONE);
                    Log.i(TAG, "first video render time: " + extra + "ms");
                    break;
                case 10001:
                    Log.i(TAG, "Rotation changed: " + extra);
                    break;
                case 10003:
                    Log.i(TAG, "Gop Time: " + extra);
                    break;
                case 802:
                    Log.i(TAG, "Hardware decoding failure, switching software decoding!");
                    break;
                case 340:
                    Log.i(TAG, mVideoView.getMetadata().toString());
                    break;
                case 200:
                    Log.i(TAG, "Connected !");
                    break;
                default:
                    break;
            }
        }
    };

    private PLOnBufferingUpdateListener mOnBufferingUpdateListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            Log.i(TAG, "onBufferingUpdate: " + percent);
        }
    };
    private PLOnCompletionListener mOnCompletionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            Log.d(TAG, "Play Completed !");
            Map<String,Object> detail = new HashMap<>();
            // Completion always reports STOP_NORMALLY, so listeners can tell it apart from the
            // error codes sent with the same event name.
            detail.put("detail", STOP_NORMALLY + "");
            fireEvent("playStop",detail);
        }
    };
    /**
     * Counts consecutive IO errors handled by the listener below; it is shared across errors and
     * reset only when the IO limit is reached.
     */
    private int reconnect = 0;
    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            // Every error code except the early IO retries leaves this flag true as the listener's
            // return value.
            boolean retry = true;
            Map<String,Object> detail = new HashMap<>();
            Log.e(TAG, "Error happened, errorCode = " + errorCode);

            switch (errorCode) {
                case -2:
                    detail.put("detail", ERR_OPEN_FAILED + "");
                    break;
                case -3:
                    Utils.showToastTips(activity, "IO Error !");
                    // The first three IO errors each raise the count, return false and report
                    // ERR_IO. The fourth finds reconnect at 3, resets it to 0, reports STOP_IO (5)
                    // and returns true.
                    if( reconnect < 3) {
                        reconnect++;
                        retry = false;
                        detail.put("detail", ERR_IO + "");
                        break;
                    }
                    reconnect = 0;
                    detail.put("detail", STOP_IO + "");
                    break;
                case -4:
                    detail.put("detail", ERR_SEEK_FAILED + "");
                    break;
                default:
                    detail.put("detail", ERR_UNKNOWN + "");
                    break;
            }
            // A "playStop" event is fired for every error, each with one of the detail codes
            // chosen above.
            fireEvent("playStop",detail);
            return retry;
        }
    };

    // Play speed is passed as (numerator << 16) | denominator.
    private MediaController.OnClickSpeedAdjustListener mOnClickSpeedAdjustListener = new MediaController.OnClickSpeedAdjustListener() {
        @Override
        public void onChangeSpeed(int speed) {
            switch (speed){
                case 1:
                    // Using the encoding above: 65537 is 1<<16|1 (1x), 196610 is 3<<16|2 (1.5x),
                    // 131073 is 2<<16|1 (2x) and 65538 is 1<<16|2 (0.5x). Any other speed value
                    // leaves the current speed unchanged.
                    mVideoView.setPlaySpeed(65537);
                    break;
                case 2:
                    mVideoView.setPlaySpeed(196610);
                    break;
                case 3:
                    mVideoView.setPlaySpeed(131073);
                    break;
                case 4:
                    mVideoView.setPlaySpeed(65538);
                    break;
            }

        }
    };

    public void onClickSwitchScreen(View v) {
        mVideoView.setDisplayAspectRatio(0);
        mVideoView.getDisplayAspectRatio();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network (null info); otherwise true if that
        // network is connected or still connecting.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
