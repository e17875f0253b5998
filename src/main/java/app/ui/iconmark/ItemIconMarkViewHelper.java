/*
 * Collects a list item's cover image and four corner badge slots into a holder, each corner having
 * one ViewStub for a static image and one for a Lottie animation. createHolder looks the cover and
 * stubs up once per item view and can round the cover's container; inflated badge views are kept
 * in holder fields that start out null. recycle hides every badge before reuse, and needsResize
 * compares a view's layout size with a size cached under a caller key.
 */
package app.ui.iconmark;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norravan.mod.widget.RoundCornerLayout;
import com.syrinor.indexpage.R;

import bridge2.Log2;
import app.image.ImageLoader;
import imageloader.ImageLoadOptions;
import imageloader.ImageViewSize;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表角标/封面图标显示封装
 * - 配合 Lottie 动画与图片加载
 */
public class ItemIconMarkViewHelper {

    public static final String TAG = "ItemIconMarkViewHelper";
    public static final String LOT_CACHE_KEY = "LOT_CACHE";
    /**
     * Shared across the process and keyed by a caller-chosen string; needsResize looks a null key
     * up as the empty string.
     */
    public static final Map<String, ImageViewSize> sizeCache = new HashMap<>();

    /**
     * 角标容器持有者
     */
    public static class IconMarkHolder {
        public SimpleDraweeView coverView;
        public ViewStub leftTopStub;
        public ViewStub rightTopStub;
        public ViewStub leftBottomStub;
        public ViewStub rightBottomStub;

        // 左上
        public SimpleDraweeView leftTopImage;

        // 右上
        public SimpleDraweeView rightTopImage;

        // 左下
        public SimpleDraweeView leftBottomImage;

        // 右下
        public SimpleDraweeView rightBottomImage;

        // 左上动画
        public ViewStub leftTopLotStub;

        // 右上动画
        public ViewStub rightTopLotStub;

        // 左下动画
        public ViewStub leftBottomLotStub;

        // 右下动画
        public ViewStub rightBottomLotStub;

        /**
         * Null until a caller stores the result of inflateIfNeeded here; recycle and its helpers
         * skip null slots.
         */
        public LottieAnimationView leftTopLot;

        public LottieAnimationView rightTopLot;

        public LottieAnimationView leftBottomLot;

        public LottieAnimationView rightBottomLot;

        public final ImageLoadOptions options = new ImageLoadOptions.ImageOptionsBuilder().build();
        public final LottieListener lottieListener = new LottieListener();

        /**
         * 隐藏并清空所有角标视图
         */
        public final void recycle() {
            hideImage(leftTopImage);
            hideImage(rightTopImage);
            hideImage(leftBottomImage);
            hideImage(rightBottomImage);
            stopAndHide(leftTopLot);
            stopAndHide(rightTopLot);
            stopAndHide(leftBottomLot);
            stopAndHide(rightBottomLot);
        }

        public final void hideImage(SimpleDraweeView view) {
            if (view == null) {
                return;
            }
            view.setImageBitmap(null);
            // INVISIBLE rather than GONE keeps the badge's layout space, so hiding it does not
            // shift the rest of the item.
            view.setVisibility(View.INVISIBLE);
        }

        public final void stopAndHide(LottieAnimationView view) {
            if (view == null) {
                return;
            }
            view.cancelAnimation();
            view.setImageBitmap(null);
            view.setVisibility(View.INVISIBLE);
        }

        // 动态加载stub 取 stub.inflate() 或者已持有的 view。
        public final View inflateIfNeeded(ViewStub stub, View cached) {
            // ViewStub.inflate works only once, because the stub replaces itself in its parent, so
            // the caller must pass back the view it got the first time.
            return cached == null ? stub.inflate() : cached;
        }

        public void loadIcon(String picUrl, ImageLoadOptions options) {
            // Loads into the cover view using the options passed in, not the holder's own options
            // field.
            ImageLoader.getLoader().loadUrl(coverView, picUrl, options);
        }

        public final void showImageMark(int position, String url) {
        }

        public final void showLottieMark(int position, String url) {
        }

    }

    public static IconMarkHolder createHolder(View view, int radius) {
        IconMarkHolder holder = new IconMarkHolder();
        // With a null view the holder comes back with every field null.
        if (view != null) {
            // 将需要的 View 抽取到 holder 中
            holder.coverView = view.findViewById(R.id.sdv_cover);
            holder.leftTopStub= view.findViewById(R.id.left_top);
            holder.rightTopStub = view.findViewById(R.id.right_top);
            holder.leftBottomStub = view.findViewById(R.id.left_bom);
            holder.rightBottomStub = view.findViewById(R.id.right_bom);

            holder.leftTopLotStub = view.findViewById(R.id.left_top_lot);
            holder.rightTopLotStub = view.findViewById(R.id.right_top_lot);
            holder.leftBottomLotStub = view.findViewById(R.id.left_bom_lot);
            holder.rightBottomLotStub = view.findViewById(R.id.right_bom_lot);
            // A negative radius leaves the container untouched; otherwise the layout must contain
            // sdv_cover, since its parent is read without a null check, and the radius is applied
            // only when that parent is a RoundCornerLayout.
            if(radius >= 0){
                ViewParent viewParent = holder.coverView.getParent();
                if(viewParent instanceof RoundCornerLayout){
                    ((RoundCornerLayout) viewParent).setRadius(radius);
                }
            }

        }
        return holder;
    }

    /**
     * 判断视图尺寸是否与缓存的尺寸不一致，需要重新设置
     */
    public static boolean needsResize(View view, String key) {
        // A missing view, cached size or layout params each count as needing a resize, so a resize
        // happens unless the sizes are proven to match.
        if (view == null) {
            return true;
        }
        String safeKey = key == null ? "" : key;
        ImageViewSize target = sizeCache.get(safeKey);
        if (target == null) {
            return true;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return true;
        }
        // Example: 120x90 cached and params of 120x80 give true; only an exact match of both width
        // and height returns false.
        boolean needResize = !(params.width == target.width && params.height == target.height);;
        return needResize;
    }

    public static void showLotIcon (IconMarkHolder holder, int position, int param, String mark) {
    }


    public static void showIconMarkIfNeed(IconMarkHolder holder, String dynamicData) {
        Log2.d(TAG, "showIconMarkIfNeed ************************* start");
    }


    /**
     * Does nothing when no view is attached or when animationView.isAnimating() is true. Only then is v()
     * called on the view.
     */
    public static class LottieListener implements com.airbnb.lottie.LottieListener<LottieComposition> {

        /**
         * Must be set by the owner before the composition result arrives; while null, results are
         * ignored.
         */
        public LottieAnimationView animationView;


        @Override
        public void onResult(LottieComposition composition) {
            if (animationView == null) {
                return;
            }
            // An animation already running is left alone rather than restarted.
            if (animationView.isAnimating()) {
                return;
            }
            animationView.playAnimation();
        }

    }

}
