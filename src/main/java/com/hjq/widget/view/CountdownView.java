package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Text button for "send code": {@link #start()} disables it and counts 60 seconds down in its text
 * ("59 S", "58 S", ...); at zero the original text comes back and it is enabled again.
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    private static final int TOTAL_SECONDS = 60;

    private CharSequence originalText;
    private int remaining;
    private boolean running;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        removeCallbacks(this);
        if (!running) {
            originalText = getText();
        }
        running = true;
        remaining = TOTAL_SECONDS;
        setEnabled(false);
        run();
    }

    public void stop() {
        removeCallbacks(this);
        if (!running) {
            return;
        }
        running = false;
        remaining = 0;
        setText(originalText);
        setEnabled(true);
    }

    @Override
    public void run() {
        if (remaining == 0) {
            stop();
            return;
        }
        setText(String.format(Locale.ROOT, "%d S", remaining));
        remaining--;
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
