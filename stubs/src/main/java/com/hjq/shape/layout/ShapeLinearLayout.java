/*
 * Stand-in for ShapeView (com.hjq.shape), written from its callers: a plain LinearLayout (shape drawing
 * attributes are not applied; layouts give it an ordinary background instead).
 */
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShapeLinearLayout extends LinearLayout {

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
