/*
 * Stand-in for ShapeView (com.hjq.shape), written from its callers: a plain ImageView (shape drawing
 * attributes are not applied; layouts give it an ordinary background instead).
 */
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShapeImageView extends ImageView {

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
