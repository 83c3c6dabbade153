/*
 * Runs a camera live-push screen. It sets up a MediaStreamingManager with a back-camera preview
 * and a streaming profile, and registers itself for the SDK's state, status, audio and session
 * callbacks. Backend calls go through PushUtil.post on worker threads, carry the intent's token,
 * and have their results applied back on the UI thread. A session needs a liveId and an rtmp push
 * URL, set through setLiveId and setServer (for example from an unfinished live found at startup),
 * and startLive refuses to begin until the SDK reports READY. The flags ready, pushing, clicked
 * and showList are shared by click handlers, worker threads and dialogs, while autoHideHandler
 * shows or hides the control layer during a push.
 */
package com.evneren.livepush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePushActivity extends Activity implements
        StreamingStateChangedListener,
        StreamStatusCallback,
        AudioSourceCallback,
        StreamingSessionListener {
    private static final String TAG = "LivePushActivity";
    /**
     * Message codes for autoHideHandler: SHOW displays the controls and schedules a HIDE, STOP
     * keeps them shown by clearing pending messages, and HIDE removes them.
     */
    private static final int SHOW = 0;
    private static final int STOP = 1;
    private static final int HIDE = 2;
    /**
     * Set only by onStateChanged on READY; startLive shows a wait toast until it is true.
     */
    private boolean ready = false;
    /**
     * Set by setLiveTitle; together with liveId it forms the "title chosen" check in startLive.
     */
    private boolean haveTitle = false;
    private boolean showList = false;
    /**
     * True between a successful startStreaming and a successful stopLive; it decides whether the
     * push button and back ask for a stop confirmation.
     */
    private boolean pushing = false;
    /**
     * Push URL last given to setServer; startLive accepts it only when it is non-empty and starts
     * with rtmp.
     */
    private String server = null;
    private String token = null;
    /**
     * -100000 is the sentinel for "no live selected"; startLive rejects it, while stopLive sends
     * whatever value is present.
     */
    private int liveId = -100000;
    private Adapter adapter;
    /**
     * Replaced with a fresh list on every successful selectTitle query and then handed to the
     * adapter.
     */
    private ArrayList<Data> data;
    private ConstraintLayout layout_ui, title_layout;
    private TextView startPush;
    private MediaStreamingManager mMediaStreamingManager;
    private Intent intent;
    private CameraStreamingSetting camerasetting;
    private CameraPreviewFrameView mCameraPreviewSurfaceView;
    private StreamingProfile mProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        // init reads the token from this intent, so the intent must be stored before init runs.
        intent = getIntent();
        init();
    }

    private void init() {
        token = intent.getStringExtra("token");
        // The adapter starts with an empty list and the token; selectTitle fills it later through
        // update.
        adapter = new Adapter(this, new ArrayList<Data>(), token);
        RecyclerView list = findViewById(R.id.title_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        title_layout = findViewById(R.id.title_layout);
        startPush = findViewById(R.id.startPush);
        layout_ui = findViewById(R.id.layout_ui);
        mCameraPreviewSurfaceView = findViewById(R.id.ap_texture);
        // Profile and camera setting are both built before prepare consumes them; the publish URL
        // is not known yet and is added later by setServer, which re-applies the profile.
        mProfile = new StreamingProfile();
        mProfile.setVideoQuality(20)
                .setAudioQuality(11)
                .setEncodingSizeLevel(1)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                .setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto);
        camerasetting = new CameraStreamingSetting();
        camerasetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setContinuousFocusModeEnabled(true)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);
        // Software video and audio codecs are chosen, and all four callback interfaces are routed
        // to this activity right after prepare.
        mMediaStreamingManager = new MediaStreamingManager(this, mCameraPreviewSurfaceView,
                AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        mMediaStreamingManager.prepare(camerasetting, mProfile);
        mMediaStreamingManager.setStreamingStateListener(this);
        mMediaStreamingManager.setStreamingSessionListener(this);
        mMediaStreamingManager.setStreamStatusCallback(this);
        mMediaStreamingManager.setAudioSourceCallback(this);
        // Looks on the server for an unfinished live at startup. Any failure (no body, unparsable
        // JSON, missing data, id or pushUrl) ends the thread quietly and leaves the screen idle.
        new Thread("startStreaming") {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                String result = null;
                try {
                    result = PushUtil.post("https://api.livepush.example/app/liveDynamic/hasLiving",
                            jsonObject.toString(), token);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    return;
                }
                Log.d(TAG, result);
                com.alibaba.fastjson.JSONObject r = JSON.parseObject(result);
                if (r == null) {
                    return;
                }
                com.alibaba.fastjson.JSONObject data = r.getJSONObject("data");
                if (data == null) {
                    return;
                }
                // Both id and pushUrl must be present before anything is applied, so a partial
                // record never sets only one of liveId and server.
                Integer id = data.getInteger("id");
                if (id == null) {
                    return;
                }
                String pushUrl = data.getString("pushUrl");
                if (pushUrl == null) {
                    return;
                }
                // Posted before the dialog so that liveId, server and the profile's publish URL
                // are already set when the user answers; both runnables run on the main thread in
                // posting order.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTitle("");
                        setLiveId(id);
                        setServer(pushUrl);
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Not cancelable, so back or an outside touch cannot dismiss it; the user
                        // must either resume or end the unfinished live.
                        new AlertDialog.Builder(LivePushActivity.this)
                                .setTitle("未完成的直播")
                                .setMessage("你有未完成的直播,是否继续?")
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Resuming goes straight to startStreaming without posting
                                        // startLive. On success, the button text, title lock,
                                        // pushing flag and status badge change exactly as in
                                        // startLive.
                                        if (mMediaStreamingManager.startStreaming()) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    startPush.setText(R.string.stop_push);
                                                    title_layout.setClickable(false);
                                                    pushing = true;
                                                    findViewById(R.id.stat_pushing).setVisibility(View.VISIBLE);
                                                    autoHideHandler.sendEmptyMessage(SHOW);
                                                }
                                            });
                                        }
                                    }
                                })
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining ends the live on the server through stopLive
                                        // without leaving the screen.
                                        stopLive(false);
                                    }
                                })
                                .setCancelable(false)
                                .create().show();
                    }
                });
            }
        }.start();
    }

    /**
     * Tap on the preview area: while pushing, the controls reappear and hide again after two
     * seconds; otherwise they are shown and stay.
     */
    public void showUI(View view) {
        autoHideHandler.sendEmptyMessage(pushing ? SHOW : STOP);
    }

    /**
     * Built with the no-argument constructor during activity construction, so it handles messages
     * on the main thread's looper and the runOnUiThread calls inside it run immediately.
     */
    private Handler autoHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW: {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layout_ui.setVisibility(View.VISIBLE);
                        }
                    });
                    // Each SHOW queues its own HIDE 2000 ms later without cancelling earlier ones.
                    // For example, SHOW at 0 ms and again at 1500 ms hides at 2000 ms and again at
                    // 3500 ms.
                    sendEmptyMessageDelayed(HIDE, 2000);
                    break;
                }
                case STOP: {
                    // Clearing pending HIDE and SHOW messages keeps the layer visible while a
                    // confirmation dialog is open.
                    removeMessages(HIDE);
                    removeMessages(SHOW);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layout_ui.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                }
                case HIDE: {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layout_ui.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    };

    /**
     * The checks run in a fixed order and the first failing one shows its toast: SDK ready, title
     * and liveId chosen, an rtmp server URL, a manager present, and no start already in flight.
     */
    public void startLive(View view) {
        TextView tv = (TextView) view;
        if (!pushing) {
            if (!ready) {
                Toast.makeText(LivePushActivity.this, "直播尚未准备完毕,请稍候", Toast.LENGTH_SHORT).show();
            } else if (!haveTitle || liveId == -100000) {
                Toast.makeText(LivePushActivity.this, "尚未选择标题,请选择标题", Toast.LENGTH_SHORT).show();
            } else if (server == null || server.isEmpty() || !server.startsWith("rtmp")) {
                Toast.makeText(LivePushActivity.this, "未获取到推流地址,请重新选择标题", Toast.LENGTH_SHORT).show();
            } else if (mMediaStreamingManager == null) {
                Toast.makeText(LivePushActivity.this, "内部错误E00001,请联系维护人员", Toast.LENGTH_SHORT).show();
                new RuntimeException("mMediaStreamingManager == null").printStackTrace();
            } else if (clicked) {
                Toast.makeText(LivePushActivity.this, "正在开启直播", Toast.LENGTH_SHORT).show();
            } else {
                // clicked is raised before the thread starts, so a second tap during the request
                // hits the in-flight branch; every path of the thread lowers it again.
                clicked = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("liveId", liveId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String post = null;
                        try {
                            post = PushUtil.post("https://api.livepush.example/app/liveDynamic/startLive",
                                    jsonObject.toString(), token);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Streaming starts only after the startLive request returns a body. The
                        // body's content is not checked. Without a body the tap can be retried.
                        if (post != null) {
                            // startStreaming runs on this worker thread, and only the UI changes
                            // are posted back.
                            if (mMediaStreamingManager.startStreaming()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        clicked = false;
                                        tv.setText(R.string.stop_push);
                                        title_layout.setClickable(false);
                                        pushing = true;
                                        findViewById(R.id.stat_pushing).setVisibility(View.VISIBLE);
                                        autoHideHandler.sendEmptyMessage(SHOW);
                                    }
                                });
                            } else {
                                clicked = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(LivePushActivity.this, "推流开启失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                new RuntimeException("推流开启失败").printStackTrace();
                                Log.e(TAG, "推流开启失败:\nliveId="+liveId+"\nserver="+server);
                            }
                        } else {
                            clicked = false;
                        }
                    }
                }).start();
            }
        } else {
            // While the stop dialog is open, clicked stays true. It is lowered by keep-streaming
            // or cancel here, and by stopLive after a successful stop request.
            clicked = true;
            autoHideHandler.sendEmptyMessage(STOP);
            // The positive button carries the push_no text and keeps streaming, and the negative
            // carries push_yes and stops; stopLive(false) stays on this screen.
            new AlertDialog.Builder(this).setTitle(R.string.stop_push_confirm)
                    .setPositiveButton(R.string.push_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            autoHideHandler.sendEmptyMessage(SHOW);
                            dialog.dismiss();
                            clicked = false;
                        }
                    }).setNegativeButton(R.string.push_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopLive(false);
                    dialog.dismiss();
                }
            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            clicked = false;
                            autoHideHandler.sendEmptyMessage(SHOW);
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Guards against overlapping start or stop flows. It is written from the main thread and, in
     * startLive's failure paths, from its worker thread.
     */
    private boolean clicked = false;

    /**
     * Toolbar back button: while pushing, it asks for confirmation and, if confirmed, stops and
     * then leaves via stopLive(true); otherwise it defers to onBackPressed.
     */
    public void back(View view) {
        if (pushing) {
            autoHideHandler.sendEmptyMessage(STOP);
            new AlertDialog.Builder(this).setTitle(R.string.stop_push_confirm)
                    .setPositiveButton(R.string.push_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            autoHideHandler.sendEmptyMessage(SHOW);
                        }
                    }).setNegativeButton(R.string.push_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopLive(true);
                    dialog.dismiss();
                }
            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            autoHideHandler.sendEmptyMessage(SHOW);
                        }
                    })
                    .create().show();
        } else {
            // pushing is false here, so onBackPressed goes straight to the default behaviour.
            onBackPressed();
        }
    }

    public void switchCamera(View view) {
        if (mMediaStreamingManager != null)
            mMediaStreamingManager.switchCamera();
    }

    /**
     * Fetches up to 1000 pending lives on a worker thread and fills the title list; nothing
     * happens when the request fails or returns an empty body.
     */
    public void selectTitle(View view) {
        new Thread("selectTitle") {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pageSize", 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String result = null;
                try {
                    result = PushUtil.post("https://api.livepush.example/app/liveDynamic/toBeLiveList",
                            jsonObject.toString(), token);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (result == null || result.isEmpty()) return;
                Log.d(TAG, result);
                com.alibaba.fastjson.JSONObject r = JSON.parseObject(result);
                if (r == null) return;
                // The outcome is decided by the msg text. A success text that also contains the
                // no-data text shows a toast; a success text otherwise parses data.list; any other
                // msg, or none, shows a failure toast.
                if (r.getString("msg") != null && r.getString("msg").contains("查询成功")) {
                    if (r.getString("msg").contains("无数据")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LivePushActivity.this, "无数据", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    if (r.getJSONObject("data") == null) return;
                    JSONArray list = r.getJSONObject("data").getJSONArray("list");
                    if (list == null) return;
                    // Each list item maps title, smallPicture, pushUrl and id onto a Data entry,
                    // kept in the server's order.
                    data = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        com.alibaba.fastjson.JSONObject j = list.getJSONObject(i);
                        Data d = new Data();
                        d.title = j.getString("title");
                        d.imgUrl = j.getString("smallPicture");
                        d.server = j.getString("pushUrl");
                        d.liveId = j.getInteger("id");
                        data.add(d);
                    }
                    // The list is animated in only on its first show; later queries while it is
                    // open just refresh the adapter.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.update(data);
                            if (!showList) {
                                showList = true;
                                findViewById(R.id.title_list).setVisibility(View.VISIBLE);
                                findViewById(R.id.title_list).startAnimation(AnimationUtils.loadAnimation(LivePushActivity.this, R.anim.list_show));
                                findViewById(R.id.view_filling).setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LivePushActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }

    /**
     * Reverses selectTitle's first-show step; showList keeps the show and hide animations from
     * repeating.
     */
    public void hideList(View view) {
        if (showList) {
            showList = false;
            findViewById(R.id.view_filling).setVisibility(View.GONE);
            findViewById(R.id.title_list).setVisibility(View.GONE);
            findViewById(R.id.title_list).startAnimation(AnimationUtils.loadAnimation(LivePushActivity.this, R.anim.list_gone));
        }
    }

    @Override
    public int onPreviewFpsSelected(List<int[]> list) {
        return -1;
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        return null;
    }

    /**
     * Only READY changes state, by setting ready; every other state is only logged.
     */
    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        Log.e(TAG, "streamingState = " + streamingState + " extra = " + extra);
        switch (streamingState) {
            case PREPARING:
                Log.e(TAG, "PREPARING");
                break;
            case READY:
                Log.e(TAG, "READY");
                ready = true;
                break;
            case CONNECTING:
                // 连接中
                Log.e(TAG, "连接中");
                break;
            case STREAMING:
                // 推流中
                Log.e(TAG, "推流中");
                break;
            case SHUTDOWN:
                // 直播中断
                Log.e(TAG, "直播中断");
                break;
            case IOERROR:
                // 网络连接失败
                Log.e(TAG, "网络连接失败");
                break;
            case OPEN_CAMERA_FAIL:
                //　打开摄像头失败
                Log.e(TAG, "摄像头打开失败");
                break;
            case DISCONNECTED:
                //　已经断开连接
                Log.e(TAG, "已经断开连接");
                break;
            case TORCH_INFO:
                //　开启闪光灯
                Log.e(TAG, "开启闪光灯");
                break;
            default:

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMediaStreamingManager != null) mMediaStreamingManager.resume();
    }

    @Override
    protected void onPause() {
        // The manager is paused before super.onPause, mirroring onResume, which resumes it after
        // super.onResume.
        if (mMediaStreamingManager != null) mMediaStreamingManager.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaStreamingManager != null) mMediaStreamingManager.destroy();
    }

    @Override
    public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {
        Log.e(TAG, "StreamStatus = " + streamStatus);
    }

    @Override
    public void onAudioSourceAvailable(ByteBuffer byteBuffer, int i, long l, boolean b) {
    }

    @Override
    public boolean onRecordAudioFailedHandled(int i) {
        Log.i(TAG, "onRecordAudioFailedHandled");
        return false;
    }

    /**
     * Restarts streaming on a new thread rather than the callback's thread, and returns false to
     * the SDK.
     */
    @Override
    public boolean onRestartStreamingHandled(int i) {
        Log.i(TAG, "onRestartStreamingHandled");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mMediaStreamingManager != null) mMediaStreamingManager.startStreaming();
            }
        }).start();
        return false;
    }

    /**
     * Tells the server the live has ended and only then stops local streaming. If no body comes
     * back, streaming, pushing and clicked stay as they were, so the stop dialog can be opened
     * again.
     */
    private void stopLive(boolean exit) {
        new Thread("stopStreaming") {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("liveId", liveId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String post = null;
                try {
                    post = PushUtil.post("https://api.livepush.example/app/liveDynamic/stopLive",
                            jsonObject.toString(), token);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (post != null) {
                    // stopStreaming is called on the worker thread, and the UI reset is posted
                    // afterwards.
                    mMediaStreamingManager.stopStreaming();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clicked = false;
                            startPush.setText(R.string.start_push);
                            title_layout.setClickable(true);
                            pushing = false;
                            findViewById(R.id.stat_pushing).setVisibility(View.GONE);
                            // 退出页面
                            if (exit) {
                                // pushing was set false just above, so onBackPressed skips the
                                // confirm dialog and leaves the screen.
                                onBackPressed();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // Same confirmation as back(): while pushing, the system back key opens the stop dialog
        // instead of leaving, and confirming stops through stopLive(true).
        if (pushing) {
            autoHideHandler.sendEmptyMessage(STOP);
            new AlertDialog.Builder(this).setTitle(R.string.stop_push_confirm)
                    .setPositiveButton(R.string.push_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            autoHideHandler.sendEmptyMessage(SHOW);
                        }
                    }).setNegativeButton(R.string.push_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopLive(true);
                    dialog.dismiss();
                }
            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            autoHideHandler.sendEmptyMessage(SHOW);
                        }
                    })
                    .create().show();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Marks that a title was chosen, which startLive requires, and shows it in the title view.
     */
    public void setLiveTitle(String title) {
        haveTitle = true;
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    /**
     * The field is set even when null or malformed. Only a non-null URL is put into the profile,
     * and a URISyntaxException leaves setStreamingProfile uncalled.
     */
    public void setServer(String server) {
        this.server = server;
        if (server != null) {
            try {
                mProfile.setPublishUrl(server);
                mMediaStreamingManager.setStreamingProfile(mProfile);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }
}
