package nl.daldevio.android.link.device.led.fivech.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Colour wheel that picks hue and saturation; the value (brightness) is always 1, because the
 * lamp's brightness has its own slider. The angle is the hue (0 is red on the right-hand side,
 * growing clockwise) and the distance from the centre the saturation (white in the centre, full
 * colour at the rim).
 */
public class HSColorPicker extends View {

    public interface HSColorPickedListener {
        void onColorChanged(HSColorPicker picker, int color, boolean fromUser);

        void onStartTrackingTouch(HSColorPicker picker);

        void onStopTrackingTouch(HSColorPicker picker);
    }

    private static final long TRANSITION_DURATION_MS = 300;

    private final float density = getResources().getDisplayMetrics().density;
    private final float pointerRadius = 12f * density;
    private final float pointerBorderWidth = 3f * density;

    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float wheelRadius;
    /**
     * Degrees, 0..360.
     */
    private float hue = 0f;
    /**
     * 0..1.
     */
    private float saturation = 0f;

    private boolean tracking = false;
    private ValueAnimator transition;
    private HSColorPickedListener listener;

    public HSColorPicker(Context context) {
        super(context);
        init();
    }

    public HSColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HSColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        pointerPaint.setStyle(Paint.Style.FILL);

        pointerBorderPaint.setStyle(Paint.Style.STROKE);
        pointerBorderPaint.setStrokeWidth(pointerBorderWidth);
        pointerBorderPaint.setColor(Color.WHITE);

        // A thin dark line around the white border keeps the pointer visible on the white centre.
        pointerOutlinePaint.setStyle(Paint.Style.STROKE);
        pointerOutlinePaint.setStrokeWidth(density);
        pointerOutlinePaint.setColor(Color.argb(90, 0, 0, 0));
    }

    public void setOnHSColorPickListener(HSColorPickedListener listener) {
        this.listener = listener;
    }

    /**
     * The picked colour as ARGB, fully opaque, with value 1.
     */
    public int getColor() {
        return Color.HSVToColor(new float[]{hue, saturation, 1f});
    }

    /**
     * Jumps to the hue and saturation of color (its value is ignored). The listener hears of it
     * with fromUser false.
     */
    public void setColor(int color) {
        cancelTransition();
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        setHueAndSaturation(hsv[0], hsv[1], false);
    }

    /**
     * Moves the pointer to the hue and saturation of color in a short animation, the shorter way
     * round the wheel. The listener hears of each step with fromUser false.
     */
    public void transitionToColor(int color) {
        cancelTransition();
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        final float startHue = hue;
        final float startSaturation = saturation;
        float hueDelta = hsv[0] - startHue;
        if (hueDelta > 180f) {
            hueDelta -= 360f;
        } else if (hueDelta < -180f) {
            hueDelta += 360f;
        }
        final float totalHueDelta = hueDelta;
        final float totalSaturationDelta = hsv[1] - startSaturation;

        transition = ValueAnimator.ofFloat(0f, 1f);
        transition.setDuration(TRANSITION_DURATION_MS);
        transition.setInterpolator(new DecelerateInterpolator());
        transition.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                setHueAndSaturation(startHue + totalHueDelta * fraction, startSaturation + totalSaturationDelta * fraction, false);
            }
        });
        transition.start();
    }

    private void cancelTransition() {
        if (transition != null) {
            transition.cancel();
            transition = null;
        }
    }

    private void setHueAndSaturation(float newHue, float newSaturation, boolean fromUser) {
        newHue = ((newHue % 360f) + 360f) % 360f;
        newSaturation = Math.max(0f, Math.min(1f, newSaturation));
        if (newHue == hue && newSaturation == saturation) {
            return;
        }
        hue = newHue;
        saturation = newSaturation;
        invalidate();
        if (listener != null) {
            listener.onColorChanged(this, getColor(), fromUser);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Room is left for the pointer at the rim.
        wheelRadius = Math.max(0f, Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 2f - pointerRadius - pointerBorderWidth);
        if (wheelRadius <= 0f) {
            return;
        }

        // Both shaders are centred on the origin; onDraw moves the origin to the wheel's centre.
        int[] hues = new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
        huePaint.setShader(new SweepGradient(0f, 0f, hues, null));
        saturationPaint.setShader(new RadialGradient(0f, 0f, wheelRadius, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (wheelRadius <= 0f) {
            return;
        }

        canvas.save();
        canvas.translate(centerX(), centerY());

        canvas.drawCircle(0f, 0f, wheelRadius, huePaint);
        canvas.drawCircle(0f, 0f, wheelRadius, saturationPaint);

        double angle = Math.toRadians(hue);
        float x = (float) (Math.cos(angle) * saturation * wheelRadius);
        float y = (float) (Math.sin(angle) * saturation * wheelRadius);
        pointerPaint.setColor(getColor());
        canvas.drawCircle(x, y, pointerRadius, pointerPaint);
        canvas.drawCircle(x, y, pointerRadius, pointerBorderPaint);
        canvas.drawCircle(x, y, pointerRadius + pointerBorderWidth / 2f, pointerOutlinePaint);

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || wheelRadius <= 0f) {
            return false;
        }

        float x = event.getX() - centerX();
        float y = event.getY() - centerY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the wheel (or on the pointer at its rim) starts picking.
                if (Math.hypot(x, y) > wheelRadius + pointerRadius + pointerBorderWidth) {
                    return false;
                }
                cancelTransition();
                tracking = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                pickAt(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                pickAt(x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!tracking) {
                    return false;
                }
                tracking = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return tracking;
        }
    }

    /**
     * Picks the colour under (x, y), relative to the centre; a touch outside the wheel picks the
     * full colour at the rim in that direction.
     */
    private void pickAt(float x, float y) {
        float newHue = (float) Math.toDegrees(Math.atan2(y, x));
        float newSaturation = (float) (Math.hypot(x, y) / wheelRadius);
        setHueAndSaturation(newHue, newSaturation, true);
    }
}
