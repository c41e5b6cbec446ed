// Stand-in for the barcode scanner fragment (BarcodeCapture). There is no camera here: the fragment
// shows a dark preview area with the scan frame, and a barcode the host hands to onBarcodeRead
// reaches the retriever while scanning is on and the format is accepted.
package com.google.android.gms.samples.vision.barcodereader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.vision.barcode.Barcode;

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

public class BarcodeCapture extends Fragment {

    private BarcodeRetriever retriever;
    private int barcodeFormat;
    private boolean autoFocus;
    private boolean showDrawRect;
    private Integer[] rectColors;
    private boolean scanning = true;

    public void setRetrieval(BarcodeRetriever retriever) {
        this.retriever = retriever;
    }

    /** The accepted format; 0 accepts every format. */
    public void setBarcodeFormat(int barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
    }

    public void shouldAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setShowDrawRect(boolean showDrawRect) {
        this.showDrawRect = showDrawRect;
    }

    /** Colour resources of the scan frame's corners. */
    public void setRectColors(Integer[] rectColors) {
        this.rectColors = rectColors;
    }

    public void stopScanning() {
        scanning = false;
    }

    /**
     * The host's way in, standing for the camera: a barcode read now goes to the retriever, unless
     * scanning was stopped or its format is not the one asked for.
     */
    public void onBarcodeRead(Barcode barcode) {
        if (!scanning || retriever == null || barcode == null) {
            return;
        }
        if (barcodeFormat != 0 && barcode.format != barcodeFormat) {
            return;
        }
        retriever.onRetrieved(barcode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new PreviewView(inflater.getContext());
    }

    private class PreviewView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PreviewView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(24, 24, 24));
            if (!showDrawRect) {
                return;
            }
            int color = Color.WHITE;
            if (rectColors != null && rectColors.length > 0 && rectColors[0] != null) {
                color = ContextCompat.getColor(getContext(), rectColors[0]);
            }
            paint.setColor(color);
            float side = Math.min(getWidth(), getHeight()) * 0.6f;
            float left = (getWidth() - side) / 2f;
            float top = (getHeight() - side) / 2f;
            canvas.drawRect(left, top, left + side, top + side, paint);
        }
    }
}
