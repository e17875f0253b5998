/*
 * Chooses the VerifyHandler for a verify type. Plain, bind, update, third-party bind and
 * third-party unbind types open an SMS code flow, login gets a login handler, and any other type
 * gets a handler that does nothing.
 */
package com.norravan.account.smsverify;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import login.LoginVerifyHandler;
import sms.SmsVerifyNavigator;

public class VerifyHandlerFactory {

    /**
     * Example: types 5 and 8 fall through to NoOpVerifyHandler, as does any unknown value;
     * third-party types get the default texts from SmsVerifyInfo.create.
     */
    public static VerifyHandler create(@VerifyType int type) {
        if (type == VerifyType.TYPE_CODE_VERIFY
                || type == VerifyType.TYPE_BIND_PHONE
                || type == VerifyType.TYPE_UPDATE_PHONE) {
            return new SmsVerifyNavigator(SmsVerifyInfo.create(type));
        } else if (type == VerifyType.TYPE_LOGIN) {
            return new LoginVerifyHandler();
        }else if (type == VerifyType.TYPE_BIND_THIRD || type == VerifyType.TYPE_UNBIND_THIRD) {
            return new SmsVerifyNavigator(SmsVerifyInfo.create(type));
        }

        return new NoOpVerifyHandler();
    }

    /**
     * Source retention means only compile-time checks see the IntDef; at run time these are plain
     * ints.
     */
    @IntDef({VerifyType.TYPE_CODE_VERIFY, VerifyType.TYPE_BIND_PHONE, VerifyType.TYPE_UPDATE_PHONE, VerifyType.TYPE_LOGIN, VerifyType.TYPE_CANCEL,VerifyType.TYPE_BIND_THIRD,VerifyType.TYPE_UNBIND_THIRD,VerifyType.TYPE_UPDATE_BIND})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyType {
        int TYPE_CODE_VERIFY = 1;
        int TYPE_BIND_PHONE = 2;
        int TYPE_UPDATE_PHONE = 3;
        int TYPE_LOGIN = 4;
        int TYPE_CANCEL = 5;
        int TYPE_BIND_THIRD = 6;
        int TYPE_UNBIND_THIRD = 7;
        int TYPE_UPDATE_BIND = 8;
    }

}
