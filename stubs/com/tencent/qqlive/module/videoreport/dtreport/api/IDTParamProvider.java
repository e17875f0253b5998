package com.tencent.qqlive.module.videoreport.dtreport.api;

/** Stand-in for the maker's reporting SDK (stubs/, see README): supplies the account of each event. */
public interface IDTParamProvider {
    String getAccountId();
}
