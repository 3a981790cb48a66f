/*
 * Robolectric tests of what the IME sends to the cloud after a candidate is committed, and of
 * starting the IME without some system services. network() sets the active network on the shadow
 * ConnectivityManager and broadcasts the connectivity change so the IME can react. The tests type
 * pinyin or draw a stroke and tap the first candidate. lastUpload() then waits for the IME's
 * background tasks and returns the last request that HandLine.recognizePrivate logged under the
 * tag HandLine. The network is set after each start, and the upload checks differ only by whether
 * it is Wi-Fi or mobile.
 */
package com.gardanex.inputmethod.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.inputmethod.ImeHarness;
import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.panels.Taps;
import com.gardanex.inputmethod.view.keyboard.GKeyboardView;
import com.gardanex.inputmethod.view.keyboard.KeyTapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CloudUploadTest {

    /** The system reports the active network to the IME. */
    private static void network(int type) {
        Context app = RuntimeEnvironment.getApplication();
        // The network is always reported as connected; only its type differs between calls.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
        // The broadcast lets registered receivers learn of the change, and idle() delivers it
        // before the test goes on.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ImeHarness.idle();
    }

    /** The last request the cloud received, once the uploads queued so far are done. */
    private static String lastUpload() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch task is queued behind the uploads already submitted, so its count-down means
        // they have run, provided executeThreadTask runs tasks in the order given; the 5-second
        // wait fails the test instead of hanging.
        CoreEnv.getInstance().executeThreadTask(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HandLine");
        // null when HandLine has logged nothing yet.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private static void tapFirstCandidate(ImeHarness h) {
        Taps.row(ImeHarness.top(h.candidatesView), R.id.rv_candidates, 0).performClick();
        ImeHarness.idle();
    }

    private static void typeAndPickNihao(ImeHarness h) {
        KeyTapper.type((GKeyboardView) ImeHarness.top(h.inputView), "nihao");
        tapFirstCandidate(h);
        assertEquals("你好", h.text());
    }

    @Test
    public void committedPinyinAndHandwritingResultsReachTheCloudOnWifi() throws Exception {
        ImeHarness h = ImeHarness.start();
        network(ConnectivityManager.TYPE_WIFI);
        typeAndPickNihao(h);
        String upload = lastUpload();
        // Pinyin uploads carry type 2 and the syllables joined by an apostrophe, as in ni'hao.
        assertTrue(upload, upload.contains("\"type\":\"2\",\"data\":\"ni'hao\""));
        // The result is the committed text as decimal code points: 你 is U+4F60 = 20320 and 好 is
        // U+597D = 22909.
        assertTrue(upload, upload.contains("\"result\":\"20320,22909\""));

        h = ImeHarness.start();
        Taps.click(ImeHarness.top(h.candidatesView), R.id.ib_handwriting);
        // The stroke view is the first child of its container in the input view.
        View strokeView = ((ViewGroup) ImeHarness.top(h.inputView).findViewById(R.id.fl_stroke_view_container))
                .getChildAt(0);
        drawRightwardStroke(strokeView);
        long end = System.currentTimeMillis() + 5000;
        // Recognition of the stroke runs asynchronously, so the loop sleeps in real time and idles
        // the looper until the panel type reaches 2, for at most 5 seconds.
        while (CoreEnv.getInstance().getCandidatePanelManager().getCurrentPanelType() != 2
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ImeHarness.idle();
        }
        tapFirstCandidate(h);
        upload = lastUpload();
        // the strokes' points, each stroke ended by -1,0 and the data by -1,-1
        assertTrue(upload, upload.matches(".*\"type\":\"1\",\"data\":\"(\\d+,60,)+-1,0,-1,-1\".*"));
        // The handwriting result is the decimal code point of the first committed character, as
        // 20320 would be for 你.
        assertTrue(upload, upload.contains("\"result\":\"" + h.text().codePointAt(0) + "\""));
    }

    private static void drawRightwardStroke(View v) {
        // One horizontal stroke at y = 60: down at x = 20, moves at x = 40, 60 … 240, then up at
        // 240, each event stamped x ms after the down so the times rise.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 60, 0));
        for (int x = 40; x <= 240; x += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 60, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 260, MotionEvent.ACTION_UP, 240, 60, 0));
    }

    @Test
    public void nothingIsUploadedOnceWifiIsLost() throws Exception {
        ImeHarness h = ImeHarness.start();
        network(ConnectivityManager.TYPE_WIFI);
        // Mobile replaces Wi-Fi as the active network before anything is typed.
        network(ConnectivityManager.TYPE_MOBILE);
        String before = lastUpload();
        typeAndPickNihao(h);
        // assertSame passes only when no new HandLine log entry appeared: the same message object
        // both times, or null both times if nothing was ever logged.
        assertSame(before, lastUpload());
    }

    @Test
    public void imeStartsWithoutPhonePermissionOrBluetooth() {
        Context app = RuntimeEnvironment.getApplication();
        // Reading phone state is denied and Bluetooth is absent, yet start() must still reach the
        // keyboard view.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ImeHarness h = ImeHarness.start();
        assertTrue(ImeHarness.top(h.inputView) instanceof GKeyboardView);
    }
}
