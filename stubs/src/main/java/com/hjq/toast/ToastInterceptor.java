/*
 * Stand-in for Toaster's interceptor (com.hjq.toast), written from its callers: ToastUtils asks it
 * before each toast; returning true suppresses the toast. By default nothing is intercepted.
 */
package com.hjq.toast;

import android.widget.Toast;

public class ToastInterceptor {

    /** Returns true to drop this toast; the default lets every toast through. */
    public boolean intercept(Toast toast, CharSequence text) {
        return false;
    }
}
