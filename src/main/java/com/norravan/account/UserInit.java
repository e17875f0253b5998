/*
 * Registers the user module: it exposes AccountLoginProvider under UserInfoSource's class name,
 * hands the application context to AccountFacade at init, and once the protocol is agreed copies
 * the logged-in account's uid, ticket and event id into the shared HttpClient2 headers one time.
 */
package com.norravan.account;

import android.content.Context;
import android.util.Pair;

import app.account.UserInfoSource;
import app.auth.AccountLoginProvider;
import app.ui.ProcessUtils;

import annotation.ModuleRegister;

import modules.ModuleInitializer;

import network.HttpClient2;

/**
 * 用户模块的 ModuleInitializer。
 *
 * <p>负责：
 * <ol>
 *   <li>通过 {@link #getServicePair()} 提供账户服务 {@link AccountLoginProvider}</li>
 *   <li>在进程启动初期初始化 {@link AccountFacade}（{@link #init(Context)}）</li>
 *   <li>在用户同意协议后，将已登录用户的鉴权信息写入公共请求头（{@link #initAfterAgreeProtocol(Context)}）</li>
 * </ol>
 *
 * <p>{@code isInit} 保证初始化只执行一次。
 */
@ModuleRegister(moduleName = "usermodule")
public class UserInit extends ModuleInitializer {
    /** HTTP 请求头：用户 uid */
    public static final String KEY_UID      = "X-Auth-Uid";
    /** HTTP 请求头：登录态 ticket（authToken） */
    public static final String KEY_SESSION  = "X-Auth-Ticket";
    /** HTTP 请求头：事件 ID */
    public static final String KEY_EVENT = "X-Auth-EventId";

    /**
     * Static, so the one-time guard covers every UserInit instance in the process.
     */
    private static boolean isInit;

    @Override
    public Pair<String, Object> getServicePair() {
        return new Pair<>(UserInfoSource.class.getName(), new AccountLoginProvider());
    }

    @Override
    public void init(Context context) {
        AccountFacade.getInstance().setContext(context.getApplicationContext());
    }

    @Override
    public void initAfterAgreeProtocol(Context context) {
        initIfNeed();
    }

    private void initIfNeed() {
        if(isInit) {
            return;
        }
        // Headers are written only in the default process and only for a complete session; the
        // first getInstance call here also runs AccountMgr.autoLogin. isInit is set either way, so
        // a later login is not handled by this method.
        if(ProcessUtils.isDefaultProcess() && AccountMgr.getInstance().isLoggedIn()) {
            HttpClient2.getInstance().getHeaders().put(KEY_UID, String.valueOf(AccountMgr.getInstance().copyAccount().getTimestamp()));
            HttpClient2.getInstance().getHeaders().put(KEY_SESSION, AccountMgr.getInstance().copyAccount().getAuthToken());
            HttpClient2.getInstance().getHeaders().put(KEY_EVENT, AccountMgr.getInstance().copyAccount().getChannel());
        }
        isInit = true;
    }
}
