/*
 * Builds a confirm dialog on the BaseDialog builder: the constructor inflates the layout, finds
 * the four text views and routes both button clicks to the builder itself. The setters change
 * those views in place and return the builder for chaining, and setTitle and setCancel also hide
 * their view when given empty text. A click calls onConfirm or onCancel with the built dialog and
 * then dismisses it, so a listener must be set before the dialog is shown.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.soldera.fanyi.R;

/**
 * Message dialog: a title, a message and confirm / cancel buttons. Either button tells the
 * {@link ConfirmListener} and then closes the dialog.
 */
public final class MessageDialog {

    private MessageDialog() {}

    public interface ConfirmListener {
        void onConfirm(BaseDialog dialog);

        void onCancel(BaseDialog dialog);
    }

    public static final class Builder extends BaseDialog.Builder<Builder> implements View.OnClickListener {

        private final TextView titleView, messageView, cancelView, confirmView;
        private ConfirmListener listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.message_dialog);
            titleView = findViewById(R.id.tv_message_title);
            messageView = findViewById(R.id.tv_message_message);
            cancelView = findViewById(R.id.tv_message_cancel);
            confirmView = findViewById(R.id.tv_message_confirm);
            cancelView.setOnClickListener(this);
            confirmView.setOnClickListener(this);
        }

        public Builder setTitle(CharSequence title) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            messageView.setText(message);
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            confirmView.setText(text);
            return this;
        }

        /** An empty text hides the cancel button. */
        public Builder setCancel(CharSequence text) {
            cancelView.setText(text);
            cancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setListener(ConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            BaseDialog dialog = getDialog();
            // Any click that is not on the confirm view counts as cancel, since only the two
            // buttons get this listener.
            if (view == confirmView) {
                listener.onConfirm(dialog);
            } else {
                listener.onCancel(dialog);
            }
            // Dismissal comes after the callback, so the listener still receives an open dialog.
            dismiss();
        }
    }
}
