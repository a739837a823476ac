/*
 * Stand-in for TitleBar's style type (com.hjq.bar), written from its callers: the look every
 * TitleBar takes from the default style (background, height, title size and colour).
 */
package com.hjq.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface ITitleBarStyle {

    Drawable getBackground(Context context);

    /** Bar height in pixels. */
    int getTitleBarHeight(Context context);

    /** Title text size in pixels. */
    float getTitleSize(Context context);

    int getTitleColor(Context context);
}
