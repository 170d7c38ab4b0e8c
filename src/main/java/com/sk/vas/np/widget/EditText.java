/*
 * An EditText that reports a Back key release to an optional listener before the input method
 * handles it. It can also set phone text with dashes and plus signs stripped.
 */
package com.sk.vas.np.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class EditText extends android.widget.EditText {

    private ImeBackListener imeBackListener;

    public interface ImeBackListener {
        void onBack();
    }

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (imeBackListener != null) {
                imeBackListener.onBack();
            }
        }
        // Default handling still runs and its result is returned, so the listener only observes
        // the key and never consumes it.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setImeBackListener(ImeBackListener listener) {
        imeBackListener = listener;
    }

    public void setTextClearPhoneFotmat(String text) {
        try {
            // "[+]" matches a literal plus because a bare + is a regex quantifier. For example,
            // "+82-10-1234-5678" becomes "821012345678".
            text = text.replaceAll("-", "").replaceAll("[+]", "");
        } catch (Exception e) {
            // a null text is set unchanged
        }
        setText(text);
    }

}
