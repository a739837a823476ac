/*
 * Signs the user in either by phone number plus SMS code or through WeChat authorization, and
 * closes every tracked activity once a token is obtained. initView adds the activity to
 * AppApplication's tracked list, registers it on EventBus, creates the WeChat API and wires the
 * clicks, and onClick lets every action except close through only while the agreement box is
 * checked. The SMS path calls GetCodeApi and then PhoneNumLoginApi, while the WeChat path sends an
 * auth request and later receives the code as a WeiXin event of type 1, which feeds
 * loginByWeiXinCode. On success both paths put the token into the global "access-token" header and
 * SharedPreferences, and onDestroy undoes both registrations.
 */
package com.soldera.fanyi.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.widget.view.CountdownView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.soldera.fanyi.R;
import com.soldera.fanyi.app.AppApplication;
import com.soldera.fanyi.helper.Constants;
import com.soldera.fanyi.helper.SharedPreferencesManager;
import com.soldera.fanyi.helper.weixinheleper.WeiXin;
import com.soldera.fanyi.http.api.GetCodeApi;
import com.soldera.fanyi.http.api.PhoneNumLoginApi;
import com.soldera.fanyi.http.api.WeiXinLoginApi;
import com.soldera.fanyi.http.model.HttpData;
import com.soldera.fanyi.http.response.UserInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SingleClick;
import unnamed.InputWatcher;
import unnamed.BaseAppActivity;

/**
 *
 * 手机号登录
 */
public class PhoneNumLoginActivity extends BaseAppActivity implements TextView.OnEditorActionListener {

    /**
     * Phone input; onClick accepts it only when its text is exactly 11 characters long.
     */
    private ShapeEditText phoneEdit;
    private EditText codeEdit;
    /** 验证码获取倒计时 */
    private CountdownView countdownView;
    /**
     * Submit button, bound to InputWatcher with both inputs; onEditorAction submits only while it
     * is enabled.
     */
    private ShapeTextView loginButton;
    /**
     * Created and registered in initView, so requestWeiXinAuth must not run before initView.
     */
    private IWXAPI wxApi;
    private ShapeLinearLayout weixinLoginLayout;
    /**
     * Must be checked for any click other than close to do anything.
     */
    private AppCompatCheckBox agreeCheckBox;
    private ImageView closeButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_num_login;
    }

    /**
     * Starts WeChat authorization; the result does not come back here but arrives later as a
     * WeiXin event handled by onEventMainThread.
     */
    public void requestWeiXinAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the current time in milliseconds, so each request carries a different
        // value.
        req.state = String.valueOf(System.currentTimeMillis());
        wxApi.sendReq(req);
    }

    /**
     * Exchanges a WeChat auth code for a user; the caller shows the loading dialog and both
     * callbacks hide it. A response code other than 200 hides the dialog and leaves the screen
     * open with nothing stored.
     */
    public void loginByWeiXinCode(String code) {
        EasyHttp.post(this).api(new WeiXinLoginApi().setCode(code)).request(new OnHttpListener<HttpData<UserInfoBean>>() {
            @Override
            public void onSucceed(HttpData<UserInfoBean> result) {
                hideDialog();

                if (result.getCode() == 200) {
                    // Setting the global header makes later EasyHttp requests carry the token,
                    // while the preference keeps it across restarts.
                    EasyConfig.getInstance().addHeader("access-token", result.getData().getToken());
                    SharedPreferencesManager.putString(Constants.TOKEN,result.getData().getToken());
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(result.getData());
                    // Only this path stores the full user object as Gson JSON; the SMS path stores
                    // the token alone.
                    SharedPreferencesManager.putString(Constants.USER_INFO,jsonString);
                    // Closes this screen too, because initView added it to the tracked list.
                    AppApplication.finishAllActivities();
                }
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                toast(e.getMessage());
            }
        });
    }

    @Override
    public void initView() {
        // Tracked so finishAllActivities can close it after login; onDestroy removes it again.
        AppApplication.addActivity(this);
        // Needed for onEventMainThread to receive WeiXin events; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp(Constants.WECHAT_APPID);

        phoneEdit = findViewById(R.id.et_password_forget_phone);
        codeEdit = findViewById(R.id.et_password_forget_code);
        countdownView = findViewById(R.id.cv_password_forget_countdown);
        loginButton = findViewById(R.id.mLoginYiJian);
        agreeCheckBox = findViewById(R.id.mCheckBox);
        weixinLoginLayout = findViewById(R.id.mLoginWeiXin);
        closeButton = findViewById(R.id.mIvCloase);
        setOnClickListener(countdownView,loginButton,weixinLoginLayout,closeButton);
        // The Done key on the code field goes to onEditorAction.
        codeEdit.setOnEditorActionListener(this);
        // 给这个 View 添加一个输入监听
        InputWatcher.with(this)
                .bindView(phoneEdit)
                .bindView(codeEdit)
                .bindButton(loginButton)
                .start();
    }

    @Override
    public void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Close is checked before the agreement box so it works even when the box is unchecked.
        if (v == closeButton){
            finish();
            return;
        }
        if(agreeCheckBox.isChecked()){
            if (v == countdownView) {

                // Only the length is checked, not the characters; for example a 10-character entry
                // shakes the field, shows a toast and sends no request.
                if (phoneEdit.getText().toString().length() != 11){
                    phoneEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    toast(getResources().getString(R.string.common_phone_input_error));
                    return;
                }

                // 隐藏软键盘
                hideKeyboard(getCurrentFocus());

                // The countdown starts only when the code request succeeds, so after a failure the
                // button stays usable for another try.
                EasyHttp.post(this)
                        .api(new GetCodeApi().setPhone(phoneEdit.getText().toString()))
                        .request(new HttpCallback<HttpData<Void>>(this) {
                            @Override
                            public void onSucceed(HttpData<Void> data) {
                                countdownView.start();
                            }
                        });
            } else if (v == loginButton) {


                if (phoneEdit.getText().toString().length() != 11){
                    phoneEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    toast(getResources().getString(R.string.common_phone_input_error));
                    return;
                }

                // The code must match the length set in the sms_code_length resource; if that is
                // 6, "12345" is rejected before any request.
                if (codeEdit.getText().toString().length() != getResources().getInteger(R.integer.sms_code_length)) {
                    codeEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    toast(getResources().getString(R.string.common_code_error_hint));
                    return;
                }
                EasyHttp.post(this)
                        .api(new PhoneNumLoginApi().setPhone(phoneEdit.getText().toString()).setCode(codeEdit.getText().toString()))
                        .request(new HttpCallback<HttpData>(this) {

                            @Override
                            public void onSucceed(HttpData result) {
                                hideDialog();
                                if (result.getCode() == 200){
                                    // The data is untyped here, so the token is read by reparsing
                                    // its toString() as JSON. If parsing fails or there is no
                                    // "token" key, nothing is stored and the screen stays open.
                                    String jsonString = result.getData().toString();
                                    // Stays empty only on the parse-failure path, which returns
                                    // before anything is stored.
                                    String token= "";
                                    try {
                                        JSONObject jsonObject = new JSONObject(jsonString);
                                        token = jsonObject.getString("token");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        toast(getResources().getString(R.string.http_response_error));
                                        return;
                                    }
                                    // Same token handling as the WeChat path, but no USER_INFO is
                                    // written here.
                                    EasyConfig.getInstance().addHeader("access-token", token);
                                    SharedPreferencesManager.putString(Constants.TOKEN,token);
                                    AppApplication.finishAllActivities();
                                }
                            }
                        });
            }else if(v == weixinLoginLayout){
                // Only starts the request; login continues when the WeiXin event arrives.
                requestWeiXinAuth();
            }
        }else {
            toast(getResources().getString(R.string.qingtongyixieyi));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppApplication.removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only Done on the code field with the button enabled submits; it goes through onClick, so the
     * agreement and length checks still apply, and returning true consumes the key.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 如果点了软键盘上的完成按钮就执行登录操作
        if (actionId == EditorInfo.IME_ACTION_DONE && loginButton.isEnabled()) {
            onClick(loginButton);
            return true;
        }
        return false;
    }

    /**
     * Runs on the main thread because it shows a dialog; events whose type is not 1 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WeiXin weiXin) {
        if (weiXin.getType() == 1) {
            showDialog();
            loginByWeiXinCode(weiXin.getCode());
        }
    }
}
