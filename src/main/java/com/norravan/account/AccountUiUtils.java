/*
 * Static helpers for the login screens: adding query parameters to a URL, checking a phone number
 * and toggling its hint icon, building the agreement line with clickable agreement and privacy
 * links plus its checkbox, and showing the soft keyboard after a delay. The two links call
 * AccountFacade's showUserAgreement and showPrivacyPolicy. Checkbox changes and taps are bracketed
 * by EventCollector calls before and after the real handling.
 */
package com.norravan.account;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import app.ui.SpanUtil;

import event.EventBus;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 账号模块 UI 工具类
 *
 */
public class AccountUiUtils {

    /**
     * An entry is added only when the URL has no parameter of that key, so existing values win.
     * Example: a?x=1 with {x:2, y:3} gives a?x=1&y=3. If parsing or building throws, including
     * when params is null, the original url is returned unchanged.
     */
    public static String appendQueryParams(String url, Map<String, String> params) {
        try {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (uri.getQueryParameter(entry.getKey()) == null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            return builder.build().toString();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * 根据手机号输入内容更新提示图标的可见性，返回手机号是否有效
     */
    public static boolean updatePhoneHint(String s, View icIdentifier) {
        // Null or empty input hides the icon; any other input shows it, and only the return value
        // tells valid from invalid.
        if (TextUtils.isEmpty(s)) {
            icIdentifier.setVisibility(View.GONE);
            return false;
        }
        if (!isValidPhone(s)) {
            icIdentifier.setVisibility(View.VISIBLE);
            return false;
        } else {
            icIdentifier.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * 判断手机号格式是否有效
     */
    public static boolean isValidPhone(String phone) {
        // Accepts exactly 11 digits whose first two are 13 to 19; the ^ and $ anchors make find()
        // match the whole string. Example: 13812345678 passes, while 12812345678 and 138123456789
        // fail.
        Pattern p = Pattern.compile("^((13)|(14)|(15)|(16)|(18)|(17)|(19))\\d{9}$");
        Matcher m = p.matcher(phone);
        return m.find();
    }

    /**
     * 协议和隐私政策勾选容器，同时处理《用户协议》和《隐私政策》点击跳转逻辑
     *
     * @param showNewUser 为 true 时两项协议之间用"、"分隔并以"、"结尾，否则用"和"连接
     */
    public static void setupProtocolAgreement(View root, boolean showNewUser, CompoundButton.OnCheckedChangeListener listener) {
        // LinkMovementMethod is what lets the click spans respond to taps on the text.
        TextView protocolText = root.findViewById(R.id.protocol_text);
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        String protocolStr;
        if (showNewUser) {
            protocolStr = "首次登录创建新账号，并同意"
                    + " 用户协议 " + "、" + " 隐私政策 " + "、";
        } else {
            protocolStr = "首次登录创建新账号，并同意"
                    + " 用户协议 " + "和" + " 隐私政策 ";
        }
        // Both link words are padded with spaces in the text and matched by the same padded
        // patterns, so each span covers only that word; changing the wording needs the patterns
        // changed too.
        SpannableString protocolSpan = new SpannableString(protocolStr);
        // 用户协议点击
        SpanUtil.setClickSpan(protocolSpan, Pattern.compile(" 用户协议 ", Pattern.CASE_INSENSITIVE), 0, new SpanUtil.ClickSpanListener() {
            @Override
            public void onSpanClick(Object object) {
                AccountFacade.getInstance().showUserAgreement();
            }
        }, null, protocolText);
        // 隐私政策点击
        SpanUtil.setClickSpan(protocolSpan, Pattern.compile(" 隐私政策 ", Pattern.CASE_INSENSITIVE), 0, new SpanUtil.ClickSpanListener() {
            @Override
            public void onSpanClick(Object object) {
                AccountFacade.getInstance().showPrivacyPolicy();
            }
        }, null, protocolText);
        SpanUtil.setColorSpan(Color.parseColor("#1672FA"), protocolSpan, Pattern.compile(" 用户协议 ", Pattern.CASE_INSENSITIVE), 0);
        SpanUtil.setColorSpan(Color.parseColor("#1672FA"), protocolSpan, Pattern.compile(" 隐私政策 ", Pattern.CASE_INSENSITIVE), 0);
        protocolText.setText(protocolSpan);
        final CheckBox checkBox = root.findViewById(R.id.protocol_check);
        // The box always starts unchecked, and the caller's listener is told so once right after
        // the wrapper listener is set.
        checkBox.setChecked(false);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
                EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
            }
        });
        listener.onCheckedChanged(checkBox, false);
        // Taps on the container row or on the text go through performClick, so they toggle the box
        // and reach the same listener as a direct tap.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                checkBox.performClick();
                EventCollector.getInstance().onViewClicked(v);
            }
        };
        root.findViewById(R.id.protocol_ll).setOnClickListener(clickListener);
        protocolText.setOnClickListener(clickListener);
    }

    /**
     * 自动获取焦点并显示键盘
     */
    public static void focusAndShowKeyboard(final View target) {
        if (target == null) {
            return;
        }
        // Focus and the keyboard request both happen in the task posted 300 ms later, not at call
        // time.
        EventBus.getInstance().postDelayed(300, new EventBus.Task() {
            @Override
            public void call() {
                target.requestFocus();
                InputMethodManager imm = (InputMethodManager) target.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * 安全地判断 CheckBox 是否被勾选（null 返回 false）
     */
    public static boolean isCheckedSafely(CheckBox checkBox) {
        return checkBox != null && checkBox.isChecked();
    }

    /**
     * 使用"和"连接两项协议的措辞设置协议容器
     *
     * @param listener 勾选状态回调
     */
    public static void setupProtocolAgreementDefault(View root, CompoundButton.OnCheckedChangeListener listener) {
        setupProtocolAgreement(root, false, listener);
    }

}
