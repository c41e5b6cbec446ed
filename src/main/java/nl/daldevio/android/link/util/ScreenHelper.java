/*
 * Screen and bitmap helpers: display size in dp, sp-to-pixel conversion, a capture of the current
 * window without its status bar, and a blur that downsamples a bitmap, blurs it with RenderScript,
 * then runs a custom dim kernel over it. Each fastblur call creates and destroys its own
 * RenderScript context, so nothing is shared between calls.
 */
package nl.daldevio.android.link.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.ui.renderscript.ScriptC_DaldeVioDim;

public class ScreenHelper {

    /**
     * Standard blur
     */
    private static final float BLUR_RADIUS = 10f;

    /**
     *     Scale factor applied to the bitmap before blurring, so a smaller blur radius
     *     gives a good quality/performance ratio.
     */
    private static final float BITMAP_SCALE = 0.3f;

    // gets the screen width in dp units
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dp = (int) (metrics.heightPixels /  metrics.density);
        // Pixels divided by density, truncated by the int cast: 1080 px at density 3.0 gives 360
        // dp.
        dp =   (int) (metrics.widthPixels / metrics.density);
        return dp;
    }

    // gets the screen height in dp units
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dp = (int) (metrics.heightPixels / metrics.density);
        return dp;
    }

    public static double spToPx(double sp) {
        // Reads the application-wide default display; for example, 14 sp at scaledDensity 3.0
        // gives 42.0 px.
        WindowManager wm = (WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return sp * metrics.scaledDensity;
    }

    /* activty is the currently running activity */
    public static Bitmap takeScreenShot(Activity activity)
    {
        //View是你需要截图的View
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        //获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is the height the status bar takes, e.g. 72 px.
        int statusBarHeight = frame.top;

        //获取屏幕长和高
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        //去掉状态栏
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height
                - statusBarHeight);
        // Cropping must come before these two calls because they free b1. With a 1920 px display
        // and a 72 px bar, the crop keeps 1848 rows starting at y 72.
        view.destroyDrawingCache();
        b1.recycle();
        return b;
    }

    public static Bitmap fastblur(Context context, Bitmap sentBitmap) {

        // Shrinking first cuts the work: 1080 x 1920 becomes 324 x 576, and radius 10 there spans
        // about 33 source pixels.
        int width = Math.round(sentBitmap.getWidth() * BITMAP_SCALE);
        int height = Math.round(sentBitmap.getHeight() * BITMAP_SCALE);
        sentBitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false);

        // A second bitmap of the scaled size receives the result, while the scaled input stays the
        // blur's source.
        final Bitmap bitmap = Bitmap.createBitmap(sentBitmap);

        final RenderScript rs = RenderScript.create(context);
        final ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        final Allocation input = Allocation.createFromBitmap(rs, sentBitmap);
        final Allocation output = Allocation.createFromBitmap(rs, bitmap);

        blurScript.setRadius(BLUR_RADIUS);
        blurScript.setInput(input);
        blurScript.forEach(output);

        ScriptC_DaldeVioDim scriptDim = new ScriptC_DaldeVioDim(rs);
        // The scale constant 0.3 is reused as the dimming value; the other overload takes it from
        // the caller.
        scriptDim.set_dimmingValue(BITMAP_SCALE );
        // Runs in place on the blurred allocation, so it must follow blurScript.forEach.
        scriptDim.forEach_dim(output, output);

        // Copies the blurred, dimmed pixels back. The allocations and scripts are then freed, with
        // the context they belong to freed last.
        output.copyTo(bitmap);
        input.destroy();
        output.destroy();
        blurScript.destroy();
        scriptDim.destroy();
        rs.destroy();
        return bitmap;
    }

    public static Bitmap fastblur(Context context, Bitmap sentBitmap, float dimFactor) {

        int width = Math.round(sentBitmap.getWidth() * BITMAP_SCALE);
        int height = Math.round(sentBitmap.getHeight() * BITMAP_SCALE);
        sentBitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false);

        final Bitmap bitmap = Bitmap.createBitmap(sentBitmap);

        final RenderScript rs = RenderScript.create(context);
        final ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        final Allocation input = Allocation.createFromBitmap(rs, sentBitmap);
        final Allocation output = Allocation.createFromBitmap(rs, bitmap);

        blurScript.setRadius(BLUR_RADIUS);
        blurScript.setInput(input);
        blurScript.forEach(output);

        ScriptC_DaldeVioDim scriptDim = new ScriptC_DaldeVioDim(rs);
        // Same steps as the two-argument version, with the caller's dimFactor in place of the
        // fixed value.
        scriptDim.set_dimmingValue(dimFactor);
        scriptDim.forEach_dim(output, output);

        output.copyTo(bitmap);
        input.destroy();
        output.destroy();
        blurScript.destroy();
        scriptDim.destroy();
        rs.destroy();
        return bitmap;
    }
}
