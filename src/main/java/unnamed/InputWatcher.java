/*
 * Keeps one button enabled only while all bound text fields are non-empty. Fields and the button
 * are collected through the chained bind calls, start registers the watcher on each field, and
 * every later text change rechecks all of them. bindButton must run before start, because update
 * sets the button right away.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Enables the bound button only while every bound field holds some text. */
public final class InputWatcher implements TextWatcher {

    private final List<TextView> views = new ArrayList<>();
    private View button;

    private InputWatcher() {}

    public static InputWatcher with(Activity activity) {
        return new InputWatcher();
    }

    public InputWatcher bindView(TextView view) {
        views.add(view);
        return this;
    }

    public InputWatcher bindButton(View button) {
        this.button = button;
        return this;
    }

    /** Starts watching and applies the state for the current texts. */
    public void start() {
        for (TextView view : views) {
            view.addTextChangedListener(this);
        }
        update();
    }

    /**
     * Stops at the first empty field; with no fields bound the button ends up enabled, and
     * whitespace counts as text.
     */
    private void update() {
        boolean filled = true;
        for (TextView view : views) {
            if (view.getText().length() == 0) {
                filled = false;
                break;
            }
        }
        button.setEnabled(filled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        update();
    }
}
