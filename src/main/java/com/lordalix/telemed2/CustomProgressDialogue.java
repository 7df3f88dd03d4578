package com.lordalix.telemed2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * The busy indicator shown while a backend request runs: a title-less dialog over a transparent
 * window, holding layout progress_layout.
 */
public class CustomProgressDialogue extends Dialog {

    public CustomProgressDialogue(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.progress_layout);
    }
}
