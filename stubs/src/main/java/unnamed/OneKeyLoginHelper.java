/*
 * Stand-in for a one-key carrier login SDK (a sign-in service), written from its callers. The SIM's
 * own number comes from TelephonyManager.getLine1Number(). Codes: init 1022 (ok); number 1022
 * with {"number":"13812345678"} / 1023 with a message; token 1000 with {"token":"..."} / 1001 with a
 * message. The token is exactly java.util.Base64 URL-safe, no padding, of the UTF-8 bytes of
 * "onekey:" + number; the app's server decodes it to find the number. Callbacks run on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class OneKeyLoginHelper {

    private static final OneKeyLoginHelper INSTANCE = new OneKeyLoginHelper();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;

    private OneKeyLoginHelper() {}

    public static OneKeyLoginHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitCallback callback) {
        mContext = context.getApplicationContext();
        post(() -> callback.onResult(1022, "init ok"));
    }

    public void getPhoneNumber(PhoneNumberCallback callback) {
        String number = readNumber();
        if (number == null) {
            post(() -> callback.onResult(1023, "no phone number available"));
        } else {
            post(() -> callback.onResult(1022, "{\"number\":\"" + number + "\"}"));
        }
    }

    public void getToken(TokenCallback callback) {
        String number = readNumber();
        if (number == null) {
            post(() -> callback.onResult(1001, "no phone number available"));
            return;
        }
        String token = Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("onekey:" + number).getBytes(StandardCharsets.UTF_8));
        post(() -> callback.onResult(1000, "{\"token\":\"" + token + "\"}"));
    }

    /** The SIM's number as its last 11 digits (drops a +86 prefix), or null when unknown. */
    private String readNumber() {
        if (mContext == null) {
            return null;
        }
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String line;
        try {
            line = manager == null ? null : manager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
        String digits = line == null ? "" : line.replaceAll("\\D", "");
        return digits.length() < 11 ? null : digits.substring(digits.length() - 11);
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
