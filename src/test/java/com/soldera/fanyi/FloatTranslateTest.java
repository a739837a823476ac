/*
 * Tests the floating translation dialog that TransAccessibilityService opens when it gets a
 * long-click accessibility event. press stores the token, passes the event to a freshly set-up
 * service and returns the latest dialog. waitShown then polls until the dialog's bottom text holds
 * the expected answer. The tests cover copying each side, playing each side's speech,
 * right-to-left layout for input without Chinese, and the results of having no token or no server.
 */
package com.soldera.fanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.soldera.fanyi.fab.TransShowDLG;
import com.soldera.fanyi.helper.Constants;
import com.soldera.fanyi.helper.SharedPreferencesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import floatButton.TransAccessibilityService;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import unnamed.GuideDialog;

@RunWith(RobolectricTestRunner.class)
public class FloatTranslateTest {

    /** Stores the token unless null, long-presses the text and returns the dialog shown. */
    private static Dialog press(String text, String token) {
        // Passing null leaves any token already stored as it is; it does not clear it.
        if (token != null) SharedPreferencesManager.putString(Constants.TOKEN, token);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
        event.getText().add(text);
        // A new service is set up for every press, and the dialog is read back through
        // ShadowDialog rather than from the service.
        Robolectric.setupService(TransAccessibilityService.class).onAccessibilityEvent(event);
        return ShadowDialog.getLatestDialog();
    }

    private static void waitShown(TransShowDLG d, String bottom) throws InterruptedException {
        // The exact bottom text is the signal that the answer has arrived and been shown.
        Servers.waitFor(() -> bottom.equals(d.bottomText.getText().toString()));
    }

    @Test
    public void copyAndPlayEachSide() throws Exception {
        String token = Servers.up().addUser(null);
        TransShowDLG d = (TransShowDLG) press("朋友你好", token);
        waitShown(d, "دوست سالام");
        assertEquals("朋友你好", d.topText.getText().toString());
        // The copy and play controls for both sides must all be visible once the answer is shown.
        for (View v : new View[] {d.copyButton, d.copyUgButton, d.zhMusicIcon, d.ugMusicIcon}) {
            assertTrue(v.isShown());
        }
        ClipboardManager clip = (ClipboardManager) d.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        d.copyButton.performClick();
        assertEquals("朋友你好", clip.getPrimaryClip().getItemAt(0).getText().toString());
        d.copyUgButton.performClick();
        assertEquals("دوست سالام", clip.getPrimaryClip().getItemAt(0).getText().toString());

        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(shadow));
        // Each side pairs its text with the language sent to app_tts: cn for the top text and kka
        // for the bottom text.
        String[][] sides = {{"朋友你好", "cn"}, {"دوست سالام", "kka"}};
        View[] icons = {d.zhMusicIcon, d.ugMusicIcon};
        for (int i = 0; i < 2; i++) {
            // The expected URL is fetched from the server with the same text and language, so the
            // test does not hard-code it.
            DataSource speech = DataSource.toDataSource(speechUrl(token, sides[i][0], sides[i][1]));
            // Duration 300 ms and preparation delay 500 ms, so one second of looper time covers
            // both preparing and playing to the end.
            ShadowMediaPlayer.addMediaInfo(speech, new ShadowMediaPlayer.MediaInfo(300, 500));
            icons[i].performClick();
            // The icon is hidden while the speech is fetched and is expected back by the time the
            // new player is still PREPARING.
            assertFalse(icons[i].isShown());
            // Only the newest player is checked, because each click creates another one.
            Servers.waitFor(() -> !players.isEmpty() && speech.equals(players.get(players.size() - 1).getDataSource()));
            // Buffering does not hold up the screen; playback follows it to the end.
            assertEquals(ShadowMediaPlayer.State.PREPARING, players.get(players.size() - 1).getState());
            assertTrue(icons[i].isShown());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, players.get(players.size() - 1).getState());
        }
        d.closeButton.performClick();
        assertFalse(d.isShowing());
    }

    /** The stand-in's speech URL for the text, asked directly. */
    private static String speechUrl(String token, String text, String lang) throws Exception {
        // Posts text and from as a form, with the token in the access-token header, and returns
        // the data field of the JSON answer.
        Request request = new Request.Builder().url(Constants.HOST + "app/app_tts").header("access-token", token)
                .post(new FormBody.Builder().add("text", text).add("from", lang).build()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getString("data");
    }

    @Test
    public void textWithoutChineseGoesKkaToCnRightToLeft() throws Exception {
        // Input with no Chinese characters should go kka to cn, so the bottom line is Chinese and
        // the top line is laid out right to left.
        TransShowDLG d = (TransShowDLG) press("سالام", Servers.up().addUser(null));
        waitShown(d, "你好");
        assertEquals(View.TEXT_DIRECTION_RTL, d.topText.getTextDirection());
    }

    @Test
    public void noTokenShowsGuideAndServerDownShowsNetworkMessage() throws Exception {
        Servers.up();
        // No token has been stored in this test, and the guide dialog is expected to take the
        // place of the translation dialog.
        TransShowDLG d = (TransShowDLG) press("你好", null);
        Servers.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GuideDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(d.isShowing());

        String token = Servers.up().addUser(null);
        // The token is created while the server is up, then the server is stopped so the next
        // request cannot connect.
        Servers.down();
        try {
            TransShowDLG offline = (TransShowDLG) press("你好", token);
            waitShown(offline, "当前网络不可用，请检查网络设置");
        } finally {
            // Restarted in finally so later tests find the server on its port again.
            Servers.up();
        }
    }
}
