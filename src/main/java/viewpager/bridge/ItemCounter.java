package viewpager.bridge;

/**
 * ViewPager Adapter 统计业务类
 */
public interface ItemCounter {

    /**
     * Number of pages the wrapped adapter reports at the time of the call.
     */
    int getCount();
}
