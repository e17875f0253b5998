package com.tencent.qmethod.pandoraex.monitor;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.tencent.qmethod.pandoraex.api.PandoraEx;

/** Stand-in for the maker's privacy-monitor SDK (stubs/, see README): checked clipboard writes. */
public class ClipboardMonitor {
    public static void setPrimaryClip(ClipboardManager manager, ClipData clip) {
        if (PandoraEx.check("clipboard", "CM#SET_PRI_CLIP")) {
            manager.setPrimaryClip(clip);
        }
    }

    @SuppressWarnings("deprecation")
    public static void setText(ClipboardManager manager, CharSequence text) {
        if (PandoraEx.check("clipboard", "CM#SET_TEXT")) {
            manager.setText(text);
        }
    }
}
