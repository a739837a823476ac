package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soldera.fanyi.R;
import com.soldera.fanyi.ui.activity.LoginActivity;

/** Tells the user to sign in; its button opens the login screen and closes the dialog. */
public class GuideDialog extends Dialog {

    public GuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_dialog);
        findViewById(R.id.btn_guide_login).setOnClickListener(v -> {
            // The dialog may live in a service, so the activity needs a task of its own.
            Intent intent = new Intent(getContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            dismiss();
        });
    }
}
