package app.ui.empty;

import android.view.View;

/**
 * 空页面/占位视图相关能力
 */
public interface EmptyViewHost {
    /**
     * 设置占位视图。
     */
    void setEmptyView(View emptyView);


    /**
     * 绑定视图。
     */
    void bindView(View view);
}
