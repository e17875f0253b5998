/*
 * Uses reflection to wrap the internal Handler of a Toast's inner object in ToastHandler, which
 * swallows exceptions thrown while a message is dispatched. The static block resolves both fields
 * once. If the lookup fails they stay null, the catch in hookHandler absorbs the resulting error,
 * and the toast is left as it was.
 */
package app.toast;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastHooker {
    public static Field handlerField;
    public static Field toastTnField;

    static {
        try {
            toastTnField = Toast.class.getDeclaredField("");
            toastTnField.setAccessible(true);
            // The handler field is looked up on the declared type of the first field, not on
            // Toast.
            handlerField = toastTnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    public static void hookHandler(Toast toast) {
        try {
            Object tn = toastTnField.get(toast);
            Handler preHandler = (Handler) handlerField.get(tn);
            // The original handler is kept as target, so messages are still processed by it.
            handlerField.set(tn, new ToastHandler(preHandler));
        } catch (Exception e) {
        }
    }

    public static class ToastHandler extends Handler {
        public Handler target;

        public ToastHandler(Handler target) {
            this.target = target;
        }

        // swallows exceptions thrown while the wrapped handler processes the message
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        /**
         * Handling is delegated to the original handler, while dispatch runs through this
         * wrapper's guarded dispatchMessage.
         */
        @Override
        public void handleMessage(Message msg) {
            this.target.handleMessage(msg);
        }
    }
}
