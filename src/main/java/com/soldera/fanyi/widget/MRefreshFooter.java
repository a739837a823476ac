/*
 * Load-more footer for the refresh layout: a single centred TextView, 60dp tall, whose text
 * follows the layout's load states. onStateChanged sets the prompt for pulling, releasing and
 * loading, and onFinish shows the outcome. The 500 returned from onFinish keeps that outcome on
 * screen for half a second before the footer closes.
 */
package com.soldera.fanyi.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/** Load-more footer: one centred grey line of text that follows the load state. */
public class MRefreshFooter extends SimpleComponent implements RefreshFooter {

    private final TextView stateView;

    public MRefreshFooter(Context context) {
        super(context, null, 0);
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(Color.DKGRAY);
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 60dp is turned into pixels for this screen; at a density of 2 the height is 120 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        stateView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        addView(stateView);
        stateView.setText("上拉加载更多");
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        // Pulling, releasing and loading each get their own text; any other state leaves the text
        // as it was.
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
        stateView.setText(success ? "加载完成" : "加载失败");
        // The layout waits this many milliseconds before closing the footer, so the result text
        // stays visible.
        return 500;
    }
}
