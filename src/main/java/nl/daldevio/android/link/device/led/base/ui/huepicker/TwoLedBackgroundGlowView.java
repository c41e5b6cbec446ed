/*
 * A variant of the hue picker that draws only the arc path, as a wide, blurred, translucent stroke
 * coloured by the inherited sweep-gradient factory, with no pointer, so it reads as a glow.
 * initPaints builds the shadow paint, onMeasure gives it the gradient shader, and onDraw strokes
 * the inherited circle path with it. onMeasure needs initPaints to have run first, because it
 * dereferences the shadow paint.
 */
package nl.daldevio.android.link.device.led.base.ui.huepicker;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TwoLedBackgroundGlowView extends TwoChLedHuePicker {

    public TwoLedBackgroundGlowView(Context context) {
        super(context);
        // BlurMaskFilter is not applied under hardware acceleration, so each constructor switches
        // this view to a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null); // needed for blurring
    }

    public TwoLedBackgroundGlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public TwoLedBackgroundGlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    protected Paint mCircleShadowPaint;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // recreate the shader with the new size
        mCircleShadowPaint.setShader(sf.resize(getWidth(), getHeight()));

    }

    @Override
    protected void initPaints() {
        super.initPaints();

        // init shadow paint
        mCircleShadowPaint = new Paint();
        mCircleShadowPaint.setAntiAlias(true);
        mCircleShadowPaint.setDither(true);
        mCircleShadowPaint.setColor(Color.BLACK);
        mCircleShadowPaint.setStrokeWidth(mCircleStrokeWidth);
        mCircleShadowPaint.setStyle(Paint.Style.STROKE);
        mCircleShadowPaint.setStrokeJoin(Paint.Join.ROUND);
        mCircleShadowPaint.setStrokeCap(Paint.Cap.ROUND);
        // A blur radius of 20 pixels spreads the stroke softly on both sides of the path.
        mCircleShadowPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
        mCircleShadowPaint.setAlpha(100);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.translate(getWidth() / 2, getHeight() / 2); // Translate the origin to the center

        // Only the shadow pass is drawn. The parent's track and pointer are left out on purpose by
        // not calling super.onDraw.
        canvas.drawPath(mCirclePath, mCircleShadowPaint);
    }

}
