/*
 * Stand-in for TitleBar (com.hjq.bar), written from its callers: a FrameLayout with a centred title
 * (from android:title in XML or setTitle) styled by the process-wide default ITitleBarStyle.
 */
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {

    private static ITitleBarStyle sDefaultStyle;

    private final TextView mTitleView;

    public static void setDefaultStyle(ITitleBarStyle style) {
        sDefaultStyle = style;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitleView = new TextView(context);
        mTitleView.setSingleLine();
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        mTitleView.setText(a.getText(0));
        a.recycle();
        if (sDefaultStyle != null) {
            setBackground(sDefaultStyle.getBackground(context));
            setMinimumHeight(sDefaultStyle.getTitleBarHeight(context));
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sDefaultStyle.getTitleSize(context));
            mTitleView.setTextColor(sDefaultStyle.getTitleColor(context));
        }
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public TextView getTitleView() {
        return mTitleView;
    }
}
