/*
 * Base for one deep link target: the dispatcher calls parse with the URI, then route, which
 * returns true when it handled it. Subclasses opt into deferred dispatch by overriding
 * hasBackgroundTask and runInBackground.
 */
package deeplink;

import android.net.Uri;

/**
 * 负责一个实际跳转的类
 */
public abstract class DeepLinkRouter {
    /**
     * 原始的uri
     */
    public Uri originUri;
    /**
     * 标识是否还在running
     */
    public boolean isRunning;

    public boolean hasBackgroundTask() {
        return false;
    }

    /**
     * 某些任务可能比较耗时
     */
    public void runInBackground() {

    }

    /**
     * 解析当前的Uri
     */
    public abstract void parse(Uri uri);

    /**
     * 尝试去跳转
     *
     * @return true-跳转成功
     */
    public abstract boolean route();
}
