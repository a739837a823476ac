/*
 * Changes the account's phone number: the user requests an SMS code for the new number and submits
 * both through PhoneNumUpdateApi, and a response code of 200 shows a toast and closes the screen.
 * There is no agreement box here, so the send-code and submit clicks act directly after the same
 * 11-character phone and sms_code_length checks as the login screen. Setup mirrors the login
 * screen: initView tracks the activity in AppApplication, registers it on EventBus and creates the
 * WeChat API, and onDestroy reverses the tracking and registration. A WeiXin event of type 1 still
 * runs the WeChat login, which stores the token and finishes all tracked activities.
 */
package com.soldera.fanyi.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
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
import com.soldera.fanyi.http.api.PhoneNumUpdateApi;
import com.soldera.fanyi.http.api.WeiXinLoginApi;
import com.soldera.fanyi.http.model.HttpData;
import com.soldera.fanyi.http.response.UserInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.SingleClick;
import unnamed.InputWatcher;
import unnamed.BaseAppActivity;

/**
 *
 * 手机号修改
 */
public class PhoneNumUpdateActivity extends BaseAppActivity implements TextView.OnEditorActionListener {

    /**
     * New phone number; accepted only at exactly 11 characters.
     */
    private ShapeEditText phoneEdit;
    private EditText codeEdit;
    /** 验证码获取倒计时 */
    private CountdownView countdownView;
    /**
     * Submit button for the change; InputWatcher binds it to both inputs, and onEditorAction
     * checks its enabled state.
     */
    private ShapeTextView loginButton;
    /**
     * Created and registered in initView; requestWeiXinAuth depends on that.
     */
    private IWXAPI wxApi;

    private ImageView closeButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_num_update;
    }

    /**
     * Sends a WeChat auth request with a millisecond-time state; the reply comes back through
     * onEventMainThread.
     */
    public void requestWeiXinAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        wxApi.sendReq(req);
    }

    /**
     * On code 200 stores the token header, token and Gson user JSON, then finishes every tracked
     * activity; any other code only hides the dialog that the caller showed.
     */
    public void loginByWeiXinCode(String code) {
        EasyHttp.post(this).api(new WeiXinLoginApi().setCode(code)).request(new OnHttpListener<HttpData<UserInfoBean>>() {
            @Override
            public void onSucceed(HttpData<UserInfoBean> result) {
                hideDialog();

                if (result.getCode() == 200) {
                    EasyConfig.getInstance().addHeader("access-token", result.getData().getToken());
                    SharedPreferencesManager.putString(Constants.TOKEN,result.getData().getToken());
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(result.getData());
                    SharedPreferencesManager.putString(Constants.USER_INFO,jsonString);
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
        // Tracked so a WeChat login can close this screen; removed in onDestroy.
        AppApplication.addActivity(this);
        // Registration is needed for onEventMainThread and is undone in onDestroy.
        EventBus.getDefault().register(this);
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp(Constants.WECHAT_APPID);

        phoneEdit = findViewById(R.id.et_password_forget_phone);
        codeEdit = findViewById(R.id.et_password_forget_code);
        countdownView = findViewById(R.id.cv_password_forget_countdown);
        loginButton = findViewById(R.id.mLoginYiJian);
        closeButton = findViewById(R.id.mIvCloase);
        // Only these three views route to onClick.
        setOnClickListener(countdownView,loginButton,closeButton);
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
        // There is no return after finish(), but the checks below never match closeButton, so
        // nothing else runs for it.
        if (v == closeButton){
            finish();
        }
        if (v == countdownView) {

            // A length other than 11, such as 12, shakes the field and shows a toast with no
            // request.
            if (phoneEdit.getText().toString().length() != 11){
                phoneEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(getResources().getString(R.string.common_phone_input_error));
                return;
            }

            // 隐藏软键盘
            hideKeyboard(getCurrentFocus());

            // The countdown starts only after the server accepts the code request.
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

            // Compared with the sms_code_length resource, so changing that value changes what is
            // accepted here.
            if (codeEdit.getText().toString().length() != getResources().getInteger(R.integer.sms_code_length)) {
                codeEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                toast(getResources().getString(R.string.common_code_error_hint));
                return;
            }
            // Sends the new number and its SMS code; no token or stored user data is touched here.
            EasyHttp.post(this)
                    .api(new PhoneNumUpdateApi().setPhone(phoneEdit.getText().toString()).setCode(codeEdit.getText().toString()))
                    .request(new HttpCallback<HttpData>(this) {


                        @Override
                        public void onSucceed(HttpData result) {
                            hideDialog();
                            // Only a response code of 200 shows the toast and closes; any other
                            // code leaves the screen open.
                            if (result.getCode() == 200){

                                toast(getResources().getString(R.string.wancheng));
                                finish();
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppApplication.removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The Done key submits only when the button is enabled, reusing onClick's checks; returning
     * true consumes the action.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 如果点了软键盘上的完成按钮就执行提交操作
        if (actionId == EditorInfo.IME_ACTION_DONE && loginButton.isEnabled()) {
            onClick(loginButton);
            return true;
        }
        return false;
    }

    /**
     * Main-thread delivery allows showDialog; only type 1 events start the login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WeiXin weiXin) {
        if (weiXin.getType() == 1) {
            showDialog();
            loginByWeiXinCode(weiXin.getCode());
        }
    }
}
