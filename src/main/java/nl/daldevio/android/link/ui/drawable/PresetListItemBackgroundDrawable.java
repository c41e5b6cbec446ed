/*
 * Draws a preset list item's background as a rounded-rectangle outline stroked with a diagonal
 * linear gradient. The two gradient colours come from PresetHelpers for the current
 * LinkPresetEnum, once in the constructor for the default preset and again whenever
 * setLinkPresetEnum is called. onStateChange tracks a pressed flag from the view's drawable state
 * and records the time of each release. draw rebuilds the shader from the stored colours on every
 * call, so a preset change shows after the next invalidation.
 */
package nl.daldevio.android.link.ui.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.preset.base.PresetHelpers;
import nl.daldevio.android.link.ui.ViewUtils;

/** used to draw the background color of a preset for the Preset list items */
public
class PresetListItemBackgroundDrawable extends Drawable {

    private static final  int   DEFAULT_START_COLOR         = 0;
    private static final  int   DEFAULT_END_COLOR           = 0;
    private static final  float DEFAULT_STROKE_WIDTH_IN_DP  = 0.75f;
    private static final  float DEFAULT_CORNER_RADIUS_IN_DP = 10;

    /**
     * Stroke-only paint shared by every draw call; its shader is replaced on each draw, and its
     * stroke width is fixed in the constructor.
     */
    private final       Paint BRUSH_SELECTED = new Paint(Paint.ANTI_ALIAS_FLAG);
    private             RectF rect;
    private             float strokeWidthInDp;
    private             float strokeInPx;
    private             float cornerRadiusInDp;
    private             float cornerRadiusInPx;
    /**
     * Wall-clock milliseconds of the most recent change from pressed to not pressed; it stays 0
     * until the first release.
     */
    private             long  lastTimeSincePressed;
    private             boolean isDrawn        = false;
    private boolean isPressed        = false;
    private LinkPresetEnum linkPresetEnum = LinkPresetEnum.home;
    private boolean previouslyPressed = false;
    private int startColor;
    private int endColor;


    public
    PresetListItemBackgroundDrawable() {
        Resources resources = App.getInstance().getResources();
        strokeWidthInDp = DEFAULT_STROKE_WIDTH_IN_DP;
        // dp2px multiplies by the screen density and adds 0.5, so at density 2.0 the 0.75 dp
        // stroke becomes 2.0 px and the 10 dp radius becomes 20.5 px.
        strokeInPx = ViewUtils.dp2px(resources, strokeWidthInDp);

        cornerRadiusInDp = DEFAULT_CORNER_RADIUS_IN_DP;
        cornerRadiusInPx = ViewUtils.dp2px(resources, cornerRadiusInDp);

        BRUSH_SELECTED.setStyle(Paint.Style.STROKE);
        BRUSH_SELECTED.setColor(App.getInstance().getResources().getColor(R.color.linkLightGrey));
        BRUSH_SELECTED.setStrokeWidth(strokeInPx);

        // Only entries 0 and 1 are read, so the helper's array needs at least two colours.
        int[] gradientColorArray = PresetHelpers.get(linkPresetEnum).getGradientColorArray(App.getInstance().getApplicationContext());

        startColor = gradientColorArray[0];
        endColor = gradientColorArray[1];
    }

    public
    LinkPresetEnum getLinkPresetEnum() {
        return linkPresetEnum;
    }

    public
    void setLinkPresetEnum(LinkPresetEnum linkPresetEnum) {
        this.linkPresetEnum = linkPresetEnum;

        int[] gradientColorArray = PresetHelpers.get(linkPresetEnum).getGradientColorArray(App.getInstance().getApplicationContext());

        startColor = gradientColorArray[0];
        endColor = gradientColorArray[1];
    }

    /**
     * The first recognised state in the array decides the pressed flag, and later entries are
     * ignored. For example, {state_focused, state_pressed} counts as unpressed. If no entry is
     * recognised, the flag keeps its previous value.
     */
    @Override
    protected
    boolean onStateChange(int[] states) {
        for (int i : states) {
            // Because isPressed changes only inside the matching branch, this still holds the
            // value from before this call when that branch runs.
            previouslyPressed = isPressed;

            boolean isStatePressed = i == android.R.attr.state_pressed || i == android.R.attr.state_activated;
            boolean isStateUnpressed = i == android.R.attr.stateNotNeeded || i == -android.R.attr.state_pressed || i == android.R.attr.state_accelerated || i == android.R.attr
                    .state_focused;
            // just act on some state change which means that the item is pressed.
            if (isStatePressed || isStateUnpressed) {
                isPressed = isStatePressed;

                // Only a transition from pressed to released updates the timestamp; a repeated
                // release state leaves the earlier time in place.
                if (isPressed != previouslyPressed) {
                    // remember when the item was released
                    if (!isPressed) {
                        lastTimeSincePressed = System.currentTimeMillis();
                    }
                }

                invalidateSelf();
                return super.onStateChange(states);
            }
        }
        return super.onStateChange(states);
    }

    /**
     * The gradient runs from (0,0) to (width,height) in canvas coordinates, top-left to
     * bottom-right. CLAMP repeats the end colours beyond that line.
     */
    ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
        @Override
        public
        Shader resize(int width, int height) {
            return new LinearGradient(0, 0, width, height, startColor, endColor, Shader.TileMode.CLAMP);
        }
    };

    @Override
    public
    void draw(Canvas canvas) {

        // resize the rect when the size of the canvas changes
        if (rect == null || rect.width() != canvas.getWidth() || rect.height() != canvas.getHeight()) {
            // The rect is inset by the full stroke width on each side so the centred stroke stays
            // inside the canvas. For example, a 200x100 canvas with a 2 px stroke gives
            // (2,2,198,98), which is 196 wide.
            rect = new RectF(strokeInPx, strokeInPx, canvas.getWidth() - strokeInPx, canvas.getHeight() - strokeInPx);
        }

        // The shader is sized to the inset rect, for example 196x96. Its gradient therefore starts
        // at the canvas origin rather than at the rect's corner.
        BRUSH_SELECTED.setShader(shaderFactory.resize((int) rect.width(), (int) rect.height()));

        canvas.drawRoundRect(rect, cornerRadiusInPx, cornerRadiusInPx, BRUSH_SELECTED);
    }

    @Override
    public
    void setAlpha(int alpha) {

    }

    @Override
    public
    void setColorFilter(ColorFilter cf) {

    }

    @Override
    public
    int getOpacity() {
        // Only the outline is painted, so content behind the drawable shows through.
        return PixelFormat.TRANSLUCENT;
    }
}
