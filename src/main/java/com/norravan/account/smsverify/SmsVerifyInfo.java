/*
 * Holds the texts and options for an SMS verification screen, chosen by verify type. create picks
 * the title, description and button text for a type. setPhone then adds the current number to the
 * description on the update-phone screen. No screen that create builds is closable.
 */
package com.norravan.account.smsverify;

import android.text.TextUtils;

public class SmsVerifyInfo {

    private String title;
    private String phone;
    private String description;
    private boolean closable;
    private int type;
    private String actionText;

    public SmsVerifyInfo(String title, String description, boolean closable, @VerifyHandlerFactory.VerifyType int type) {
        this.type = type;
        this.title = title;
        this.description = description;
        this.closable = closable;
    }

    /**
     * Bind-phone and update-phone screens get a button text; any other type gets a generic title
     * and description and leaves actionText null.
     */
    public static SmsVerifyInfo create(@VerifyHandlerFactory.VerifyType int type) {
        if (VerifyHandlerFactory.VerifyType.TYPE_BIND_PHONE == type) {
            SmsVerifyInfo info = new SmsVerifyInfo("绑定手机号", "根据国家相关法律规定，使用完整功能需要绑手机号码", false, type);

            info.setActionText("获取验证码");

            return info;
        } else if (VerifyHandlerFactory.VerifyType.TYPE_UPDATE_PHONE == type) {
            SmsVerifyInfo info = new SmsVerifyInfo("更换手机号", "根据国家相关法律规定，使用完整功能需要绑手机号码", false, type);

            info.setActionText("获取验证码");

            return info;
        }

        return new SmsVerifyInfo("手机号校验", "请输入校验手机号", false, type);
    }

    /**
     * Each call on an update-phone screen with a non-empty phone prefixes the description again,
     * so calling it twice adds the old number twice.
     */
    public void setPhone(String phone) {
        this.phone = phone;

        if (VerifyHandlerFactory.VerifyType.TYPE_UPDATE_PHONE == type && !TextUtils.isEmpty(phone)) {
            description = "原手机号" + phone + "，" + description;
        }
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public int getType() {
        return type;
    }

    public String getPhone() {
        return phone;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public boolean isClosable() {
        return closable;
    }
}
