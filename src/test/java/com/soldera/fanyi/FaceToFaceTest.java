/*
 * Drives the face-to-face translation screen against local servers, including the
 * speech-recognition one started by withIat. setUp grants audio and storage permissions and opens
 * the screen, then waits until the left label is enabled. Each test feeds the fake microphone with
 * speak and records by long-pressing a label with record. It then polls with Servers.waitFor,
 * which idles the main looper between checks, because answers arrive on other threads. Results are
 * read from LeftResultAdapter, the second list's count, the labels' enabled state, toasts and the
 * history saved in SharedPreferencesManager.
 */
package com.soldera.fanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldera.fanyi.helper.Constants;
import com.soldera.fanyi.helper.SharedPreferencesManager;
import com.soldera.fanyi.http.response.FanYiBean;
import com.soldera.fanyi.ui.activity.MianDuiMianActivity;
import com.soldera.fanyi.ui.activity.SettingActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.LeftResultAdapter;

@RunWith(RobolectricTestRunner.class)
public class FaceToFaceTest {

    private MianDuiMianActivity activity;
    private TextView left, right;

    @Before
    public void setUp() throws Exception {
        // withIat also calls up(), so this one call brings up both the recognition server and the
        // app server.
        Servers.withIat();
        // Granted before open() so the screen starts with microphone and storage access already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = open();
        left = activity.findViewById(R.id.mTvLang1);
        right = activity.findViewById(R.id.mTvLang2);
    }

    /**
     * Each call builds a separate activity; speechIsRecognizedTranslatedAndSaved uses a second one
     * to show that the saved history is loaded again.
     */
    private static MianDuiMianActivity open() throws Exception {
        MianDuiMianActivity screen = Robolectric.setupActivity(MianDuiMianActivity.class);
        TextView label = screen.findViewById(R.id.mTvLang1);
        // The enabled label is taken as the sign that start-up loading has finished; waitFor keeps
        // idling the main looper until then, or throws after 15 seconds.
        Servers.waitFor(label::isEnabled);
        return screen;
    }

    /** The microphone hears the phrase once, then silence. */
    private static void speak(String phrase) {
        // The phrase's UTF-8 bytes go into the recorded buffer in place of real audio; "你好" is 6
        // bytes, so the first read must have room for at least that many after offset.
        byte[] audio = phrase.getBytes(StandardCharsets.UTF_8);
        // A one-element array lets the anonymous source change the flag, since captured locals
        // must be effectively final.
        boolean[] said = {false};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Every read is zero-filled first, so after the one read that carries the phrase
                // the recorder only gets silence.
                Arrays.fill(data, offset, offset + size, (byte) 0);
                if (!said[0]) {
                    System.arraycopy(audio, 0, data, offset, audio.length);
                    said[0] = true;
                }
                // Returning the full size reports each read as complete, with no short reads.
                return size;
            }
        });
    }

    /**
     * Builds one MotionEvent at (x, 1) with down time and event time 0 and sends it through the
     * view's normal touch dispatch.
     */
    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
    }

    /** Long-press the label, optionally drag out of it, and release. */
    private static void record(View label, boolean dragOut) throws Exception {
        // The ACTION_DOWN at x = 1 puts the touch inside the label before the long click begins
        // recording.
        touch(label, MotionEvent.ACTION_DOWN, 1);
        label.performLongClick();
        // Gives the recording 300 ms of wall-clock time before release; the main looper is not
        // idled during this pause.
        Thread.sleep(300);
        if (dragOut) {
            // x = -100 lies left of the label's bounds, which
            // draggingOutOfTheLabelDiscardsTheRecording expects to drop the recording.
            touch(label, MotionEvent.ACTION_MOVE, -100);
        }
        touch(label, MotionEvent.ACTION_UP, dragOut ? -100 : 1);
    }

    /**
     * Waits a fixed time while idling the main looper, so posted work still runs; the wait lasts
     * at least millis, plus up to one 20 ms sleep.
     */
    private static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Servers.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static LeftResultAdapter leftList(MianDuiMianActivity screen) {
        return (LeftResultAdapter) ((RecyclerView) screen.findViewById(R.id.mRecyclerView1)).getAdapter();
    }

    @Test
    public void speechIsRecognizedTranslatedAndSaved() throws Exception {
        speak("你好");
        record(left, false);
        LeftResultAdapter list = leftList(activity);
        // Count and type are checked together, so the item is only read once it has reached type
        // 0.
        Servers.waitFor(() -> list.getCount() == 1 && list.getItem(0).getType() == 0);
        FanYiBean bean = list.getItem(0);
        assertEquals("你好", bean.getSrc());
        assertEquals("hello", bean.getDst());
        // The second list must also hold one row, so each side receives the result.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.mRecyclerView2)).getAdapter().getItemCount());
        assertTrue(left.isEnabled() && right.isEnabled());
        // The history saved under LISTFANYIMIANDUI holds exactly this one entry.
        assertEquals(1, SharedPreferencesManager.getFanYiList(Constants.LISTFANYIMIANDUI).getData().size());

        // A new screen restores the history.
        assertEquals("hello", leftList(open()).getItem(0).getDst());

        // The clear button empties both lists and the saved history.
        activity.findViewById(R.id.mIvClear).performClick();
        // list is the adapter read before the click, so the clear has to empty that same adapter
        // rather than swap in a new one.
        assertEquals(0, list.getCount());
        // After clearing, getFanYiList returns null rather than an empty list.
        assertNull(SharedPreferencesManager.getFanYiList(Constants.LISTFANYIMIANDUI));
    }

    @Test
    public void draggingOutOfTheLabelDiscardsTheRecording() throws Exception {
        speak("谢谢");
        record(left, true);
        // Two seconds of idling leaves time for any late result to show up, so an empty list
        // afterwards means the recording was dropped.
        idle(2000);
        assertEquals(0, leftList(activity).getCount());
        assertTrue(left.isEnabled());
    }

    @Test
    public void withAutoPlayOnTheTranslationAndATappedLineArePlayed() throws Exception {
        // The switch is clicked on a separately opened settings screen; the test relies on the
        // face-to-face screen from setUp seeing this auto-play setting.
        Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.mSwitchBoBao).performClick();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source gets a 600000 ms duration and a 500 ms preparation delay, so a player stays
        // PREPARING until the looper clock moves 500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 500));
        // Players are collected in creation order: index 0 is the auto-played translation, index 1
        // the tapped line.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        speak("谢谢");
        record(left, false);
        LeftResultAdapter list = leftList(activity);
        Servers.waitFor(() -> list.getCount() == 1 && list.getItem(0).getType() == 0);
        assertEquals(DataSource.toDataSource(list.getItem(0).getDst_audio()), players.get(0).getDataSource());
        // Buffering does not hold up the screen; playback starts once it is done.
        assertEquals(ShadowMediaPlayer.State.PREPARING, players.get(0).getState());
        // One second covers the 500 ms preparation but not the 600000 ms duration, so the player
        // is STARTED and not yet PLAYBACK_COMPLETED.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        RecyclerView rows = activity.findViewById(R.id.mRecyclerView1);
        rows.measure(1000, 1000);
        rows.layout(0, 0, 1000, 1000);
        // Tapping mTvResultMain on the first row is expected to play that row's source audio, not
        // its translation.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mTvResultMain).performClick();
        assertEquals(DataSource.toDataSource(list.getItem(0).getSrc_audio()), players.get(1).getDataSource());
        // END on the first player shows it was released when the tapped line started playing.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void aTranslationWithoutDataEnablesBothLabelsAgain() throws Exception {
        // Stops the usual app server to free its port for a server that answers code 200 with no
        // data field.
        Servers.down();
        // Same stub.port property and 18089 default as Servers.up, so the app's requests reach
        // this server.
        HttpServer empty = HttpServer.create(new InetSocketAddress(Integer.getInteger("stub.port", 18089)), 0);
        // Every path gets the same fixed body, whatever the request.
        empty.createContext("/", exchange -> {
            byte[] body = "{\"code\":200,\"message\":\"success\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        try {
            speak("你好");
            record(left, false);
            Servers.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(activity.getString(R.string.http_response_error), ShadowToast.getTextOfLatestToast());
            assertTrue(left.isEnabled() && right.isEnabled());
        } finally {
            // stop(0) closes at once; it sits in finally so a failed assertion does not leave the
            // port bound, which would stop a later up() from starting.
            empty.stop(0);
        }
    }

    @Test
    public void anotherPairFromThePopupChangesBothLabels() {
        // The labels show the server's first pair.
        assertEquals("中文", left.getText().toString());
        assertEquals("English", right.getText().toString());
        activity.findViewById(R.id.mCheckLang).performClick();
        RecyclerView pairs = ShadowDialog.getLatestDialog().findViewById(R.id.popup_lang_list);
        pairs.measure(1000, 1000);
        pairs.layout(0, 0, 1000, 1000);
        // Position 1 is the second pair in the popup; the left label keeps "中文" and the right
        // label changes.
        pairs.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("中文", left.getText().toString());
        assertEquals("ئۇيغۇرچە", right.getText().toString());
    }

    @Test
    public void aRecognitionErrorEnablesBothLabelsAgain() throws Exception {
        // With the recognition server stopped, the recording ends in an error instead of a result.
        Servers.stopIat();
        speak("你好");
        record(right, false);
        // One main-looper task at a time: the end of the recording disables both labels, and the
        // recognition error, a later task, enables them again.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (left.isEnabled() || right.isEnabled()) {
            assertTrue("the right label never recorded", System.currentTimeMillis() < end);
            // runOneTask is only called when something is queued; when the looper is idle, a short
            // sleep lets other threads post their results.
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
        // Once both labels have been seen disabled, idling continues until the error path enables
        // them again.
        Servers.waitFor(() -> left.isEnabled() && right.isEnabled());
        // A failed recognition adds no result row.
        assertEquals(0, leftList(activity).getCount());
    }
}
