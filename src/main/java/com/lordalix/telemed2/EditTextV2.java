/*
 * EditText that gives up its focus when the back key is released, while keeping the normal
 * back-key handling.
 */
package com.lordalix.telemed2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextV2 extends EditText {

    public EditTextV2(Context context) {
        super(context);
    }

    public EditTextV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)  {
        // onKeyPreIme sees the key before the input method does. Only the release of back clears
        // focus, so the press half of the event does nothing here.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
        }
        // The event is not consumed here; the superclass result decides whether it counts as
        // handled.
        return super.onKeyPreIme(keyCode, event);

    }
}
