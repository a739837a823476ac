/*
 * Checks two effects of the app's startup under Robolectric. The monospace typeface already
 * carries the font from font/KerwenKz.ttf before any activity is built. A lost network then
 * produces the common network-error toast, but only while MainActivity is resumed.
 */
package com.soldera.fanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;

import com.soldera.fanyi.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Fires onLost on every network callback registered with the application's
     * ConnectivityManager, so it only reaches code that registered one; with none registered it
     * does nothing and the final toast assertion fails.
     */
    private static void loseNetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = ShadowNetwork.newInstance(1);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(network);
        }
    }

    @Test
    public void startUpSwapsTheFontAndToastsANetworkLossOnlyOnAResumedScreen() {
        ShadowTypeface font = Shadow.extract(Typeface.MONOSPACE);
        assertEquals("font/KerwenKz.ttf", font.getFontDescription().getFamilyName());

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.pause();
        loseNetwork();
        // The latest toast of the whole test is checked, so this also requires that setup() itself
        // showed no toast.
        assertNull(ShadowToast.getLatestToast());
        screen.resume();
        loseNetwork();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast());
    }
}
