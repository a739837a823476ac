/*
 * Covers the login flows and the phone-number change against the local app server that up() starts
 * before each test. Phone login and phone change share requestCode, which types a number, taps the
 * countdown and copies in the code the server recorded. The WeChat test hands an auth response to
 * WXEntryActivity, and the one-key test is driven through TelephonyManager shadows. Success is
 * judged by the token saved in SharedPreferencesManager, screens finishing, and the server's
 * user/info answer.
 */
package com.soldera.fanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldera.fanyi.helper.Constants;
import com.soldera.fanyi.helper.SharedPreferencesManager;
import com.soldera.fanyi.ui.activity.LoginActivity;
import com.soldera.fanyi.ui.activity.PhoneNumLoginActivity;
import com.soldera.fanyi.ui.activity.PhoneNumUpdateActivity;
import com.soldera.fanyi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StubServers server;
    /**
     * Robolectric's application for the test, used for the package name, system services and
     * permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void up() throws Exception {
        server = Servers.up();
    }

    private static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String token() {
        return SharedPreferencesManager.getString(Constants.TOKEN);
    }

    /** The server's user/info answer for the token. */
    private String userInfo(String token) throws Exception {
        // Asks the server directly with an empty form POST, outside the app, so the test sees what
        // the server stored for that token.
        Request info = new Request.Builder().url(server.baseUrl() + "user/info").header("access-token", token)
                .post(new FormBody.Builder().build()).build();
        return new OkHttpClient().newCall(info).execute().body().string();
    }

    /** Types the phone, asks for a code (countdown starts) and types the code the server printed. */
    private String requestCode(Activity a, String phone) throws Exception {
        View countdown = a.findViewById(R.id.cv_password_forget_countdown);
        text(a, R.id.et_password_forget_phone).setText(phone);
        countdown.performClick();
        // Waits for both a disabled countdown, which shows it started, and a recorded code, since
        // the code can arrive after the button changes.
        Servers.waitFor(() -> !countdown.isEnabled() && server.lastCode(phone) != null);
        text(a, R.id.et_password_forget_code).setText(server.lastCode(phone));
        return server.lastCode(phone);
    }

    @Test
    public void phoneLogin() throws Exception {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        // The login screen is opened first so the test can check that a successful phone login
        // also finishes it.
        PhoneNumLoginActivity a = Robolectric.setupActivity(PhoneNumLoginActivity.class);
        View button = a.findViewById(R.id.mLoginYiJian);
        // Disabled with nothing entered, and still disabled with only a phone number; it is
        // enabled once the box is ticked and a code is filled in.
        assertFalse(button.isEnabled());
        text(a, R.id.et_password_forget_phone).setText("13800000000");
        assertFalse(button.isEnabled());
        ((CheckBox) a.findViewById(R.id.mCheckBox)).setChecked(true);
        requestCode(a, "13800000000");
        assertTrue(button.isEnabled());
        button.performClick();
        Servers.waitFor(a::isFinishing);
        // demo-token is the token this server returns for phone login.
        assertEquals("demo-token", token());
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneLoginRefusesBadInput() throws Exception {
        PhoneNumLoginActivity a = Robolectric.setupActivity(PhoneNumLoginActivity.class);
        TextView phone = text(a, R.id.et_password_forget_phone), code = text(a, R.id.et_password_forget_code);
        // Ten digits, one short of the 11-digit numbers used elsewhere, so it fails the phone
        // check.
        phone.setText("1380000000");
        code.setText("1234");
        a.findViewById(R.id.mLoginYiJian).performClick();
        // The agreement is checked first: with the box unticked its toast appears even though the
        // phone number is also invalid.
        assertEquals(a.getString(R.string.qingtongyixieyi), ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.mCheckBox)).setChecked(true);
        // Both the countdown and the login button refuse the bad number with an animation on the
        // phone field and the same toast.
        for (int id : new int[] {R.id.cv_password_forget_countdown, R.id.mLoginYiJian}) {
            a.findViewById(id).performClick();
            assertNotNull(phone.getAnimation());
            assertEquals(a.getString(R.string.common_phone_input_error), ShadowToast.getTextOfLatestToast());
        }
        phone.setText("13800000000");
        // A valid phone with a three-digit code fails the code check instead.
        code.setText("123");
        a.findViewById(R.id.mLoginYiJian).performClick();
        assertNotNull(code.getAnimation());
        assertEquals(a.getString(R.string.common_code_error_hint), ShadowToast.getTextOfLatestToast());
        // After idling, no dialog has appeared and the countdown is still enabled, so none of the
        // bad inputs started a request.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(a.findViewById(R.id.cv_password_forget_countdown).isEnabled());

        // Closing with the agreement unticked only closes.
        ((CheckBox) a.findViewById(R.id.mCheckBox)).setChecked(false);
        // Clears the earlier toasts so the null check below only sees what closing shows.
        ShadowToast.reset();
        a.findViewById(R.id.mIvCloase).performClick();
        assertTrue(a.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void weChatLogin() throws Exception {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        ((CheckBox) a.findViewById(R.id.mCheckBox)).setChecked(true);
        a.findViewById(R.id.mLoginWeiXin).performClick();
        // What the WeChat app answers: the auth response sent to <package>.wxapi.WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        // The server is expected to store this code as the user's open_id, as checked at the end.
        resp.code = "wx-code-1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        // send starts an activity in the app's package; that Intent is taken from the application
        // shadow and used to build WXEntryActivity.
        assertTrue(MMessageActV2.send(app, args));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The entry activity finishes straight after taking the response; the login screen
        // finishes later, once the server answers.
        assertTrue(entry.isFinishing());
        Servers.waitFor(a::isFinishing);
        // A 32-character token is expected here, unlike the fixed demo-token of phone login.
        assertEquals(32, token().length());
        assertTrue(SharedPreferencesManager.getString(Constants.USER_INFO).contains("\"open_id\":\"wx-code-1\""));
    }

    @Test
    public void oneKeyLogin() throws Exception {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        CheckBox box = a.findViewById(R.id.mCheckBox);
        View button = a.findViewById(R.id.mLoginYiJian);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // The line number needs READ_PHONE_STATE, and the default data subscription is mapped to
        // this same manager so every lookup sees the values set here.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        shadowOf(tm).setLine1Number("+8613812345678");
        box.setChecked(true); // mobile data off
        ShadowLooper.idleMainLooper();
        // With mobile data off, ticking the box leaves the one-key button hidden.
        assertEquals(View.GONE, button.getVisibility());
        // Unticking and ticking again makes the screen check the data state again after data is
        // turned on.
        box.setChecked(false);
        shadowOf(tm).setDataEnabled(true);
        box.setChecked(true);
        ShadowLooper.idleMainLooper();
        // "+8613812345678" is shown without +86 and masked to its first three and last four
        // digits: 138****5678.
        assertEquals("138****5678", text(a, R.id.mTvShouJiHao).getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        shadowOf(tm).setLine1Number(null); // the token request fails: the loading dialog closes
        button.performClick();
        ShadowLooper.idleMainLooper();
        // The loading dialog was shown and is closed again after the failed request.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(tm).setLine1Number("+8613812345678");
        button.performClick();
        Servers.waitFor(a::isFinishing);
        // The server stores mobile as an unquoted JSON number, hence the match without quotes.
        assertTrue(userInfo(token()).contains("\"mobile\":13812345678"));
    }

    @Test
    public void phoneChange() throws Exception {
        // A user with a token is created first, so the change is made for a logged-in user.
        String token = server.addUser(null);
        SharedPreferencesManager.putString(Constants.TOKEN, token);
        PhoneNumUpdateActivity a = Robolectric.setupActivity(PhoneNumUpdateActivity.class);
        requestCode(a, "13911112222");
        a.findViewById(R.id.mLoginYiJian).performClick();
        Servers.waitFor(a::isFinishing);
        // The wancheng toast is the success message expected once the screen finishes.
        assertEquals(a.getString(R.string.wancheng), ShadowToast.getTextOfLatestToast());
        assertTrue(userInfo(token).contains("\"mobile\":13911112222"));
    }
}
