/*
 * Stand-in for ShapeView (com.hjq.shape), written from its callers: a plain EditText (shape drawing
 * attributes are not applied; layouts give it an ordinary background instead).
 */
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ShapeEditText extends EditText {

    public ShapeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
