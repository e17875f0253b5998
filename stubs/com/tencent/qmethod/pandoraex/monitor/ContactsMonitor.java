package com.tencent.qmethod.pandoraex.monitor;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.qmethod.pandoraex.api.PandoraEx;

/** Stand-in for the maker's privacy-monitor SDK (stubs/, see README): checked content queries. */
public class ContactsMonitor {
    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        if (!PandoraEx.check("contact", "CR#QUERY")) {
            return null;
        }
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
