package nl.daldevio.android.link.ui.renderscript;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

/**
 * The DaldeVioDim script: kernel dim multiplies each pixel's red, green and blue by the global
 * dimmingValue and keeps its alpha. 1 leaves the picture as it is; 0.3 keeps 30% of the brightness.
 * The kernel runs in plain Java.
 */
public class ScriptC_DaldeVioDim extends ScriptC {

    private float dimmingValue;

    public ScriptC_DaldeVioDim(RenderScript rs) {
        super(rs);
    }

    public void set_dimmingValue(float v) {
        dimmingValue = v;
    }

    public void forEach_dim(Allocation ain, Allocation aout) {
        int[] pixels = new int[ain.getType().getCount()];
        ain.copyTo(pixels);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = dim(pixels[i]);
        }
        aout.copyFrom(pixels);
    }

    private int dim(int in) {
        int r = channel(((in >> 16) & 0xff) * dimmingValue);
        int g = channel(((in >> 8) & 0xff) * dimmingValue);
        int b = channel((in & 0xff) * dimmingValue);
        return (in & 0xff000000) | (r << 16) | (g << 8) | b;
    }

    private static int channel(float v) {
        int c = Math.round(v);
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
