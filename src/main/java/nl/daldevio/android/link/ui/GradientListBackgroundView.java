/*
 * A plain View subclass whose constructors only call View's and whose onDraw only defers to the
 * superclass, so it draws just what View draws, such as its background.
 */
package nl.daldevio.android.link.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class GradientListBackgroundView extends View{

    public GradientListBackgroundView(Context context) {
        super(context);
    }

    public GradientListBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientListBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument View constructor exists only from API 21 onward.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GradientListBackgroundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
    }


}
