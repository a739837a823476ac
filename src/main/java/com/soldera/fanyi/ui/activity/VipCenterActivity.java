/*
 * Shows VIP packages, lets the user pick one and pays for it through the WeChat open SDK. initView
 * registers the activity on the EventBus, creates the SDK handle and binds the views. initData
 * shows the cached VIP expiry and loads the package list, preselecting the first entry. Tapping
 * the buy box asks the server for a pay signature for the selected package and hands the signed
 * fields to the SDK. A WeiXin event of type 3 reports the outcome; on success a tip is shown and,
 * if a token is stored, the profile is refetched so the expiry text and cached profile are
 * refreshed.
 */
package com.soldera.fanyi.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.ResultException;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeTextView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.soldera.fanyi.R;
import com.soldera.fanyi.helper.Constants;
import com.soldera.fanyi.helper.SharedPreferencesManager;
import com.soldera.fanyi.helper.weixinheleper.WeiXin;
import com.soldera.fanyi.helper.weixinheleper.WeiXinPay;
import com.soldera.fanyi.http.api.PaySignApi;
import com.soldera.fanyi.http.api.UserInfoApi;
import com.soldera.fanyi.http.model.ExceptionHelper;
import com.soldera.fanyi.http.model.HttpData;
import com.soldera.fanyi.http.response.PayResBean;
import com.soldera.fanyi.http.response.UserInfoBean;
import com.soldera.fanyi.http.response.VipMoneyBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseAppActivity;
import unnamed.SingleClick;
import unnamed.TipDialog;
import unnamed.VipMoneyAdapter;

public class VipCenterActivity extends BaseAppActivity {
    /**
     * SDK handle created in initView and reused for every payment request made in startWeiXinPay.
     */
    private IWXAPI wxApi;
    private RecyclerView recyclerView;
    private ShapeTextView payButton;
    private TextView remarkText;
    private TextView vipTimeText;
    /**
     * Profile read from preferences in initData and onResume, and replaced by the response in
     * fetchUserInfo.
     */
    private UserInfoBean userInfo;
    private VipMoneyAdapter adapter;
    /**
     * Package the next payment is for: set to the first list entry on load and changed by item
     * taps. It stays null until the package request succeeds with at least one entry.
     */
    private VipMoneyBean selectedVipMoney;
    /**
     * List from the last successful package request; its check flags mark the chosen row.
     */
    private List<VipMoneyBean> vipMoneyList;

    /**
     * 初始化
     */
    private void init() {
        recyclerView = findViewById(R.id.mRecyclerView);
        payButton = findViewById(R.id.mTvMoney);
        remarkText = findViewById(R.id.mTvRemark);
        vipTimeText = findViewById(R.id.mTvVipTime);
        // Clicks on the buy box reach onClick, which starts the payment request.
        setOnClickListener(R.id.mGouMaiBox);   // 设置监听器

        adapter = new VipMoneyAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new VipMoneyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Exactly one entry is left checked. Tapping position 1 in a three-item list gives
                // flags false, true, false, and then the whole list is redrawn.
                for (int i = 0; i < vipMoneyList.size(); i++) {
                    if (i == position) {
                        vipMoneyList.get(i).setCheck(true);
                    } else {
                        vipMoneyList.get(i).setCheck(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // The price and description follow the tapped package, so the button shows the
                // package that requestPayment will send.
                selectedVipMoney = vipMoneyList.get(position);
                payButton.setText("¥" + selectedVipMoney.getPrice());
                remarkText.setText(selectedVipMoney.getDescrption());

            }
        });

    }

    /**
     * 请求支付签名
     */
    public void requestPayment() {
        // The loading dialog is hidden in both callbacks, on success and on failure.
        showDialog();  // 显示加载中

        // Sends the selected package id, and the response carries the prepay fields the SDK needs.
        // selectedVipMoney must already be set, which means the package list has loaded.
        EasyHttp.post(this)
                .api(new PaySignApi().setId(selectedVipMoney.getId()))
                .request(new OnHttpListener<HttpData<PayResBean>>() {
            @Override
            public void onSucceed(HttpData<PayResBean> result){
                hideDialog();  // 隐藏加载中
                // A response without data counts as a failure. It only shows a toast, and no
                // payment is started.
                if (result.getData() != null) {
                    // 回调成功
                    WeiXinPay weiXinPay = new WeiXinPay();
                    weiXinPay.setNoncestr(result.getData().getNoncestr());
                    weiXinPay.setPackage_value(result.getData().getPackageX());
                    weiXinPay.setPartnerid(result.getData().getPartnerid());
                    weiXinPay.setPrepayid(result.getData().getPrepayid());
                    weiXinPay.setSign(result.getData().getSign());
                    // The timestamp is appended to an empty string to make it text, because the
                    // SDK request stores it as a String.
                    weiXinPay.setTimestamp(result.getData().getTimestamp() + "");
                    startWeiXinPay(weiXinPay);
                } else {
                    // 显示失败Toast消息
                    toast(getResources().getString(R.string.zhixingshibai));
                }
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();  // 隐藏加载中
                // A ResultException carries the server's business error data, which
                // ExceptionHelper shows as a dialog. Any other failure shows its message as a
                // toast.
                if (e instanceof ResultException) {
                    // 业务异常交由 ExceptionHelper 处理
                    new ExceptionHelper(getContext()).setDialogData(((ResultException)e).getData());
                } else {
                    // 显示失败Toast消息
                    toast(e.getMessage());
                }
            }
        });
    }


    /**
     * 请求个人详情
     */
    public void fetchUserInfo() {
        showDialog();  // 显示加载中

        EasyHttp.post(this)
                .api(new UserInfoApi())
                .request(new OnHttpListener<HttpData<UserInfoBean>>() {
            @Override
            public void onSucceed(HttpData<UserInfoBean> result){
                hideDialog(); // 隐藏加载中
                // The response is cached as JSON under USER_INFO before the view is touched. The
                // expiry text changes only when a non-empty vip_time comes back; a missing value
                // leaves the old text.
                userInfo = result.getData();
                Gson gson = new Gson();
                String jsonStr = gson.toJson(result.getData());
                SharedPreferencesManager.putString(Constants.USER_INFO, jsonStr);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getVip_time())) {
                    vipTimeText.setText(userInfo.getVip_time());
                }
            }

            @Override
            public void onFail(Exception e){
                hideDialog();
                if (e instanceof ResultException) {
                    // 业务异常交由 ExceptionHelper 处理
                    new ExceptionHelper(getContext()).setDialogData(((ResultException)e).getData());
                } else {
                    // 显示失败Toast消息
                    toast(e.getMessage());
                }
            }
        });
    }

    /**
     * 请求套餐列表
     */
    public void fetchVipPackages() {
        // Unlike the other two requests, this one shows no loading dialog. A null or empty list
        // leaves the screen unchanged.
        EasyHttp.post(this).api("user/vipPackageList").request(new OnHttpListener<HttpData<List<VipMoneyBean>>>() {
            @Override
            public void onSucceed(HttpData<List<VipMoneyBean>> result){
               // 回调成功
                if (result.getData() != null && !result.getData().isEmpty()) {
                    vipMoneyList = result.getData();
                    // The first package is preselected and checked, so a price shows and a package
                    // id exists before any tap.
                    selectedVipMoney = vipMoneyList.get(0);
                    vipMoneyList.get(0).setCheck(true);
                    adapter.setData(vipMoneyList);
                    payButton.setText("¥" + selectedVipMoney.getPrice());
                    remarkText.setText(selectedVipMoney.getDescrption());
                }
            }

            @Override
            public void onFail(Exception e){
                // 默认情况是显示失败Toast消息提示
                if (e instanceof ResultException) {
                    // 业务异常交由 ExceptionHelper 处理
                    new ExceptionHelper(getContext()).setDialogData(((ResultException)e).getData());
                } else {
                    // 显示失败Toast消息
                    toast(e.getMessage());
                }
            }
        });
    }

    /**
     * 唤醒微信支付
     */
    public void startWeiXinPay(WeiXinPay weiXinPay) {
        // Copies the server-signed fields into the SDK's PayReq, adding the fixed app ID and sign
        // type, then sends it through the shared SDK handle.
        PayReq request = new PayReq();
        request.appId = Constants.WECHAT_APPID;
        request.nonceStr = weiXinPay.getNoncestr();
        request.packageValue = weiXinPay.getPackage_value();
        request.sign =  weiXinPay.getSign();
        request.partnerId = weiXinPay.getPartnerid() ;
        request.prepayId = weiXinPay.getPrepayid();
        request.timeStamp = weiXinPay.getTimestamp();
        request.signType="MD5";
        wxApi.registerApp(Constants.WECHAT_APPID);
        wxApi.sendReq(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_center;
    }

    // 以下为复写父类的方法，存在继承关系的两个类，子类可以复写父类中的方法

    @Override
    public void initData() {
        // Must run after initView, since init() assigns vipTimeText and the adapter that the
        // package callback uses. The expiry text is filled from the cached profile while the
        // package request is still in flight.
        userInfo = SharedPreferencesManager.getUserBean();
        fetchVipPackages();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getVip_time())) {
            vipTimeText.setText(userInfo.getVip_time());
        }
    }

    @Override
    public void initView() {
        // 注册[订阅者]事件处理体系
        EventBus.getDefault().register(this);
        // The SDK handle is created and registered with the app ID before any pay request. The
        // EventBus registration above is paired with the unregister in onDestroy.
        wxApi = WXAPIFactory.createWXAPI(getContext(),Constants.WECHAT_APPID,true);
        wxApi.registerApp(Constants.WECHAT_APPID);
        init();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Only the buy box is handled here; any other view id does nothing.
        if (v.getId() == R.id.mGouMaiBox) {
            // 支付
            requestPayment();
        }
    }

    @Override
    public void onDestroy() {
        // The unregister below stops the bus from holding and calling this activity after it is
        // destroyed.
        super.onDestroy();
        // 登出[订阅者]事件处理体系
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread, so dialogs and views can be touched. Only events of type 3 are
     * handled. Error code 0 counts as success; any other code shows the failure tip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WeiXin weixin) {
        if (weixin.getType() == 3) {
            if (weixin.getErrCode()== 0){
                // 回调成功
                new TipDialog.Builder(this)
                        .setIcon(R.drawable.finish_ic)
                        .setMessage(getResources().getString(R.string.wancheng))
                        .show();
                // The profile is refreshed only when a login token is stored, so the new VIP
                // expiry appears without reopening the screen.
                String token = SharedPreferencesManager.getString(Constants.TOKEN);
                if (token != null && !TextUtils.isEmpty(token)) {
                    fetchUserInfo();
                }
            } else {
                // 回调失败
                new TipDialog.Builder(this)
                        .setIcon(R.drawable.error_ic)
                        .setMessage(getResources().getString(R.string.zhixingshibai))
                        .show();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the cached profile each time the screen returns. Only the field is updated, not
        // vipTimeText.
        userInfo = SharedPreferencesManager.getUserBean();
    }

}
