/*
 * Shows the user's order list page by page, with pull-down refresh and pull-up loading. pageIndex
 * holds the page to request. initData loads page 1, a pull-up increments it, a pull-down resets it
 * to 1, and each one calls loadOrders with the stored token. Whether results replace or extend the
 * adapter rows depends on the page number the server reports, not on pageIndex.
 */
package com.soldera.fanyi.ui.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.soldera.fanyi.R;
import com.soldera.fanyi.helper.Constants;
import com.soldera.fanyi.helper.SharedPreferencesManager;
import com.soldera.fanyi.http.api.ZhangDanApi;
import com.soldera.fanyi.http.model.HttpData;
import com.soldera.fanyi.http.response.OrderListBean;

import unnamed.BaseAppActivity;
import unnamed.OrderAdapter;

public class ZhangDanActivity extends BaseAppActivity {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private OrderAdapter orderAdapter;
    /**
     * One-based page number sent with the next request.
     */
    private int pageIndex = 1;
    private void init() {
        recyclerView = findViewById(R.id.mRecyclerView);
        refreshLayout = findViewById(R.id.mRefreshLayout);
        orderAdapter = new OrderAdapter(this);
        recyclerView.setAdapter(orderAdapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // 上拉加载下一页
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The loading indicator closes after a fixed 2000 ms delay, whether or not the
                // request has finished.
                ZhangDanActivity.this.refreshLayout.finishLoadMore(2000);
                pageIndex++;
                loadOrders();
            }

            // 下拉刷新，回到第一页
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ZhangDanActivity.this.refreshLayout.finishRefresh(2000);
                // Going back to page 1 makes the next request fetch the first page again.
                pageIndex = 1;
                loadOrders();
            }
        });
    }

    public void loadOrders() {
        String token = SharedPreferencesManager.getString(Constants.TOKEN);
        EasyHttp.post(this)
                .api(new ZhangDanApi().setPage(pageIndex).setToken(token))
                .request(new OnHttpListener<HttpData<OrderListBean>>() {
            @Override
            public void onSucceed(HttpData<OrderListBean> result){
                if (result.getData() != null && result.getData().getData() != null) {
                    // A response with current_page 1 replaces the adapter rows, while current_page
                    // 2 appends its rows after the existing ones. Null data at either level leaves
                    // the list as it is.
                    if (result.getData().getCurrent_page() == 1) {
                        orderAdapter.setData(result.getData().getData());
                    } else {
                        orderAdapter.addData(result.getData().getData());
                    }
                }
            }

            // Failures are ignored and the shown list stays as it was.
            @Override
            public void onFail(Exception e){
            }
        });
    }



    // 以下为复写父类的方法，存在继承关系的两个类，子类可以复写父类中的方法
    @Override
    public int getLayoutId() {
        return R.layout.activity_zhang_dan;
    }

    @Override
    public void initData() {
        // initView must have run first, so that orderAdapter exists when the response arrives.
        loadOrders();
    }

    @Override
    public void initView() {
       init();
    }
}
