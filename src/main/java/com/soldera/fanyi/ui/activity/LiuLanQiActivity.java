/*
 * Shows five website entries in a four-column grid and animates three views when the mQieHuan view
 * is clicked. initView builds the RecyclerView and its WebsiteAdapter, and initData then hands the
 * adapter a fixed list. Because initData writes straight into the adapter, it relies on initView
 * having already run. onClick handles only the mQieHuan id and ignores any other view.
 */
package com.soldera.fanyi.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.soldera.fanyi.R;
import com.soldera.fanyi.http.response.WangZhanBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseAppActivity;
import unnamed.SingleClick;
import unnamed.WebsiteAdapter;

public class LiuLanQiActivity extends BaseAppActivity {
    private RecyclerView recyclerView;
    private WebsiteAdapter adapter;
    /**
     * Five entries across four columns fill one full row of four and leave one entry alone on a
     * second row.
     */
    private void setupRecyclerView() {
        // 初始化适配器
        adapter = new WebsiteAdapter(getContext());

        // 设置RecyclerView为网格布局，每行显示4个item
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * This must run before initData, because initData calls adapter.setData and the adapter is
     * created only in setupRecyclerView.
     */
    private void init(){
        recyclerView = findViewById(R.id.mRecyclerView);
        setOnClickListener(R.id.mQieHuan);
        setupRecyclerView();
    }



    @Override
    public void initData() {
        // Each entry carries a drawable, a display name and a URL. The order they are added here
        // is the order the grid shows them, left to right and then row by row.
        List<WangZhanBean> websites = new ArrayList<>();
        WangZhanBean wangZhanBean=new WangZhanBean();
        wangZhanBean.setAvator(R.drawable.ic_baidu);
        wangZhanBean.setName("百度新闻");
        wangZhanBean.setUrl("https://www.baidu.com");
        websites.add(wangZhanBean);
        WangZhanBean wangZhanBean1=new WangZhanBean();
        wangZhanBean1.setAvator(R.drawable.ic_xinlang);
        wangZhanBean1.setName("新浪新闻");
        wangZhanBean1.setUrl("https://news.sina.com.cn/");
        websites.add(wangZhanBean1);
        WangZhanBean wangZhanBean2=new WangZhanBean();
        wangZhanBean2.setAvator(R.drawable.ic_tengxun);
        wangZhanBean2.setName("腾讯新闻");
        wangZhanBean2.setUrl("https://news.qq.com/");
        websites.add(wangZhanBean2);
        WangZhanBean wangZhanBean3=new WangZhanBean();
        wangZhanBean3.setAvator(R.drawable.ic_toutiao);
        wangZhanBean3.setName("今日头条");
        wangZhanBean3.setUrl("https://www.toutiao.com/?wid=1664520027655");
        websites.add(wangZhanBean3);
        WangZhanBean wangZhanBean4=new WangZhanBean();
        wangZhanBean4.setAvator(R.drawable.ic_wangyi);
        wangZhanBean4.setName("网易新闻");
        wangZhanBean4.setUrl("https://news.163.com/");
        websites.add(wangZhanBean4);
        // 设置适配器数据
        adapter.setData(websites);
    }

    @Override
    public void initView() {
        init();
    }

    @SingleClick
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.mQieHuan:
                // All three animations run for 700 ms and start on the same click, so they play in
                // parallel rather than one after another. Each target view is looked up by id in
                // this activity's layout.
                YoYo.with(Techniques.ZoomInLeft).duration(700).playOn(findViewById(R.id.mTvLeftYuYan));
                YoYo.with(Techniques.RotateIn).duration(700).playOn(findViewById(R.id.mQieHuan));
                YoYo.with(Techniques.ZoomInRight).duration(700).playOn(findViewById(R.id.mTvRightYuYan));
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_liu_lan_qi;
    }
}
