package com.hjq.base;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.soldera.fanyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog base: keeps a list of dismiss listeners that all receive this dialog when it closes.
 * Dialogs are usually made with a {@link Builder}.
 */
public class BaseDialog extends AppCompatDialog {

    /** Told when the dialog has been dismissed. */
    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

    private final List<OnDismissListener> dismissListeners = new ArrayList<>();

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        super.setOnDismissListener(this::dispatchDismiss);
    }

    public void addOnDismissListener(OnDismissListener listener) {
        dismissListeners.add(listener);
    }

    public void removeOnDismissListener(OnDismissListener listener) {
        dismissListeners.remove(listener);
    }

    private void dispatchDismiss(DialogInterface dialog) {
        // A copy, because listeners may remove themselves (DialogManager does) while being told.
        for (OnDismissListener listener : new ArrayList<>(dismissListeners)) {
            listener.onDismiss(this);
        }
    }

    /**
     * Builds a {@link BaseDialog} around an inflated layout. Subclasses look their views up with
     * {@link #findViewById(int)} after {@link #setContentView(int)} and return themselves (B) from
     * the setters.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {

        private final Context context;
        private View contentView;
        private BaseDialog dialog;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(int layoutId) {
            contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            return contentView.findViewById(id);
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        public BaseDialog create() {
            dialog = new BaseDialog(context, R.style.BaseDialogTheme);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }

        /** Creates the dialog on first use and shows it. */
        public BaseDialog show() {
            if (dialog == null) {
                create();
            }
            dialog.show();
            return dialog;
        }

        public void dismiss() {
            dialog.dismiss();
        }

        public BaseDialog getDialog() {
            return dialog;
        }
    }
}
