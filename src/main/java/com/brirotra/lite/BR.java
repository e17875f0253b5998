package com.brirotra.lite;

/** Data-binding variable ids of the app (the ids DataBinderMapperImpl's lookup names). */
public class BR {
    public static final int _all = 0;
    public static final int data = 1;
    public static final int dialog = 2;
    public static final int info = 3;
    public static final int itemData = 4;
    public static final int itemInfo = 5;
    public static final int provider = 6;
    public static final int view = 7;
    public static final int vm = 8;
}
