/*
 * Runs a login screen with three routes: one-key phone login through OneKeyLoginHelper, WeChat
 * authorization, or opening PhoneNumLoginActivity. Checking mCheckBox starts the helper, asks for
 * the masked phone number and creates wxApi. The one-key and WeChat clicks only proceed while the
 * box is checked. A token from either route goes to the server, and a 200 reply stores the
 * returned token as the global access-token header and in SharedPreferences, then closes the
 * screen. The WeChat code comes back as a WeiXin EventBus event, so the activity registers in
 * initView and unregisters in onDestroy.
 */
package com.soldera.fanyi.ui.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.ResultException;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeTextView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.soldera.fanyi.R;
import com.soldera.fanyi.app.AppApplication;
import com.soldera.fanyi.helper.Constants;
import com.soldera.fanyi.helper.NetWorkUtil;
import com.soldera.fanyi.helper.SharedPreferencesManager;
import com.soldera.fanyi.helper.weixinheleper.WeiXin;
import com.soldera.fanyi.http.api.GetPhoneNumApi;
import com.soldera.fanyi.http.api.WeiXinLoginApi;
import com.soldera.fanyi.http.model.ExceptionHelper;
import com.soldera.fanyi.http.model.HttpData;
import com.soldera.fanyi.http.response.UserInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseAppActivity;
import unnamed.InitCallback;
import unnamed.OneKeyLoginHelper;
import unnamed.PhoneNumberCallback;
import unnamed.SingleClick;
import unnamed.TokenCallback;

public class LoginActivity extends BaseAppActivity {
    private AppCompatCheckBox mCheckBox;
    private TextView mTvShouJiHao;
    private ShapeTextView mLoginYiJian;

    // IWXAPI 是第三方app和微信通信的openApi接口
    private IWXAPI wxApi;


    /**
     * Only code 1022 reveals the number and the one-key button. Any other code leaves the button
     * as it was, which is hidden after an uncheck.
     */
    private void requestMobileNumber() {
        OneKeyLoginHelper.getInstance().getPhoneNumber(new PhoneNumberCallback() {
            @Override
            public void onResult(int code, String result) {
                if (code == 1022) {
                    // 获取手机号成功
                    String mobileNumber = "";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        mobileNumber = jsonObject.optString("number");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If parsing fails, mobileNumber stays empty and maskMobile returns it
                    // unchanged, yet the button is still shown.
                    mTvShouJiHao.setText(maskMobile(mobileNumber));
                    mLoginYiJian.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // 当用户点击按钮时，调用此方法获取token
    private void fetchLoginToken() {
        OneKeyLoginHelper.getInstance().getToken(new TokenCallback() {
            @Override
            public void onResult(int code, String result) {
                // Only code 1000 goes on to the server login. Any other result closes the loading
                // dialog that the click showed.
                if (code == 1000) {
                    // 获取一键登录token成功
                    // 从result中解析出token，之后可用于用户登录
                    String token = "";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        token = jsonObject.optString("token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A parse failure leaves token empty, and that empty token is still sent to
                    // the server.
                    loginWithPhoneToken(token);
                } else {
                    hideDialog();
                }
            }
        });
    }

    // 对手机号进行脱敏处理
    public static String maskMobile(String mobile) {
        // Strings that are not exactly 11 characters come back untouched. For "12345678901" the
        // pattern keeps the first three and last four digits, giving "123****8901". An
        // 11-character string that contains non-digits does not match the pattern and is also
        // returned unchanged. A null argument would throw.
        if (mobile.isEmpty() || mobile.length() != 11)
            return mobile;
        return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    private void init() {
        mCheckBox = findViewById(R.id.mCheckBox);
        mTvShouJiHao = findViewById(R.id.mTvShouJiHao);
        mLoginYiJian = findViewById(R.id.mLoginYiJian);
        // The listener is attached after the views are bound, so it reacts to later check changes
        // rather than to the box's state when the layout loads.
        setOnClickListener(R.id.mLoginYiJian, R.id.mLoginQiTa, R.id.mLoginWeiXin, R.id.mIvCloase);
        // 设置监听器
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChecked 表示复选框是否被选中
                if (isChecked) {
                    // The helper is initialized again each time the box becomes checked, not just
                    // once per screen.
                    OneKeyLoginHelper.getInstance().init(getApplicationContext(), "YOUR_APP_ID", new InitCallback() {
                        @Override
                        public void onResult(int code, String result) {

                        }
                    });

                    // The number is requested only when mobile data is reported as enabled.
                    // Otherwise the one-key button stays hidden.
                    if (NetWorkUtil.isMobileEnableReflex(LoginActivity.this))
                        requestMobileNumber();

                    // 通过WXAPIFactory工厂，获取IWXAPI的实例
                    wxApi = WXAPIFactory.createWXAPI(LoginActivity.this, null);
                    // 将应用的appId注册到微信
                    wxApi.registerApp(Constants.WECHAT_APPID);
                } else {
                    // Unchecking hides the one-key button, but wxApi and the helper state set up
                    // by an earlier check are kept.
                    mLoginYiJian.setVisibility(View.GONE);
                }
            }
        });
    }

    public void sendWxAuthRequest() {
        // 向微信平台发送调取登录页面及授权请求
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // state is the current time in milliseconds, written as a string.
        req.state = String.valueOf(System.currentTimeMillis());
        wxApi.sendReq(req);
    }

    /**
     * On a 200 reply this stores the token and the whole user object serialized to JSON, then
     * finishes. A non-200 reply only hides the dialog and leaves the screen open.
     */
    public void loginWithWeiXinCode(String code) {
        EasyHttp.post(this).api(new WeiXinLoginApi().setCode(code)).request(new OnHttpListener<HttpData<UserInfoBean>>() {
            @Override
            public void onSucceed(HttpData<UserInfoBean> result) {
                hideDialog();
                if (result.getCode() == 200) {
                    // The header goes on the global EasyHttp configuration, so later requests from
                    // anywhere in the app send this token.
                    EasyConfig.getInstance().addHeader("access-token", result.getData().getToken());
                    SharedPreferencesManager.putString(Constants.TOKEN, result.getData().getToken());
                    String userInfo = new Gson().toJson(result.getData());
                    SharedPreferencesManager.putString(Constants.USER_INFO, userInfo);
                    finish();
                }
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                toast(e.getMessage());
            }
        });
    }

    /**
     * Unlike the WeChat route, this path saves only the token and no user info.
     */
    public void loginWithPhoneToken(String token) {
        // 根据token和公司的服务器交互，实现一键登录
        EasyHttp.post(this).api(new GetPhoneNumApi().setToken(token)).request(new OnHttpListener<HttpData<Object>>() {
            @Override
            public void onSucceed(HttpData<Object> result) {
                hideDialog();
                if (result.getCode() == 200) {
                    String token = "";
                    try {
                        // The data is stringified and reparsed as JSON. Without a token nothing is
                        // stored and the screen stays open.
                        JSONObject jsonObject = new JSONObject(result.getData().toString());
                        // getString throws when "token" is missing, which leads to the error toast
                        // and an early return.
                        token = jsonObject.getString("token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        toast(getResources().getString(R.string.http_response_error));
                        return;
                    }


                    EasyConfig.getInstance().addHeader("access-token", token);
                    SharedPreferencesManager.putString(Constants.TOKEN, token);
                    finish();
                }
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                // A ResultException has its payload passed to ExceptionHelper for a dialog. Any
                // other failure shows its message as a toast.
                if (e instanceof ResultException) {
                    new ExceptionHelper(getContext()).setDialogData(((ResultException) e).getData());
                } else {
                    // 请求故障，其他处理
                    toast(e.getMessage());
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The EventBus registration here is paired with the unregister in onDestroy, so WeiXin
        // events reach this screen only while it is alive.
        AppApplication.addActivity(this);
        EventBus.getDefault().register(this);

        init();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mLoginYiJian:
                // When the box is checked but mobile data is off, nothing happens at all: no
                // dialog and no toast.
                if (mCheckBox.isChecked()) {
                    // 用户点击了获取登录Token的按钮
                    if (NetWorkUtil.isMobileEnableReflex(LoginActivity.this)) {
                        showDialog();
                        fetchLoginToken();
                    }
                } else {
                    toast(getResources().getString(R.string.qingtongyixieyi));
                }
                break;
            case R.id.mLoginWeiXin:
                if (mCheckBox.isChecked()) {
                    //去微信授权页面并获取Code
                    sendWxAuthRequest();
                } else {
                    toast(getResources().getString(R.string.qingtongyixieyi));
                }
                break;
            case R.id.mLoginQiTa:
                // This route does not require the checkbox.
                startActivity(PhoneNumLoginActivity.class);
                break;
            case R.id.mIvCloase:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppApplication.removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(WeiXin weiXin) {
        // Only type 1 events start a login. The dialog shown here is hidden by loginWithWeiXinCode
        // on both success and failure.
        if (weiXin.getType() == 1) {
            showDialog();
            loginWithWeiXinCode(weiXin.getCode());
        }
    }


    @Override
    public int getLayoutId() {
        // Returns the layout that the base activity inflates for this screen.
        return R.layout.activity_login;
    }
}
