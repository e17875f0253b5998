/*
 * Helpers for memory figures. After normalizeValues every entry is at least 11, so
 * computePrefixSums then yields a strictly increasing offset array that indexFor can binary-search
 * to find the entry covering a position.
 */
package size;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * 内存大小格式转化类
 */
public class SizeFormatter {
    /** 替换过小值时使用的默认值 */
    public static final int DEFAULT_VALUE = 100;
    /** 小于该值视为过小 */
    public static final int MIN_THRESHOLD = 11;

    /**
     * 将以KB为单位的大小格式化为KB或MB（保留一位小数）追加到builder
     */
    public void formatSize(StringBuilder builder, int sizeInKB) {
        if (sizeInKB < 1024) {
            builder.append(sizeInKB);
            builder.append("KB");
        } else {
            // Example: 1536 KB gives 1 and 512/100=5, so '1.5MB'; the tenth digit truncates, and
            // the cap at 9 stops remainders of 1000 to 1023 KB from printing '1.10MB'.
            int intVal = sizeInKB / 1024;
            int floatVal = Math.min(sizeInKB % 1024 / 100, 9);
            builder.append(intVal);
            builder.append(".");
            builder.append(floatVal);
            builder.append("MB");
        }
    }

    /**
     * 将小于MIN_THRESHOLD的值替换为DEFAULT_VALUE
     */
    public void normalizeValues(int[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] < MIN_THRESHOLD) {
                array[i] = DEFAULT_VALUE;
            }
        }
    }

    /**
     * 计算前缀和
     * @return 每个下标之前所有元素的和
     */
    public int[] computePrefixSums(int[] array) {
        int sum = 0;
        int[] aux = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            // Exclusive sums: [3,4,5] becomes [0,3,7], so aux[i] is the start offset of entry i.
            aux[i] = sum;
            sum += array[i];
        }
        return aux;
    }

    /**
     * 数组所有元素之和
     */
    public int sum(int[] array) {
        int sum = 0;
        for (int i = 0; i < array.length; i++) {
            sum += array[i];
        }
        return sum;
    }

    /**
     * 判断val是否不在first到last的范围内，first大于last时按环形范围处理
     */
    public static boolean isOutOfRange(int first, int last, int val) {
        // Wrapped example: first 8, last 2, val 5 is out since 5<8 and 5>2; -1 in either bound
        // makes every value out.
        if (first == -1 || last == -1) return true;
        if (first <= last) {
            return val < first || val > last;
        } else {
            return val < first && val > last;
        }
    }

    /**
     * 二分查找val，未找到时返回插入点的前一个下标
     * @return 下标
     */
    public int indexFor(int[] array, int val) {
        int retVal = Arrays.binarySearch(array, val);
        // The array must be sorted. binarySearch returns -(insertion point)-1 on a miss, so this
        // gives insertion point minus one: 5 in [0,3,7] yields 1, and a value below the first
        // entry yields -1.
        return retVal < 0 ? -retVal - 1 - 1 : retVal;
    }

    @SuppressLint("NewApi")
    public int getAllocationSize(Bitmap bmp) {
        return bmp.getAllocationByteCount();
    }
}
