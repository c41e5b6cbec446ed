package nl.daldevio.android.link.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar bent into an arc around the centre of the view. The arc runs clockwise from
 * mStartAngle to mEndAngle (degrees, 0 is the right-hand side, as on a Canvas); a full circle
 * when both are equal. The user drags the pointer along the arc; progress runs from 0 at the
 * start of the arc to the maximum (setMax) at its end.
 *
 * Subclasses change the look by overriding initAttributes (sizes and angles, called first) and
 * initPaints (called after it), and may draw themselves from mCirclePath and mPointerPositionXY,
 * which are relative to the centre of the view.
 */
public class CircularSeekBar extends View {

    /**
     * Listener for the progress and the start and end of a drag, like SeekBar's.
     */
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    /**
     * Pixels per dp on this screen.
     */
    protected final float DPTOPX_SCALE = getResources().getDisplayMetrics().density;

    /**
     * A touch counts as grabbing the arc up to this far (dp) from it, or as far as the pointer
     * reaches if that is more.
     */
    protected static final float MIN_TOUCH_DISTANCE_DP = 24f;

    protected float mStartAngle;
    protected float mEndAngle;
    protected float mCircleStrokeWidth;
    protected float mPointerRadius;
    protected float mPointerHaloWidth;
    protected float mPointerHaloBorderWidth;

    protected Paint mCirclePaint;
    protected Paint mCircleFillPaint;
    protected Paint mCircleProgressPaint;
    protected Paint mPointerPaint;
    protected Paint mPointerHaloPaint;
    protected Paint mPointerHaloBorderPaint;

    protected Path mCirclePath = new Path();
    protected Path mCircleProgressPath = new Path();
    protected RectF mCircleRectF = new RectF();
    protected float mCircleRadius;
    /**
     * Centre of the pointer, relative to the centre of the view.
     */
    protected float[] mPointerPositionXY = new float[2];

    protected int mMax = 100;
    protected int mProgress = 0;
    protected boolean mLockEnabled = false;
    protected boolean mUserIsMovingPointer = false;

    protected OnCircularSeekBarChangeListener mOnCircularSeekBarChangeListener;

    public CircularSeekBar(Context context) {
        super(context);
        init(null, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // The seek bar has no attributes of its own; the array only hands the layout's values
        // and style to initAttributes of subclasses.
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[0], defStyle, 0);
        initAttributes(a);
        a.recycle();

        initPaints();
    }

    /**
     * Sets the defaults: a full circle starting at the top.
     */
    protected void initAttributes(TypedArray a) {
        mStartAngle = 270f;
        mEndAngle = 270f;
        mCircleStrokeWidth = 8f * DPTOPX_SCALE;
        mPointerRadius = 10f * DPTOPX_SCALE;
        mPointerHaloWidth = 4f * DPTOPX_SCALE;
        mPointerHaloBorderWidth = 1.5f * DPTOPX_SCALE;
    }

    protected void initPaints() {
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        mCirclePaint.setStrokeWidth(mCircleStrokeWidth);
        mCirclePaint.setColor(Color.DKGRAY);

        mCircleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleFillPaint.setStyle(Paint.Style.FILL);
        mCircleFillPaint.setColor(Color.TRANSPARENT);

        mCircleProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleProgressPaint.setStyle(Paint.Style.STROKE);
        mCircleProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mCircleProgressPaint.setStrokeWidth(mCircleStrokeWidth);
        mCircleProgressPaint.setColor(Color.WHITE);

        mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointerPaint.setStyle(Paint.Style.FILL);
        mPointerPaint.setColor(Color.WHITE);

        mPointerHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointerHaloPaint.setStyle(Paint.Style.FILL);
        mPointerHaloPaint.setColor(Color.argb(100, 255, 255, 255));

        mPointerHaloBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointerHaloBorderPaint.setStyle(Paint.Style.STROKE);
        mPointerHaloBorderPaint.setStrokeWidth(mPointerHaloBorderWidth);
        mPointerHaloBorderPaint.setColor(Color.WHITE);
    }

    /**
     * Degrees the arc spans, 360 for a full circle.
     */
    protected float getTotalCircleDegrees() {
        float total = ((mEndAngle - mStartAngle) % 360f + 360f) % 360f;
        return total == 0f ? 360f : total;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Leaves room for the stroke and the pointer with its halo at the edge of the view.
        float inset = Math.max(mCircleStrokeWidth / 2f, mPointerRadius + mPointerHaloWidth + mPointerHaloBorderWidth);
        mCircleRadius = Math.max(0f, Math.min(width, height) / 2f - inset);
        mCircleRectF.set(-mCircleRadius, -mCircleRadius, mCircleRadius, mCircleRadius);
        calculatePaths();
    }

    protected void calculatePaths() {
        float total = getTotalCircleDegrees();
        float progressDegrees = mMax > 0 ? total * mProgress / mMax : 0f;

        mCirclePath.reset();
        mCirclePath.addArc(mCircleRectF, mStartAngle, total);

        mCircleProgressPath.reset();
        mCircleProgressPath.addArc(mCircleRectF, mStartAngle, progressDegrees);

        double pointerAngle = Math.toRadians(mStartAngle + progressDegrees);
        mPointerPositionXY[0] = (float) (mCircleRadius * Math.cos(pointerAngle));
        mPointerPositionXY[1] = (float) (mCircleRadius * Math.sin(pointerAngle));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(getWidth() / 2f, getHeight() / 2f);

        canvas.drawPath(mCirclePath, mCircleFillPaint);
        canvas.drawPath(mCirclePath, mCirclePaint);
        canvas.drawPath(mCircleProgressPath, mCircleProgressPaint);

        canvas.drawCircle(mPointerPositionXY[0], mPointerPositionXY[1], mPointerRadius + mPointerHaloWidth, mPointerHaloPaint);
        canvas.drawCircle(mPointerPositionXY[0], mPointerPositionXY[1], mPointerRadius, mPointerPaint);
        canvas.drawCircle(mPointerPositionXY[0], mPointerPositionXY[1], mPointerRadius + mPointerHaloWidth + mPointerHaloBorderWidth / 2f, mPointerHaloBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        float x = event.getX() - getWidth() / 2f;
        float y = event.getY() - getHeight() / 2f;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float distance = (float) Math.hypot(x, y);
                float reach = Math.max(MIN_TOUCH_DISTANCE_DP * DPTOPX_SCALE, mPointerRadius + mPointerHaloWidth + mPointerHaloBorderWidth);
                // Only a touch on or near the arc grabs the pointer.
                if (Math.abs(distance - mCircleRadius) > reach) {
                    return false;
                }
                mUserIsMovingPointer = true;
                if (getParent() != null) {
                    // Keeps a surrounding pager or scroll view from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mOnCircularSeekBarChangeListener != null) {
                    mOnCircularSeekBarChangeListener.onStartTrackingTouch(this);
                }
                setProgressFromTouch(x, y, false);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (!mUserIsMovingPointer) {
                    return false;
                }
                setProgressFromTouch(x, y, mLockEnabled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mUserIsMovingPointer) {
                    return false;
                }
                mUserIsMovingPointer = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (mOnCircularSeekBarChangeListener != null) {
                    mOnCircularSeekBarChangeListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return mUserIsMovingPointer;
        }
    }

    /**
     * Moves the pointer to the touch at (x, y), relative to the centre. A touch in the gap of an
     * arc goes to the nearer end. With lock, a drag cannot jump from one end of the arc to the
     * other: the pointer stays at the end it reached.
     */
    protected void setProgressFromTouch(float x, float y, boolean lock) {
        float total = getTotalCircleDegrees();
        float angle = (float) Math.toDegrees(Math.atan2(y, x));
        float relative = ((angle - mStartAngle) % 360f + 360f) % 360f;

        int newProgress;
        if (relative <= total) {
            newProgress = Math.round(relative / total * mMax);
        } else {
            float gapMiddle = total + (360f - total) / 2f;
            newProgress = relative < gapMiddle ? mMax : 0;
        }

        if (lock && Math.abs(newProgress - mProgress) > mMax / 2) {
            newProgress = mProgress > mMax / 2 ? mMax : 0;
        }

        updateProgress(newProgress, true);
    }

    private void updateProgress(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(mMax, progress));
        if (progress == mProgress) {
            return;
        }
        mProgress = progress;
        calculatePaths();
        invalidate();
        if (mOnCircularSeekBarChangeListener != null) {
            mOnCircularSeekBarChangeListener.onProgressChanged(this, mProgress, fromUser);
        }
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        mOnCircularSeekBarChangeListener = listener;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Clamped to 0..max; the listener hears of a change with fromUser false.
     */
    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    /**
     * Ignored unless above 0. The progress is clamped to the new maximum.
     */
    public void setMax(int max) {
        if (max <= 0) {
            return;
        }
        mMax = max;
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        calculatePaths();
        invalidate();
    }

    public void setLockEnabled(boolean lockEnabled) {
        mLockEnabled = lockEnabled;
    }
}
