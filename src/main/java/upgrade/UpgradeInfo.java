/*
 * Plain holder for an app upgrade prompt: dialog texts, flags for whether to upgrade and whether
 * the upgrade is forced, the new version and the download address. Fields are public and
 * unchecked. toString prints every field and puts string fields in quotes, so a null title appears
 * as 'null'.
 */
package upgrade;

import androidx.annotation.NonNull;

public class UpgradeInfo {
    public String title; //提示语标题
    public String tip; //提示语
    public String cancelTip; //取消提示语
    public String confirmTip; //确定提示语
    public boolean upgrade; //是否升级
    public boolean force; //是否强制升级
    public String newVersion; //新的版本
    public String downUrl; //下载地址


    @NonNull
    @Override
    public String toString() {
        return "UpgradeInfo{" +
                "title='" + title + '\'' +
                ", tip='" + tip + '\'' +
                ", cancelTip='" + cancelTip + '\'' +
                ", confirmTip='" + confirmTip + '\'' +
                ", upgrade=" + upgrade +
                ", force=" + force +
                ", newVersion='" + newVersion + '\'' +
                ", downUrl='" + downUrl + '\'' +
                '}';
    }
}
