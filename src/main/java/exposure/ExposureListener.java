/*
 * Callback a row view implements so that, when asked, it fills a supplied list with its own
 * exposable child entities.
 */
package exposure;

import androidx.annotation.NonNull;

import java.util.List;

import app.card.BaseEntity;

public interface ExposureListener {
    /**
     * 收集item中需要曝光的子类型数据
     *
     * @param items 用于接收子类型数据的列表
     */
    void onItemsExposed(@NonNull List<BaseEntity> items);
}
