/*
 * Holds a width and height as public mutable ints, both 0 until assigned.
 */
package imageloader;

/**
 * ImageView 尺寸信息类
 */
public class ImageViewSize {
    /** 宽度 */
    public int width;
    
    /** 高度 */
    public int height;
    
    @Override
    public String toString() {
        return "ImageViewSize{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
