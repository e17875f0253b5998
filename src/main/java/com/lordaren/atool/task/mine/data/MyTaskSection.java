/*
 * One page of task results plus paging flags; an absent or empty list counts as empty.
 */
package com.lordaren.atool.task.mine.data;

import java.util.List;

public class MyTaskSection {

    public int pageSize;

    public int pageNum;

    public boolean isFirstPage;

    public boolean isLastPage;

    public int total;

    public List<MyTaskPojo> list;

    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }
}
