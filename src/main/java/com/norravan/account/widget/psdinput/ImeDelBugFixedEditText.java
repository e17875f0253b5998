/*
 * Reroutes backspace from the soft keyboard to one optional DelKeyListener.
 * onCreateInputConnection wraps the keyboard's connection in DelKeyInputConnection. That wrapper
 * turns a one-character deleteSurroundingText into DEL key events, then intercepts the DEL
 * key-down in sendKeyEvent. While a listener is set, the key-down is consumed and the listener
 * decides what happens, so the field does not delete the character itself.
 */
package com.norravan.account.widget.psdinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class ImeDelBugFixedEditText extends EditText {
    public DelKeyListener delKeyListener;

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        return new DelKeyInputConnection(connection, true);
    }

    public class DelKeyInputConnection extends InputConnectionWrapper {

        public DelKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // some IMEs delete via deleteSurroundingText instead of sending a DEL key event
            if (beforeLength == 1 && afterLength == 0) {
                // Both events pass through this wrapper's own sendKeyEvent, so the key-down
                // reaches the listener. Deletions of any other length go straight to the wrapped
                // connection.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    event.getKeyCode() == KeyEvent.KEYCODE_DEL) {

                // Only the key-down is intercepted, so the listener fires once per press. The
                // key-up and every other key fall through to the wrapped connection.
                if (delKeyListener != null){
                    delKeyListener.onDelKeyPressed();
                    return true;
                }


            }
            return super.sendKeyEvent(event);
        }
    }


    /**
     * Only one listener is held, and a new one replaces the old. Passing null restores normal
     * deletion.
     */
    public void setDelKeyEventListener(DelKeyListener listener){
        delKeyListener = listener;
    }

    public interface DelKeyListener{
        void onDelKeyPressed();
    }

}
