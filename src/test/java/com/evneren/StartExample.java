/*
 * Runs both halves of the library under Robolectric and prints what a user would see. It first
 * makes sure the live API points somewhere, runs the application hook, and opens the push activity
 * with a token. After the activity's first debug log or a timeout, it prints the visible texts,
 * any dialog and the latest toast. It then hosts a PlayerFrame on a plain activity, sets all six
 * player properties and starts playback. Finally it prints the player's recorded state and the
 * events sent to the page.
 */
package com.evneren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evneren.livepush.LivePushActivity;
import com.evneren.livepush.LivePush_AppProxy;
import com.evneren.rtmpplayer.PlayerFrame;
import com.evneren.rtmpplayer.R;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.ArrayList;
import java.util.List;

import liveapi.LiveApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the uni-app host's part and prints what the screens show. The token comes from
 * -Dtoken, the live API from -Dlivepush.api; without it the replacement server runs on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        if (System.getProperty("livepush.api") == null) {
            // Port 0 lets the server take any free port, which is then read back. The property
            // must be set before the activity runs, since PushUtil reads it on each request.
            System.setProperty("livepush.api", "http://127.0.0.1:" + new LiveApiServer(0).port());
        }
        System.out.println("live API: " + System.getProperty("livepush.api"));

        // The hook has to run before the activity is built; LivePushActivityTest shows the build
        // throws IllegalStateException without it.
        new LivePush_AppProxy().onCreate(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra("token", System.getProperty("token", "demo-token"));
        LivePushActivity push = Robolectric.buildActivity(LivePushActivity.class, intent).setup().get();
        // Polls every 10 ms for up to 300 rounds, about three seconds, for the activity's first
        // debug log, which serves here as the sign that its startup request was answered.
        for (int i = 0; i < 300 && !answered(); i++) {
            Thread.sleep(10);
        }
        // The extra pause and looper idle let main-thread work posted by that answer, such as a
        // dialog or toast, run before the screen is read.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("push screen: " + texts(push.getWindow().getDecorView(), new ArrayList<>()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKInstance instance = new WXSDKInstance(page);
        PlayerFrame frame = new PlayerFrame(instance, null, new BasicComponentData());
        frame.createView();
        page.setContentView(frame.getHostView());
        // As PlayerFrameTest shows, nothing reaches the player until the sixth of these properties
        // is set, so startPos, set last, is what loads the path.
        frame.setProperty("videoPath", System.getProperty("videoPath", "rtmp://play.livepush.example/live/101"));
        frame.setProperty("looping", "false");
        frame.setProperty("isLiveStreaming", "true");
        frame.setProperty("codec", "1");
        frame.setProperty("cache", "false");
        frame.setProperty("startPos", "0");
        frame.setTitle("直播回放");
        frame.startPlay();
        PLVideoTextureView player = frame.getHostView().findViewById(R.id.VideoView);
        System.out.println("player screen: " + texts(frame.getHostView(), new ArrayList<>()));
        System.out.println("player: path=" + player.videoPath + " looping=" + player.looping + " playing="
                + player.playing + " options=" + player.options);
        System.out.println("events: " + instance.events);
    }

    private static boolean answered() {
        return ShadowLog.getLogsForTag("LivePushActivity").stream().anyMatch(log -> log.type == android.util.Log.DEBUG);
    }

    /**
     * Walks the view tree depth first and collects the text of each shown TextView, or its hint in
     * parentheses when the text is empty. A blank field with no hint prints as (null), and hidden
     * views are skipped along with their children.
     */
    private static List<String> texts(View view, List<String> out) {
        if (!view.isShown()) return out;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            out.add(text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
