package app.feed.adapter;

import app.card.BaseEntity;

import app.toast.ToastUtils;

import report.ChannelHelper;
import report.ReportContext;

public class ReportHelper {

    /**
     * 以toast显示点击信息
     *
     * @param item     entity
     * @param reporter 上报上下文
     * @param name     名字
     */
    public static void reportClick(BaseEntity item, ReportContext reporter, String name) {

        // The toast shows name, then the reporter's path on a second line.
        ToastUtils.postTextToastSafe(name + "\n" + ChannelHelper.forContext(reporter).getLibPath());
    }
}
