/*
 * Drives LivePushActivity under Robolectric against an in-process LiveApiServer, which PushUtil
 * reaches through the livepush.api property. Each test starts a fresh server, reruns the
 * application hook and opens the activity with a fixed token. Results are checked through what the
 * activity leaves behind: logs under its tag, the latest toast, the latest alert dialog, view
 * visibility, and the server's own answer to hasLiving. Background requests are awaited by polling
 * while idling the main looper, so results posted back to the UI thread get to run.
 */
package com.evneren.livepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import liveapi.LiveApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LivePushActivityTest {
    /**
     * Only the prefix that PushUtil rewrites matters, so requests made with it here reach the test
     * server.
     */
    private static final String API = "https://api.livepush.example/app/liveDynamic/";
    /**
     * A well-formed RTMP address that lets streaming start, unlike the malformed one used in
     * startLiveRefusalsInOrder.
     */
    private static final String PUSH_URL = "rtmp://push.livepush.example/live/101";
    private LiveApiServer server;
    private LivePushActivity activity;

    @Before
    public void startServerAndHook() throws Exception {
        server = new LiveApiServer(0);
        // Port 0 picks a free port. PushUtil reads the property on every request, so a test may
        // repoint it midway.
        System.setProperty("livepush.api", "http://127.0.0.1:" + server.port());
        // Streaming must be initialised before any activity is built;
        // appHookInitialisesStreamingBeforeTheManager shows the build fails otherwise.
        new LivePush_AppProxy().onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that one test's server origin does not carry into the next.
        System.clearProperty("livepush.api");
    }

    private static ActivityController<LivePushActivity> build() {
        // Every activity gets the same token, which the test's own setup posts and living also
        // send.
        return Robolectric.buildActivity(LivePushActivity.class, new Intent().putExtra("token", "token-1"));
    }

    private void open() {
        activity = build().setup().get();
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
     * callbacks posted from worker threads run. If the condition is still false at the end, the
     * final assertion fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean logged(String text) {
        // Matches by substring, so a state name such as READY also matches a longer message that
        // contains it.
        return ShadowLog.getLogsForTag("LivePushActivity").stream().anyMatch(log -> log.msg.contains(text));
    }

    private static boolean toasted(String text) {
        // Only the latest toast is compared, so any later toast hides an earlier one.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String startText() {
        return ((TextView) view(R.id.startPush)).getText().toString();
    }

    /**
     * Sets the same three fields that a tap in the title list would, without going through the
     * list.
     */
    private void choose(String pushUrl) {
        activity.setLiveTitle("春季新品发布");
        activity.setLiveId(101);
        activity.setServer(pushUrl);
    }

    private void startPushing() throws Exception {
        choose(PUSH_URL);
        view(R.id.startPush).performClick();
        waitFor(() -> startText().equals(activity.getString(R.string.stop_push)));
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static boolean living() throws Exception {
        // The server's hasLiving answer includes a pushUrl while it counts a live as running, so
        // this tells whether the live is still on.
        return PushUtil.post(API + "hasLiving", "{}", "token-1").contains("pushUrl");
    }

    @Test
    public void appHookInitialisesStreamingBeforeTheManager() {
        // Clearing the static context recreates the state in which the hook has not run, so
        // building the activity must throw.
        ReflectionHelpers.setStaticField(StreamingEnv.class, "context", null);
        assertThrows(IllegalStateException.class, () -> build().setup());
        new LivePush_AppProxy().onCreate(RuntimeEnvironment.getApplication());
        open();
        assertTrue(logged("streamingState = READY"));
    }

    @Test
    public void opensReadyAndAsksTheServerWithTheToken() throws Exception {
        open();
        // Both states are logged during setup, so they can be checked without waiting.
        assertTrue(logged("streamingState = PREPARING"));
        assertTrue(logged("streamingState = READY"));
        // The hasLiving request runs off the main thread, and waiting for its no-live log shows
        // the server answered before the dialog is checked.
        waitFor(() -> logged("无直播"));
        assertNull(dialog());
        view(R.id.startPush).performClick();
        assertTrue(toasted("尚未选择标题,请选择标题"));
    }

    @Test
    public void unfinishedLiveGoesOn() throws Exception {
        // Starting a live on the server before the activity opens makes its hasLiving check find
        // one, which triggers the unfinished-live dialog.
        PushUtil.post(API + "startLive", "{\"liveId\":101}", "token-1");
        open();
        waitFor(() -> dialog() != null);
        assertEquals("未完成的直播", shadowOf(dialog()).getTitle().toString());
        // The positive answer resumes pushing at once, so the button shows the stop text without
        // another tap.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.stop_push), startText());
        assertEquals(View.VISIBLE, view(R.id.stat_pushing).getVisibility());
    }

    @Test
    public void unfinishedLiveDeclinedStopsItOnTheServer() throws Exception {
        PushUtil.post(API + "startLive", "{\"liveId\":101}", "token-1");
        open();
        waitFor(() -> dialog() != null);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The stop request runs in the background, so the server is polled until it no longer
        // reports the live; any request error fails the test.
        waitFor(() -> {
            try {
                return !living();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(activity.getString(R.string.start_push), startText());
        // Declining ends only the live, not the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void choosingATitleFromTheList() throws Exception {
        open();
        RecyclerView list = (RecyclerView) view(R.id.title_list);
        view(R.id.title_layout).performClick();
        // The list is filled from the server's pending lives, two in this setup, and is shown only
        // after the request returns.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        View item = list.getChildAt(0);
        assertEquals("春季新品发布", ((TextView) item.findViewById(R.id.item_title)).getText().toString());
        // The thumbnail arrives from the adapter's own download thread and replaces the
        // placeholder with a bitmap.
        waitFor(() -> ((ImageView) item.findViewById(R.id.item_img)).getDrawable() instanceof BitmapDrawable);
        // Tapping the filler area outside the list dismisses it without choosing anything.
        view(R.id.view_filling).performClick();
        assertEquals(View.GONE, list.getVisibility());

        view(R.id.title_layout).performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        // Choosing a row fills the title and hides both the list and the filler, after which start
        // works with no further setup.
        list.getChildAt(0).performClick();
        assertEquals("春季新品发布", ((TextView) view(R.id.title)).getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, view(R.id.view_filling).getVisibility());
        view(R.id.startPush).performClick();
        waitFor(() -> startText().equals(activity.getString(R.string.stop_push)));
    }

    @Test
    public void titleListToastsNoDataAndFailure() throws Exception {
        // Stopping lives 101 and 102 first leaves the server with nothing to list, so the query
        // ends in the no-data toast.
        PushUtil.post(API + "stopLive", "{\"liveId\":101}", "token-1");
        PushUtil.post(API + "stopLive", "{\"liveId\":102}", "token-1");
        open();
        view(R.id.title_layout).performClick();
        waitFor(() -> toasted("无数据"));

        // A second server on a free loopback port answers every path with a 200 JSON body that has
        // only a msg field. The request succeeds at the HTTP level, and the activity must still
        // treat the content as a failed query.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            byte[] body = "{\"msg\":\"服务繁忙\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        // Repointing the property takes effect on the next request, because PushUtil reads it on
        // each call.
        System.setProperty("livepush.api", "http://127.0.0.1:" + failing.getAddress().getPort());
        view(R.id.title_layout).performClick();
        waitFor(() -> toasted("查询失败"));
        failing.stop(0);
        // After a failed query the list stays hidden.
        assertEquals(View.GONE, view(R.id.title_list).getVisibility());
    }

    @Test
    public void startLiveStartsStreamingAndHidesTheControls() throws Exception {
        open();
        startPushing();
        assertTrue(living());
        assertEquals(View.VISIBLE, view(R.id.stat_pushing).getVisibility());
        assertTrue(logged("streamingState = STREAMING"));
        // The controls hide on a delay once streaming starts, so the looper clock is advanced two
        // seconds before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, view(R.id.layout_ui).getVisibility());
    }

    @Test
    public void startLiveRefusalsInOrder() throws Exception {
        // Created and started but never resumed, so streaming is not ready and the first refusal
        // is the not-ready toast.
        activity = build().create().start().get();
        view(R.id.startPush).performClick();
        assertTrue(toasted("直播尚未准备完毕,请稍候"));

        open();
        view(R.id.startPush).performClick();
        assertTrue(toasted("尚未选择标题,请选择标题"));
        // A title with a null push server gets past the title check and fails on the missing
        // address.
        choose(null);
        view(R.id.startPush).performClick();
        assertTrue(toasted("未获取到推流地址,请重新选择标题"));

        // Two quick taps with a malformed address: the second arrives while the first is still
        // starting and gets the in-progress toast. The first then fails, and the button returns to
        // its start text.
        choose("rtmp://bad url");
        view(R.id.startPush).performClick();
        view(R.id.startPush).performClick();
        assertTrue(toasted("正在开启直播"));
        waitFor(() -> toasted("推流开启失败"));
        assertEquals(activity.getString(R.string.start_push), startText());

        // Binding then closing a socket yields a loopback port with nothing listening, so the
        // startLive request fails to connect.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("livepush.api", "http://127.0.0.1:" + closed.getLocalPort());
        choose(PUSH_URL);
        view(R.id.startPush).performClick();
        // The private clicked flag is the in-progress guard. Waiting for it to clear shows that a
        // failed request releases it, and the final startPushing proves a later start still
        // succeeds.
        waitFor(() -> !(boolean) ReflectionHelpers.getField(activity, "clicked"));
        System.setProperty("livepush.api", "http://127.0.0.1:" + server.port());
        startPushing();
    }

    @Test
    public void stopLiveAsksAndOnlyYesStops() throws Exception {
        open();
        startPushing();
        view(R.id.startPush).performClick();
        // Stopping asks first, through the confirm dialog.
        assertEquals(activity.getString(R.string.stop_push_confirm), shadowOf(dialog()).getTitle().toString());
        // In this dialog the positive button keeps pushing; cancelling does the same, as checked
        // next.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        view(R.id.startPush).performClick();
        dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.stop_push), startText());
        assertTrue(living());

        view(R.id.startPush).performClick();
        // The negative button is the one that stops: the button text, status view, server state
        // and streaming state all change.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> startText().equals(activity.getString(R.string.start_push)));
        assertEquals(View.GONE, view(R.id.stat_pushing).getVisibility());
        assertFalse(living());
        assertTrue(logged("streamingState = SHUTDOWN"));
    }

    @Test
    public void backLeavesAtOnceOnlyWhenNotPushing() throws Exception {
        open();
        startPushing();
        // While pushing, back opens the stop dialog instead of leaving; its negative answer stops
        // the live and then finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(activity::isFinishing);
        assertFalse(living());

        open();
        // With nothing pushing, the back view finishes at once with no dialog.
        view(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraSwitchTapAndPause() throws Exception {
        ActivityController<LivePushActivity> controller = build().setup();
        activity = controller.get();
        // The camera setting is private, so it is read by reflection to see which camera each tap
        // selects.
        CameraStreamingSetting setting = ReflectionHelpers.getField(activity, "camerasetting");
        view(R.id.switchCamera).performClick();
        // The first tap selects the front camera and the second returns to the back one.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, setting.getCameraId());
        view(R.id.switchCamera).performClick();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, setting.getCameraId());

        view(R.id.layout_ui).setVisibility(View.GONE);
        // Tapping the preview shows hidden controls, and while not pushing they stay up even after
        // three seconds.
        view(R.id.ap_texture).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, view(R.id.layout_ui).getVisibility());

        // While paused the streaming manager is not ready, so a start fails. Resuming prepares it
        // again, giving a second READY log with no extra data.
        controller.pause();
        choose(PUSH_URL);
        view(R.id.startPush).performClick();
        waitFor(() -> toasted("推流开启失败"));
        controller.resume();
        assertEquals(2, ShadowLog.getLogsForTag("LivePushActivity").stream()
                .filter(log -> log.msg.equals("streamingState = READY extra = null")).count());

        startPushing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, view(R.id.layout_ui).getVisibility());
        // Once pushing, a tap shows the controls and they hide again after two seconds.
        view(R.id.ap_texture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.layout_ui).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, view(R.id.layout_ui).getVisibility());
    }

    @Test
    public void restartRequestRestartsStreaming() throws Exception {
        open();
        choose(PUSH_URL);
        // The restart callback returns false, and streaming still starts afterwards with the
        // chosen push URL.
        assertFalse(activity.onRestartStreamingHandled(0));
        waitFor(() -> logged("streamingState = STREAMING"));
    }

    @Test
    public void streamToolReadsWholeStreamsAndOpensOnlyFiles() throws Exception {
        // 3000 bytes with a marked last byte check that read returns the whole stream, not just a
        // first chunk, and that the last byte arrives intact.
        byte[] bytes = new byte[3000];
        bytes[2999] = 7;
        assertEquals(3000, StreamTool.read(new ByteArrayInputStream(bytes)).length);
        assertEquals(7, StreamTool.read(new ByteArrayInputStream(bytes))[2999]);
        // output returns null when the path cannot be opened, and a non-null result for an
        // existing file.
        assertNull(new StreamTool().output("/nonexistent/file"));
        java.io.File file = java.io.File.createTempFile("stream", ".bin");
        assertTrue(new StreamTool().output(file.getPath()) != null);
    }
}
