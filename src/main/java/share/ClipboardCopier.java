/*
 * Copies a share link to the system clipboard and shows a success toast. attach must run first,
 * because it stores the application context and clears enabled. copy does nothing unless the
 * context is set and enabled is false. release restores both fields, after which isAvailable
 * reports false.
 */
package share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor;

import app.support.AppHolder;
import app.toast.ToastUtils;

/**
 * 复制链接到剪切板
 */
public class ClipboardCopier implements ShareHandler {

    public Context context;
    public boolean enabled = true;

    @Override
    public void attach() {
        enabled = false;
        context = AppHolder.getContext();
    }

    @Override
    public void copy(@NonNull ShareParams params) {
        if (context == null) return;
        if (!enabled) {
            String link = params.getLink();
            if (TextUtils.isEmpty(link)) {
                // A null or empty link is replaced by the shared default link.
                link = ShareConstants.DEFAULT_LINK;
            }

            ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cbm == null) {
                return;
            }

            if (isPlainClipSupported()) {
                // The write goes through the monitor wrapper rather than calling the manager
                // directly, and the clip carries the label info.
                ClipboardMonitor.setPrimaryClip(cbm, ClipData.newPlainText("info", link));
            } else {
                ClipboardMonitor.setText(cbm, link);
            }

            ToastUtils.showTextToast("链接复制成功", false);
        }
    }

    @Override
    public void release() {
        enabled = true;
        context = null;
    }

    public final boolean isPlainClipSupported() {
        return true;
    }

    @Override
    public boolean isAvailable() {
        return context != null;
    }
}
