/*
 * Drives both image paths against the in-process BackendServer. The Fresco-based ImageLoaderImpl
 * must apply the rounding option to a SimpleDraweeView and point its request at the server's base
 * URL instead of the CDN host. ImageManager with the Glide loader must report download progress,
 * decode bitmaps and swap a placeholder for the error drawable. setUp serves one PNG. await pumps
 * the main looper between sleeps because the loads finish on other threads.
 */
package imageimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.image.ImageLoader;
import app.support.AppHolder;
import app.image3.ImageManager;
import app.image3.ImageRequest;
import backend.BackendServer;
import image.glide.GlideImageLoader;
import imagecallback.ImageLoadCallback;
import imageloader.ImageLoadOptions;

/** Images: Fresco views with the display presets, bitmaps fetched from the server, the Glide loader with progress. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoadingTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Sets the shared app context before any loader is initialised.
        AppHolder.appContext = app;
        // A blank 40×30 image encoded as PNG gives the decoders a real file; its size matches the
        // loadBitmap call below.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 asks for any free port, which is why the expected URL is built from baseUrl().
        BackendServer.get().start(0);
        BackendServer.get().route("GET", "/img/cover.png", req -> BackendServer.raw(200, "image/png", png.toByteArray()));
    }

    void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. It returns quietly on timeout, so callers assert
        // afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void frescoPresetsShapeTheViewAndItsRequestGoesToTheServer() throws Exception {
        ImageLoaderImpl.getInstance().init(app);
        SimpleDraweeView view = new SimpleDraweeView(app);
        ImageLoadOptions options = new ImageLoadOptions.ImageOptionsBuilder().setRoundRadius(8f).build();
        // The URL names cdn.example, not the server; the check below expects the controller's URI
        // to be rewritten onto baseUrl().
        ImageLoader.getLoader().loadUrl(view, "https://cdn.example/img/cover.png", options);
        RoundingParams rounding = view.getHierarchy().getRoundingParams();
        // The 8f radius must reach the first corner of the hierarchy's rounding params.
        assertEquals(8f, rounding.getCornersRadii()[0], 0f);
        assertNotNull(view.getController());

        PipelineDraweeController controller = (PipelineDraweeController) view.getController();
        // getMainUri is not public, so it is read by reflection with setAccessible.
        Method mainUri = PipelineDraweeController.class.getDeclaredMethod("getMainUri");
        mainUri.setAccessible(true);
        assertEquals(BackendServer.get().baseUrl() + "/img/cover.png", String.valueOf(mainUri.invoke(controller)));
    }

    @Test
    public void glideLoaderReportsDownloadProgressAndLoadsBitmaps() throws Exception {
        ImageManager.getInstance().init(app, new GlideImageLoader());
        // A one-element array lets the lambda write the value; -1 means no progress has been
        // reported yet.
        int[] progress = {-1};
        ImageView view = new ImageView(app);
        ImageManager.getInstance().submit(new ImageRequest.Builder(view, "https://cdn.example/img/cover.png")
                .progress(p -> progress[0] = p).build());
        AtomicReference<Bitmap> bitmap = new AtomicReference<>();
        // loadBitmap returns the decoded bitmap directly, so it is called off the main thread
        // while await keeps the looper moving.
        Thread worker = new Thread(() -> bitmap.set(ImageManager.getInstance().loadBitmap(app, "https://cdn.example/img/cover.png", 40, 30)));
        worker.start();
        // Waits for both the bitmap thread to end and progress to reach 100.
        await(() -> !worker.isAlive() && progress[0] == 100);
        assertEquals(100, progress[0]);
        assertNotNull(bitmap.get());

        // A picture the server lacks shows the placeholder while it loads, then the error drawable.
        ImageView missing = new ImageView(app);
        // No route serves none.png, so the server answers with a failure and the error drawable
        // must follow.
        ImageManager.getInstance().submit(new ImageRequest.Builder(missing, "https://cdn.example/img/none.png").size(40, 30)
                .placeholder(com.brirotra.lite.R.drawable.base_oval_blue).error(com.brirotra.lite.R.drawable.base_oval_green).build());
        // The placeholder must be showing right after submit, before the looper is pumped.
        assertEquals(color(app.getDrawable(com.brirotra.lite.R.drawable.base_oval_blue)), color(missing.getDrawable()));
        int error = color(app.getDrawable(com.brirotra.lite.R.drawable.base_oval_green));
        await(() -> color(missing.getDrawable()) == error);
        assertEquals(error, color(missing.getDrawable()));
    }

    /**
     * The ovals are compared by fill colour because the view's drawable is not the same instance
     * as a fresh getDrawable; the cast assumes a GradientDrawable.
     */
    static int color(Drawable oval) {
        return ((GradientDrawable) oval).getColor().getDefaultColor();
    }
}
