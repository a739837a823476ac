/*
 * Gives every screen a fixed start-up order and shared helpers: onCreate sets the layout from
 * getLayoutId, then calls initView before initData, so data code can rely on views already being
 * found. It also serves as a default request listener: onStart shows one non-cancelable loading
 * dialog, onEnd hides it, and onFail toasts the exception message. The dialog is created lazily
 * and reused, and onDestroy hides it before the window goes away.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

import okhttp3.Call;

/**
 * Base of every screen: sets the layout from getLayoutId(), then runs initView() and initData().
 * As the fallback request listener it shows the loading dialog while a call runs and toasts
 * failures.
 */
public abstract class BaseAppActivity extends AppCompatActivity implements View.OnClickListener, OnHttpListener<Object> {

    /**
     * Null until the first showDialog call, then reused for every later request.
     */
    private AppCompatDialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    /**
     * Each id must name a view in the current layout, so call this after setContentView, for
     * example from initView.
     */
    public void setOnClickListener(int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    public void showDialog() {
        // No dialog is shown once the activity is finishing or destroyed, since it could no longer
        // hold a window.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new AppCompatDialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        // The isShowing check makes overlapping requests share one dialog instead of stacking
        // several.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Flag 0 hides the keyboard with no extra conditions attached.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        hideDialog();
        super.onDestroy();
    }
}
