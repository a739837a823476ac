/*
 * Builds a small non-cancelable notice with an icon and a message on the BaseDialog builder.
 * Overriding show posts a dismiss to the main looper two seconds later, so each tip closes itself
 * without any caller step.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.soldera.fanyi.R;

/** Short notice: an icon and a message that close by themselves after two seconds. */
public final class TipDialog {

    private static final long DURATION_MS = 2000;

    private TipDialog() {}

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final ImageView iconView;
        private final TextView messageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.tip_dialog);
            setCancelable(false);
            iconView = findViewById(R.id.iv_tip_icon);
            messageView = findViewById(R.id.tv_tip_message);
        }

        public Builder setIcon(int drawableId) {
            iconView.setImageResource(drawableId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            messageView.setText(message);
            return this;
        }

        @Override
        public BaseDialog show() {
            BaseDialog dialog = super.show();
            // Posting to the main looper keeps the dismiss on the UI thread, and because the
            // dialog is not cancelable, the back key cannot close it earlier.
            new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, DURATION_MS);
            return dialog;
        }
    }
}
