/*
 * Warning levels before running out of memory, each carrying a threshold factor: 0.5 for the
 * heap-limit and foreground low-memory levels, 1 for the rest.
 */
package memory;

/**
 * 发生OOM的几个预警等级
 */
public enum MemoryPressureLevel {
    /**
     * 显著性预警，发生的概率，阈值一半
     */
    OnCloseToDalvikHeapLimit(0.5),
    /**
     * 前台系统内存预警，阈值一半
     */
    OnSystemLowMemoryWhileAppInForeground(0.5),
    OnSystemLowMemoryWhileAppInBackground(1),
    /**
     * 应用进入到后台
     */
    OnAppBackgrounded(1);

    public double threshold;

    MemoryPressureLevel(double threshold) {
        this.threshold = threshold;
    }

    public double getThreshold() {
        return threshold;
    }
}
