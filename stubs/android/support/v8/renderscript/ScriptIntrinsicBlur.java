// Stand-in for the RenderScript support library: a Gaussian blur of an ARGB_8888 allocation, done
// in plain Java (a horizontal and a vertical pass).
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    /** The radius must be above 0 and at most 25. */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** Nothing native is held here, so there is nothing to release. */
    public void destroy() {
    }

    public void forEach(Allocation output) {
        int width = input.getType().getX();
        int height = input.getType().getY();
        int[] src = new int[width * height];
        input.copyTo(src);

        float[] kernel = kernel(radius);
        int r = kernel.length / 2;
        int[] tmp = new int[src.length];
        pass(src, tmp, width, height, kernel, r, 1, width);
        int[] dst = new int[src.length];
        pass(tmp, dst, height, width, kernel, r, width, 1);
        output.copyFrom(dst);
    }

    private static float[] kernel(float radius) {
        int r = (int) Math.ceil(radius);
        float sigma = radius / 3f > 0.5f ? radius / 3f : 0.5f;
        float[] k = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            k[i + r] = (float) Math.exp(-(i * i) / (2f * sigma * sigma));
            sum += k[i + r];
        }
        for (int i = 0; i < k.length; i++) {
            k[i] /= sum;
        }
        return k;
    }

    /**
     * Blurs along one direction: "length" pixels per line with steps of "step", lines "lines" apart
     * by "lineStep"; edge pixels repeat.
     */
    private static void pass(int[] in, int[] out, int length, int lines, float[] k, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                float a = 0, red = 0, g = 0, b = 0;
                for (int j = -r; j <= r; j++) {
                    int p = i + j;
                    if (p < 0) p = 0;
                    if (p >= length) p = length - 1;
                    int c = in[base + p * step];
                    float w = k[j + r];
                    a += w * (c >>> 24);
                    red += w * ((c >> 16) & 0xff);
                    g += w * ((c >> 8) & 0xff);
                    b += w * (c & 0xff);
                }
                out[base + i * step] = (clamp(a) << 24) | (clamp(red) << 16) | (clamp(g) << 8) | clamp(b);
            }
        }
    }

    private static int clamp(float v) {
        int i = Math.round(v);
        return i < 0 ? 0 : (i > 255 ? 255 : i);
    }
}
