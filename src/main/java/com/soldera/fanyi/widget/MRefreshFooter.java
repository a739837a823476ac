package com.soldera.fanyi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/** Load-more footer: one line of text that follows the load state, or says there is no more data. */
public class MRefreshFooter extends SimpleComponent implements RefreshFooter {

    private final TextView stateView;
    private boolean noMoreData;

    public MRefreshFooter(Context context) {
        this(context, null);
    }

    public MRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        stateView = MRefreshHeader.createStateView(context);
        addView(stateView);
        stateView.setText("上拉加载更多");
    }

    public CharSequence getStateText() {
        return stateView.getText();
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            stateView.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        }
        return true;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        if (noMoreData) {
            return;
        }
        switch (newState) {
            case None:
            case PullUpToLoad:
                stateView.setText("上拉加载更多");
                break;
            case ReleaseToLoad:
                stateView.setText("释放立即加载");
                break;
            case LoadReleased:
            case Loading:
                stateView.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (noMoreData) {
            return 0;
        }
        stateView.setText(success ? "加载完成" : "加载失败");
        return 500;
    }
}
