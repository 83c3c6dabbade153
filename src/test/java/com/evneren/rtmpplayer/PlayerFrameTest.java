/*
 * Tests PlayerFrame by building it on a plain activity with a WXSDKInstance and reading back what
 * it did. The checks cover the fields the player view records, the visibility of its child views,
 * the activity's orientation and flags, toasts, and the event names and details the instance
 * collects. Properties are set through setProperty as the page would set them, and player
 * callbacks are fired directly through the listeners the frame installed.
 */
package com.evneren.rtmpplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerFrameTest {
    private Activity activity;
    private WXSDKInstance instance;
    private PlayerFrame frame;
    private PLVideoTextureView player;

    @Before
    public void createOnAPage() {
        // A real activity is needed; hostViewIsWiredOnlyInAnActivity shows that with an
        // application context no host view is made.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new WXSDKInstance(activity);
        frame = new PlayerFrame(instance, null, new BasicComponentData());
        frame.createView();
        activity.setContentView(frame.getHostView());
        player = frame.getHostView().findViewById(R.id.VideoView);
    }

    /**
     * Sets all six properties, passing codec and isLiveStreaming as non-string values to show that
     * setProperty accepts them as well as strings.
     */
    private void setProperties(boolean live) throws Exception {
        frame.setProperty("videoPath", "rtmp://play.example/live/1");
        frame.setProperty("looping", "true");
        frame.setProperty("isLiveStreaming", live);
        frame.setProperty("codec", 0);
        frame.setProperty("cache", "true");
        frame.setProperty("startPos", "5");
    }

    private View view(int id) {
        return frame.getHostView().findViewById(id);
    }

    @Test
    public void hostViewIsWiredOnlyInAnActivity() {
        // The frame keeps the screen on while it is shown.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(view(R.id.LoadingView), player.bufferingIndicator);
        assertEquals(view(R.id.CoverView), player.coverView);
        assertEquals(view(R.id.media_ctrl), player.mediaController);
        assertTrue(player.onPrepared != null && player.onInfo != null && player.onError != null
                && player.onCompletion != null && player.onVideoSizeChanged != null && player.onBufferingUpdate != null);

        // Built with the application context instead of an activity, createView leaves the host
        // view null.
        PlayerFrame outside = new PlayerFrame(new WXSDKInstance(RuntimeEnvironment.getApplication()), null, new BasicComponentData());
        outside.createView();
        assertNull(outside.getHostView());
    }

    @Test
    public void optionsApplyOnceAllSixPropertiesAreSet() throws Exception {
        frame.setProperty("videoPath", "rtmp://play.example/live/1");
        frame.setProperty("looping", "true");
        frame.setProperty("isLiveStreaming", "false");
        frame.setProperty("codec", "0");
        frame.setProperty("cache", "true");
        // Nothing reaches the player until the sixth property, startPos, is set.
        assertNull(player.videoPath);
        frame.setProperty("startPos", "5");
        assertEquals("rtmp://play.example/live/1", player.videoPath);
        assertTrue(player.looping);
        assertEquals(0, player.options.get("live-streaming"));
        assertEquals(0, player.options.get("mediacodec"));
        // Fixed options are a 3000 timeout and log level 0, and startPos 5 becomes start-position
        // 5000, that is, multiplied by 1000.
        assertEquals(3000, player.options.get("timeout"));
        assertEquals(0, player.options.get("log-level"));
        assertEquals(5000, player.options.get("start-position"));
        // Not live, so a cache directory is set and the speed button stays visible.
        assertTrue(player.options.containsKey("cache-dir"));
        assertEquals(View.VISIBLE, view(R.id.speed).getVisibility());

        // Options are applied once, so a later videoPath does not reach the player.
        frame.setProperty("videoPath", "rtmp://play.example/live/2");
        assertEquals("rtmp://play.example/live/1", player.videoPath);
    }

    @Test
    public void liveStreamsGetNoCacheStartPositionOrSpeed() throws Exception {
        setProperties(true);
        // For live streams the flag is 1, and neither a cache directory nor a start position is
        // set, whatever cache and startPos say.
        assertEquals(1, player.options.get("live-streaming"));
        assertFalse(player.options.containsKey("cache-dir"));
        assertFalse(player.options.containsKey("start-position"));
        assertEquals(View.GONE, view(R.id.speed).getVisibility());
    }

    @Test
    public void jsMethods() {
        // Width and height go straight into the host view's layout params.
        frame.setWidthHeight(640, 360);
        assertEquals(640, frame.getHostView().getLayoutParams().width);
        assertEquals(360, frame.getHostView().getLayoutParams().height);
        frame.setTitle("晚间新闻");
        assertEquals("晚间新闻", ((TextView) view(R.id.tv_title)).getText().toString());
        // rotate hands the angle to the player unchanged.
        frame.rotate(90);
        assertEquals(90, player.orientation);
        frame.startPlay();
        assertTrue(player.playing);
    }

    @Test
    public void backAndShareFireEventsAndBackOnlyLeavesFullScreenInLandscape() {
        // Outside full screen the left arrow fires back, and share fires share; both carry detail
        // true.
        view(R.id.iv_left).performClick();
        view(R.id.iv_share).performClick();
        assertEquals(Arrays.asList("back {detail=true}", "share {detail=true}"), instance.events);

        instance.events.clear();
        // In full screen the left arrow leaves full screen instead of firing back, returning to
        // portrait with a fullScreen false event.
        view(R.id.full_screen).performClick();
        view(R.id.iv_left).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(Arrays.asList("fullScreen {detail=true}", "fullScreen {detail=false}"), instance.events);
        // The next full-screen tap enters landscape again, because the controller reads the real
        // orientation.
        view(R.id.full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void fullScreenTogglesAndOverWideModeOnlyInPortrait() {
        // A 1920 by 800 video gets display mode 2 in portrait; full screen switches to mode 1, and
        // returning to portrait restores 2.
        player.onVideoSizeChanged.onVideoSizeChanged(1920, 800);
        assertEquals(2, player.getDisplayAspectRatio());
        view(R.id.full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(Collections.singletonList("fullScreen {detail=true}"), instance.events);
        assertEquals(1, player.getDisplayAspectRatio());
        view(R.id.full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(2, player.getDisplayAspectRatio());

        // A 1920 by 1080 video gets mode 1, and a zero height also gives 1 without an exception.
        player.onVideoSizeChanged.onVideoSizeChanged(1920, 1080);
        assertEquals(1, player.getDisplayAspectRatio());
        player.onVideoSizeChanged.onVideoSizeChanged(1920, 0);
        assertEquals(1, player.getDisplayAspectRatio());
    }

    @Test
    public void speedChoiceSetsThePlaySpeed() throws Exception {
        setProperties(false);
        view(R.id.speed).performClick();
        // Item indices 1 and 3 yield the two play speed values pinned here, after the controller
        // adds one to each index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(196610, player.playSpeed);
        view(R.id.speed).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(65538, player.playSpeed);
    }

    @Test
    public void playerEventsReachThePage() {
        // onPrepared fires prepare with detail true, and completion fires playStop 0. Error codes
        // -2 and -4 map to details 2 and 3, and an unknown code maps to 4.
        player.onPrepared.onPrepared(120);
        player.onCompletion.onCompletion();
        player.onError.onError(-2);
        player.onError.onError(-4);
        player.onError.onError(-9999);
        assertEquals(Arrays.asList("prepare {detail=true}", "playStop {detail=0}", "playStop {detail=2}",
                "playStop {detail=3}", "playStop {detail=4}"), instance.events);

        // Info 701 shows the loading view and 702 hides it; 3 also hides it, and 340 must simply
        // be handled.
        player.onInfo.onInfo(701, 0);
        assertEquals(View.VISIBLE, view(R.id.LoadingView).getVisibility());
        player.onInfo.onInfo(702, 0);
        assertEquals(View.GONE, view(R.id.LoadingView).getVisibility());
        player.onInfo.onInfo(701, 0);
        player.onInfo.onInfo(3, 40);
        assertEquals(View.GONE, view(R.id.LoadingView).getVisibility());
        player.onInfo.onInfo(340, 0);
    }

    @Test
    public void ioErrorsRetryThreeTimesThenStop() {
        instance.events.clear();
        // For the first three -3 errors, each fires playStop 1 and returns false. The fourth
        // returns true, fires playStop 5 and toasts, and the fifth starts the count again.
        assertFalse(player.onError.onError(-3));
        assertFalse(player.onError.onError(-3));
        assertFalse(player.onError.onError(-3));
        assertTrue(player.onError.onError(-3));
        assertFalse(player.onError.onError(-3));
        assertEquals(Arrays.asList("playStop {detail=1}", "playStop {detail=1}", "playStop {detail=1}",
                "playStop {detail=5}", "playStop {detail=1}"), instance.events);
        // The toast is posted to the UI thread, so the looper is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("IO Error !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activityLifecycleReachesThePlayer() throws Exception {
        setProperties(true);
        // Resume starts playback, pause stops it, and destroy clears the player's path.
        frame.onActivityResume();
        assertTrue(player.playing);
        frame.onActivityPause();
        assertFalse(player.playing);
        frame.onActivityDestroy();
        assertNull(player.videoPath);
    }

    @Test
    public void publicHelpers() {
        // Switching screen with a null view sets display mode 0.
        frame.onClickSwitchScreen(null);
        assertEquals(0, player.getDisplayAspectRatio());
        assertTrue(PlayerFrame.isNetworkAvailable(activity));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the helper reports none available.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(PlayerFrame.isNetworkAvailable(activity));
    }
}
