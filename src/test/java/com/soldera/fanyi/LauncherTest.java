/*
 * Opens the main screen and clicks each of its six launch buttons in turn, checking that each
 * click starts the expected activity. Each started Intent is then used to build and set up that
 * activity. The new activity must not be finishing and must contain a view from its layout, so a
 * screen that fails or closes itself during start-up is caught.
 */
package com.soldera.fanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.soldera.fanyi.app.AppApplication;
import com.soldera.fanyi.ui.activity.LiuLanQiActivity;
import com.soldera.fanyi.ui.activity.LoginActivity;
import com.soldera.fanyi.ui.activity.MainActivity;
import com.soldera.fanyi.ui.activity.MianDuiMianActivity;
import com.soldera.fanyi.ui.activity.SettingActivity;
import com.soldera.fanyi.ui.activity.VipCenterActivity;
import com.soldera.fanyi.ui.activity.ZhangDanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void eachButtonOpensItsScreen() {
        // The screens below run under the app's own Application subclass, not a default one.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // buttons, screens and views are parallel arrays: index i of each belongs to the same
        // screen, so they must stay the same length and order.
        int[] buttons = {R.id.mMianDuiMian, R.id.mLiuLanQi, R.id.mLogin, R.id.mSetting, R.id.mVipCenter, R.id.mZhangDan};
        Class<?>[] screens = {MianDuiMianActivity.class, LiuLanQiActivity.class, LoginActivity.class,
                SettingActivity.class, VipCenterActivity.class, ZhangDanActivity.class};
        // A view each screen's initView looks up.
        int[] views = {R.id.mTvLang1, R.id.mQieHuan, R.id.mLoginQiTa, R.id.mSwitchBoBao, R.id.mGouMaiBox, R.id.mRefreshLayout};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the Intent from the queue, so each pass sees only the
            // one its own click started.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The cast is unchecked because screens holds Class<?>; every entry in it is an
            // Activity subclass.
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], intent).setup().get();
            assertFalse(screen.isFinishing());
            assertNotNull(screen.findViewById(views[i]));
        }
    }
}
