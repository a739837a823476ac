package com.soldera.fanyi.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/** Pull-to-refresh header: one line of text that follows the refresh state. */
public class MRefreshHeader extends SimpleComponent implements RefreshHeader {

    private final TextView stateView;

    public MRefreshHeader(Context context) {
        this(context, null);
    }

    public MRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        stateView = createStateView(context);
        addView(stateView);
    }

    /** A centred grey label 60dp high, shared with {@link MRefreshFooter}. */
    static TextView createStateView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return view;
    }

    public CharSequence getStateText() {
        return stateView.getText();
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                stateView.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                stateView.setText("释放立即刷新");
                break;
            case RefreshReleased:
            case Refreshing:
                stateView.setText("正在刷新...");
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        stateView.setText(success ? "刷新完成" : "刷新失败");
        // Keeps the result visible briefly before the header closes.
        return 500;
    }
}
