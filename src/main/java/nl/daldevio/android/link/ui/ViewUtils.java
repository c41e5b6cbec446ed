package nl.daldevio.android.link.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

/**
 * Static helpers for touch areas, unit conversion, child visibility and pressed-state drawables.
 */
public class ViewUtils {

    /**
     * increase the touch area of a view by a number of px in all of 4 directions.
     *
     * @param viewToIncrease specify the view to increase the touch area of
     * @param sizeToAdd specify the size to add in px
     */
    public static void increaseTouchAreaBy(View rootView, final View viewToIncrease, final int sizeToAdd) {
        rootView.post(new Runnable() {
            // Post in the parent's message queue to make sure the parent
            // lays out its children before we call getHitRect()
            @Override public void run() {
                Rect r = new Rect();
                View touchSensor = viewToIncrease;
                // A null view is skipped, so nothing is changed.
                if (viewToIncrease != null) {
                    touchSensor.getHitRect(r);
                    // The hit rect is in the parent's coordinates, which is why the delegate goes
                    // on the parent. For example, (10,20)-(50,60) grown by 8 becomes
                    // (2,12)-(58,68).
                    r.top -= sizeToAdd;
                    r.bottom += sizeToAdd;
                    r.left -= sizeToAdd;
                    r.right += sizeToAdd;
                    // A parent holds one touch delegate, so a later call for a sibling replaces
                    // this one.
                    final TouchDelegate delegate = new TouchDelegate(r, viewToIncrease);

                    // Extend the touch area of the touch button
                    if (View.class.isInstance(touchSensor.getParent())) {
                        ((View)touchSensor.getParent()).setTouchDelegate(delegate);
                    }
                }
            }
        });
    }


    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // The added 0.5 makes a later cast to int round to the nearest pixel. For example, 3dp at
        // density 1.5 gives 5.0, and 10dp at density 1.5 gives 15.5.
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources resources, float sp){
        // scaledDensity includes the user's font size setting. No rounding offset is added here.
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    /**
     * A small helper method to show 1 child and hide all others, only useful for viewgroup's containing the same child types (and generally
     * handy for debugging).
     *
     * @param parent parent of the given views
     * @param idOfVisibleView id of the view to be made visible, use 0 to hide all direct children
     */
    public static void hideAllDirectChildrenExceptId(ViewGroup parent, int idOfVisibleView) {
        // Every child whose id matches is faded in, so children sharing that id are all shown.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);
            if (childView != null) {
                ViewAnimationHelper.fadeViewBetweenVisibleAndGone(childView, childView.getId() == idOfVisibleView ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * creates a drawable to transform an image to a StateListDrawable which is suitable which can conveniently be used as a button drawable
     */
    public static StateListDrawable imageToButtonDrawable(Context context, int drawableId) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        //Setting the pressed state drawable
        Drawable pressed = ContextCompat.getDrawable(context, drawableId);
        // mutate() keeps the alpha change from reaching the pressed copy, which is loaded from the
        // same resource.
        Drawable flat = ContextCompat.getDrawable(context, drawableId).mutate();
        // 127 is about half of the full alpha of 255.
        flat.setAlpha(127);

        // A StateListDrawable picks the first matching state set, and the empty set matches
        // everything, so pressed must be added first.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);

        //Setting the non-pressed state drawable
        stateListDrawable.addState(new int[]{}, flat);
        return stateListDrawable;
    }
}
