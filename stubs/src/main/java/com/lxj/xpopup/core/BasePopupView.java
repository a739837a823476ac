/*
 * Stand-in for XPopup's popup base (com.lxj.xpopup.core), written from its callers: on first show it
 * inflates getImplLayoutId() into itself and calls onCreate(), then shows itself in a Dialog placed
 * by getPopupGravity(); dismiss() closes it (and releases the Dialog when destroy-on-dismiss is set).
 */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {

    protected boolean enableDrag;
    private boolean mDestroyOnDismiss;
    private boolean mCreated;
    private Dialog mDialog;

    public BasePopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    /** Called once, after the layout is inflated: find views and bind data here. */
    protected void onCreate() {}

    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    public void setEnableDrag(boolean enable) {
        enableDrag = enable;
    }

    public void setDestroyOnDismiss(boolean destroy) {
        mDestroyOnDismiss = destroy;
    }

    public BasePopupView show() {
        if (!mCreated) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            mCreated = true;
            onCreate();
        }
        if (mDialog == null) {
            mDialog = new Dialog(getContext());
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(this);
            Window window = mDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(getPopupGravity());
            mDialog.setOnDismissListener(d -> {
                setTranslationY(0);
                if (mDestroyOnDismiss) {
                    if (getParent() instanceof ViewGroup) {
                        ((ViewGroup) getParent()).removeView(this);
                    }
                    mDialog = null;
                }
            });
        }
        mDialog.show();
        return this;
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
