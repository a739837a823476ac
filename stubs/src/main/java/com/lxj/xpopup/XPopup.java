/*
 * Stand-in for XPopup (com.lxj.xpopup), written from its callers: a builder that configures a custom
 * popup view (drag to dismiss, release on dismiss) and hands it back to be shown.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public final class XPopup {

    private XPopup() {}

    public static final class Builder {

        private boolean mEnableDrag = true;
        private boolean mDestroyOnDismiss;

        /** The popup shows in its own context; the builder keeps none. */
        public Builder(Context context) {}

        /** Whether the popup can be dragged down to dismiss it. */
        public Builder enableDrag(boolean enable) {
            mEnableDrag = enable;
            return this;
        }

        /** Whether the popup's window is released when it is dismissed. */
        public Builder isDestroyOnDismiss(boolean destroy) {
            mDestroyOnDismiss = destroy;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.setEnableDrag(mEnableDrag);
            popup.setDestroyOnDismiss(mDestroyOnDismiss);
            return popup;
        }
    }
}
