package listdata;

import java.util.List;

/**
 * One page of a list: its items, the total and whether the server has more.
 */
public class ListResult<T extends List<?>> {
    private final T list;
    private final int total;
    private final Object nextCursor;

    public ListResult(T list, int total, Object nextCursor) {
        this.list = list;
        this.total = total;
        this.nextCursor = nextCursor;
    }

    public T getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public Object getNextCursor() {
        return nextCursor;
    }
}
