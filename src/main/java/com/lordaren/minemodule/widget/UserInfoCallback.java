/*
 * Success callback for a user info request that writes a four-line status summary into the
 * header's tvTag and makes it visible. The id comes from the header's cached userInfo, and the
 * real-name, upload and qualification lines come from MineRouter.getCertInfo, not from the onSuc
 * argument. A follow count of 1 and an aptitude status of 2 select the positive labels. onFail
 * does nothing.
 */
package com.lordaren.minemodule.widget;

import android.view.View;

import app.account.UserInfoSource;
import app.mine.cert.MineRouter;

public class UserInfoCallback implements UserInfoSource.Callback2<UserInfoSource.UserInfo> {
    public final MineHeaderView headerView;

    public UserInfoCallback(MineHeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onSuc(UserInfoSource.UserInfo userInfo) {
        StringBuffer sb = new StringBuffer();
        sb.append("Id:").append(headerView.userInfo.getUserId()).append("\n");
        sb.append("实名:").append(MineRouter.getCertInfo().isVerified() ? "已实名" : "未实名").append("\n");
        sb.append("上传:").append(MineRouter.getCertInfo().getFollowCount() == 1 ? "已上传" : "未上传").append("\n");
        sb.append("资质:").append(MineRouter.getCertInfo().getAptitudeStatus() == 2 ? "已认证" : "未认证");

        headerView.tvTag.setVisibility(View.VISIBLE);
        headerView.tvTag.setText(sb.toString());

    }

    @Override
    public void onFail(int errorCode, String desc) {
    }
}
