package nl.daldevio.android.link.ui;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text until it fits its width, its height and its maximum number of
 * lines. It never grows the text past the maximum text size, which starts as the size set on the
 * view and can be changed with setMaxTextSize.
 */
public class AutoResizeTextView extends TextView {
    /**
     * The text never shrinks below this size, in sp.
     */
    private static final float MIN_TEXT_SIZE_SP = 6f;

    private float maxTextSize;
    private float minTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
    }

    /**
     * @param maxTextSize the largest text size, in pixels
     */
    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The new text may need a different size, also when the view keeps its own size.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is worked out from the space the parent offers, and set only when it changes,
        // so a settled view does not ask for another layout pass.
        float size = maxTextSize;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && getText() != null && getText().length() > 0) {
            int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int availableHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? -1
                    : MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
            if (availableWidth > 0) {
                size = fittingTextSize(availableWidth, availableHeight);
            }
        }

        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The largest size from minTextSize up to maxTextSize at which the text fits; minTextSize
     * when it fits at none.
     */
    private float fittingTextSize(int width, int height) {
        if (fits(maxTextSize, width, height)) {
            return maxTextSize;
        }

        // Binary search to half a pixel.
        float low = minTextSize;
        float high = maxTextSize;
        while (high - low > 0.5f) {
            float mid = (low + high) / 2f;
            if (fits(mid, width, height)) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return low;
    }

    private boolean fits(float textSize, int width, int height) {
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(textSize);

        // A single word may not be wider than the line, or it would be broken in the middle.
        String[] words = getText().toString().split("\\s+");
        for (String word : words) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }

        StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());

        int maxLines = getMaxLines();
        if (maxLines > 0 && layout.getLineCount() > maxLines) {
            return false;
        }
        return height < 0 || layout.getHeight() <= height;
    }
}
