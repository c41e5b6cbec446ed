/*
 * A seek bar that works in brightness units: every constructor fixes the maximum progress at 90,
 * and brightness is always progress plus 10, so the slider covers brightness 10 to 100. Each
 * constructor also keeps a reference to the first layer of the thumb when the thumb is a layered
 * drawable.
 */
package nl.daldevio.android.link.device.led.base.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

public class BrightnessSlider extends AppCompatSeekBar {
    protected Drawable brightnessThumbCenter;

    public BrightnessSlider(Context context) {
        super(context);
        setMax(90);
        setSeekBarThumb();
    }

    public BrightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(90);
        setSeekBarThumb();
    }

    public BrightnessSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(90);
        setSeekBarThumb();
    }

    private void setSeekBarThumb() {
        if (getThumb() instanceof LayerDrawable) {
            // mutate() gives this view its own copy of the thumb state, so later changes to the
            // centre layer do not leak into other views that share the same drawable.
            LayerDrawable layerDrawable = (LayerDrawable) getThumb().mutate();
            brightnessThumbCenter = layerDrawable.getDrawable(0);
        }
    }

    @Override
    public synchronized int getProgress() {
        return super.getProgress();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    public synchronized void setBrightness(int brightness) {
        super.setProgress(brightnessToProgress(brightness));
    }

    public synchronized int getBrightness() {
        return progressToBrightness(getProgress());
    }

    /**
     * Brightness 55 gives progress 45, and 10 gives 0. Nothing here clamps, so a brightness below
     * 10 or above 100 gives progress outside 0..90.
     */
    public static int brightnessToProgress(int brightness) {
        return brightness - 10;
    }

    public static int progressToBrightness(int progress) {
        return progress + 10;
    }
}
