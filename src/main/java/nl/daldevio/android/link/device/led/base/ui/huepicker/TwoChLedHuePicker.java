/*
 * A circular picker that maps a 0..400 progress onto a 270-degree arc and converts that progress
 * to and from a colour-temperature value between 0 and 200. initAttributes sets the arc geometry
 * and pointer sizes. initPaints styles the pointer. onMeasure builds sweep-gradient shaders from
 * the shared factory. onDraw paints the track and pointer around the view centre. The two static
 * conversions are rough inverses of each other, and the synchronized setColorTemperature and
 * getColorTemperature use them around the parent's progress.
 */
package nl.daldevio.android.link.device.led.base.ui.huepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.led.base.TwoChLedUtil;
import nl.daldevio.android.link.ui.CircularSeekBar;

public class TwoChLedHuePicker extends CircularSeekBar {

    /**
     * Progress runs from 0 to 400 and halfProgress (200) is where the temperature reaches
     * whiteHue. The two halves use different slopes: 0.7 per step below the midpoint and 0.3 per
     * step above it.
     */
    static final int maxProgress = 400;
    static final int halfProgress = maxProgress / 2;
    static final int maxHue = 200;
    public static final int whiteHue = 60;

    public TwoChLedHuePicker(Context context) {
        super(context);
    }

    public TwoChLedHuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoChLedHuePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The gradient is centred on (0,0) rather than on the given size, so it lines up with the arc
     * only after onDraw has moved the origin to the view centre. The four colour stops sit at 0.2,
     * 0.5, 0.85 and 1 of the sweep.
     */
    protected ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {

        @Override
        public Shader resize(int width, int height) {
            int[] colors = new int[] {Color.parseColor("#E4C447"), Color.WHITE, Color.parseColor("#61C5E7"), Color.parseColor("#5EC4E6")};
            float[] positions = new float[] {
                    0.2f,
                    0.5f,
                    0.85f,
                    1f
            };
            SweepGradient sg = new SweepGradient(0, 0, colors, positions);
            Matrix m = new Matrix();
            // Rotating by 90 degrees turns the gradient's zero angle from pointing right to
            // pointing down, so the colour stops fall along the arc that starts at 135 degrees.
            m.setRotate(90);
            sg.setLocalMatrix(m);

            return sg;
        }
    };

    @Override
    protected void initAttributes(TypedArray a) {
        // These values are set after the parent reads its attributes, so they replace anything
        // given in XML: the arc starts at 135 degrees and spans 270, and the maximum progress is
        // 400 to match maxProgress.
        super.initAttributes(a);

        mStartAngle = 135;
        mEndAngle = 135 + 270;
        setMax(400);
        setLockEnabled(true);

        // With these sizes the halo circle drawn in onDraw has radius 11 + 2.5 + 2/2 = 14.5 dp.
        mPointerHaloWidth = 2.5f * DPTOPX_SCALE;
        mPointerHaloBorderWidth = 2f * DPTOPX_SCALE;
        mPointerRadius = 11f * DPTOPX_SCALE;
    }

    @Override
    protected void initPaints() {
        super.initPaints();

        mPointerPaint.setAlpha(255);

        mPointerHaloBorderPaint.setColor(getResources().getColor(R.color.cardFrontHalfTransparentWhite));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The shaders are rebuilt after the parent has measured. The pointer colour is reset to
        // the brightness-100 colour on every measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // recreate the shaders with the new size
        mCircleFillPaint.setShader(sf.resize(getWidth(), getHeight()));
        mCirclePaint.setShader(sf.resize(getWidth(), getHeight()));

        // draw the default state;

        mPointerPaint.setColor(TwoChLedUtil.getColorForBrightness(100));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // onDraw does not call the parent. The gradient centred at the origin only lines up with
        // the path because of this translate.
        canvas.translate(getWidth() / 2, getHeight() / 2); // Translate the origin to the center

        // Draw the arcs with their shaders
        canvas.drawPath(mCirclePath, mCirclePaint);
        canvas.drawPath(mCirclePath, mCircleFillPaint);

        // Draw the pointer and its halo
        canvas.drawCircle(mPointerPositionXY[0], mPointerPositionXY[1], mPointerRadius, mPointerPaint);
        canvas.drawCircle(mPointerPositionXY[0], mPointerPositionXY[1], mPointerRadius + mPointerHaloWidth + mPointerHaloBorderWidth / 2, mPointerHaloBorderPaint);
    }

    /**
     * Below the midpoint the temperature is 200 - 0.7p, so p=0 gives 200, p=100 gives 130 and
     * p=200 gives 60. Above the midpoint it is 60 - 0.3(p-200), so p=400 gives 0.
     */
    public static int getColorTemperatureForProgress(int progress) {

        if (progress <= halfProgress) {
            return (int) Math.round(maxHue - 0.7 * progress);
        } else if (progress > halfProgress) {
            return (int) Math.round(whiteHue - (0.3 * (progress - halfProgress)));
        }

        return whiteHue;
    }

    /**
     * This is the inverse of getColorTemperatureForProgress. A temperature of 130 gives 200 -
     * 70/0.7 = 100, and 0 gives 400. Rounding on both sides means a round trip can land one step
     * off; for example, 59 goes to progress 203 and back to 59.
     */
    public static int getProgressForColorTemperature(int colorTemperature) {
        if (colorTemperature <= whiteHue) {
            return (int) Math.round(maxProgress - colorTemperature / 0.3);
        } else if (colorTemperature > whiteHue) {
            return (int) Math.round(maxHue - (colorTemperature - whiteHue) / 0.7);
        }

        return maxHue;
    }

    public synchronized void setColorTemperature(int colorTemperature) {
        super.setProgress(getProgressForColorTemperature(colorTemperature));
    }

    public synchronized int getColorTemperature() {
        return getColorTemperatureForProgress(getProgress());
    }
}
