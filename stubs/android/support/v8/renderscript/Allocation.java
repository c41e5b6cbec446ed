// Stand-in for the RenderScript support library: a 2-D block of ARGB_8888 pixels held in plain
// Java memory, copied from and to bitmaps.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {

    private final Type type;
    private final int[] pixels;

    private Allocation(Type type) {
        this.type = type;
        this.pixels = new int[type.getCount()];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation allocation = new Allocation(new Type(bitmap.getWidth(), bitmap.getHeight()));
        bitmap.getPixels(allocation.pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return allocation;
    }

    public Type getType() {
        return type;
    }

    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, type.getX(), 0, 0, type.getX(), type.getY());
    }

    public void copyTo(int[] data) {
        System.arraycopy(pixels, 0, data, 0, pixels.length);
    }

    public void copyFrom(int[] data) {
        System.arraycopy(data, 0, pixels, 0, pixels.length);
    }

    /** Nothing native is held here, so there is nothing to release. */
    public void destroy() {
    }
}
