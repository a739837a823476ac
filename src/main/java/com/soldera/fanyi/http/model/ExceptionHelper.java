package com.soldera.fanyi.http.model;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.soldera.fanyi.R;

/**
 * Shows the message of a server answer that was not a success.
 */
public class ExceptionHelper {

    private final Context context;

    public ExceptionHelper(Context context) {
        this.context = context;
    }

    public void setDialogData(HttpData<?> data) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.tishi)
                .setMessage(data.getMessage())
                .setPositiveButton(R.string.queding, null)
                .show();
    }
}
