/*
 * Settings screen with a switch that persists Constants.BOBAO, a link to PhoneNumUpdateActivity,
 * and two confirm dialogs for account cancellation and log-out. Both dialogs run the same local
 * steps on confirm: blank the stored token and user info, blank the global access-token header and
 * close the screen. No request is sent from this screen.
 */
package com.soldera.fanyi.ui.activity;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.hjq.base.BaseDialog;
import com.hjq.http.EasyConfig;
import com.soldera.fanyi.R;
import com.soldera.fanyi.helper.Constants;
import com.soldera.fanyi.helper.SharedPreferencesManager;

import unnamed.SingleClick;
import unnamed.BaseAppActivity;
import unnamed.MessageDialog;

public class SettingActivity extends BaseAppActivity {

    private void init() {
        // Registers the three clickable ids with onClick; the switch gets its own listener.
        setOnClickListener(R.id.ClearUser, R.id.mUpdatePhoneNum, R.id.mTuiChuDengLu);
        // Auto-play of speech on the face-to-face screen.
        SwitchCompat boBao = findViewById(R.id.mSwitchBoBao);
        // The saved value is set before the listener is attached, so loading it does not trigger a
        // write.
        boBao.setChecked(SharedPreferencesManager.getBoolean(Constants.BOBAO));
        boBao.setOnCheckedChangeListener((button, checked) -> SharedPreferencesManager.putBoolean(Constants.BOBAO, checked));
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        init();
    }

    @Override
    public void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Dispatches on view id; each of the three registered ids has its own case.
        switch (v.getId()) {
            case R.id.ClearUser:


                // Cancellation confirm dialog; cancelling does nothing, and only confirm clears
                // data.
                new MessageDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.tishi))
                        .setMessage(getResources().getString(R.string.zhuxiaotishi))
                        .setConfirm(getString(R.string.queding))
                        .setCancel(getString(R.string.quxiao))
                        .setListener(new MessageDialog.ConfirmListener() {

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                // Token, user info and header are all cleared, so later requests
                                // stop carrying the old token.
                                SharedPreferencesManager.putString(Constants.TOKEN,"");
                                SharedPreferencesManager.putString(Constants.USER_INFO,"");
                                EasyConfig.getInstance().addHeader("access-token", "");
                                finish();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                            }
                        })
                        .show();
                break;
            case R.id.mUpdatePhoneNum:
                // Opens the phone change screen; this screen stays open underneath.
                startActivity(PhoneNumUpdateActivity.class);
                break;
            case R.id.mTuiChuDengLu:

                // Log-out dialog; its confirm runs the same clearing steps as the cancellation
                // dialog.
                new MessageDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.tishi))
                        .setMessage(getResources().getString(R.string.tuichudengluqingli))
                        .setConfirm(getString(R.string.queding))
                        .setCancel(getString(R.string.quxiao))
                        .setListener(new MessageDialog.ConfirmListener() {

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                SharedPreferencesManager.putString(Constants.TOKEN,"");
                                SharedPreferencesManager.putString(Constants.USER_INFO,"");
                                EasyConfig.getInstance().addHeader("access-token", "");
                                finish();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                            }
                        })
                        .show();
                break;
        }

    }
}
