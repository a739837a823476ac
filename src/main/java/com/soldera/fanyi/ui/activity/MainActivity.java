/*
 * Launcher screen whose only work is routing: six buttons each open one activity, and initData
 * loads nothing.
 */
package com.soldera.fanyi.ui.activity;

import android.view.View;

import com.soldera.fanyi.R;

import unnamed.BaseAppActivity;

/**
 * Launcher: one button for each screen the app opens.
 */
public class MainActivity extends BaseAppActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // These six ids are the ones onClick checks; a button added to the layout also needs its
        // id here and a branch below.
        setOnClickListener(R.id.mMianDuiMian, R.id.mLiuLanQi, R.id.mLogin, R.id.mSetting, R.id.mVipCenter, R.id.mZhangDan);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        // Matched by if-else rather than switch on the resource ids; an id not listed does
        // nothing.
        int id = view.getId();
        if (id == R.id.mMianDuiMian) {
            startActivity(MianDuiMianActivity.class);
        } else if (id == R.id.mLiuLanQi) {
            startActivity(LiuLanQiActivity.class);
        } else if (id == R.id.mLogin) {
            startActivity(LoginActivity.class);
        } else if (id == R.id.mSetting) {
            startActivity(SettingActivity.class);
        } else if (id == R.id.mVipCenter) {
            startActivity(VipCenterActivity.class);
        } else if (id == R.id.mZhangDan) {
            startActivity(ZhangDanActivity.class);
        }
    }
}
