/*
 * Registers the album module. Both init hooks do nothing, and getServicePair offers a
 * ChapterAudioPublisher as the service keyed by BookFetcher's class name.
 */
package com.mironor.album;

import android.content.Context;
import android.util.Pair;

import annotation.ModuleRegister;

import modules.ModuleInitializer;

import app.album.ChapterAudioPublisher;
import app.book.listener.BookFetcher;

@ModuleRegister
public class AlbumInit extends ModuleInitializer {
    @Override
    public void init(Context context) {

    }

    @Override
    public void initAfterAgreeProtocol(Context context) {

    }

    @Override
    public Pair<String, Object> getServicePair() {
        return new Pair<>(BookFetcher.class.getName(), new ChapterAudioPublisher());
    }
}
