package upload;

/**
 * 上传任务对外暴露的条目，可相互比较以排序
 */
public interface Item extends Comparable<Item> {
}
