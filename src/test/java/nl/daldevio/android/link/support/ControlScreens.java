package nl.daldevio.android.link.support;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.core.CoreSyncService;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.control.RoomControlFragment;
import nl.daldevio.android.link.room.switcher.RoomSwitchFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on the control tab and its dialogs, for the control, room and device tests:
 * the app started signed in, the tab opened, a room picked, tiles tapped and held, touches on
 * custom views, and the clock moved on for the app's delayed steps.
 */
public final class ControlScreens {

    private ControlScreens() {
    }

    private static CoreSyncService sync;

    /** The launcher started with the stored session, synced once, on the control tab. */
    public static MainActivity openControlTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher binds the sync service once its boot check has passed.
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty(), 10000);
        sync = Host.createServiceIfBound(CoreSyncService.class);
        waitFor(() -> App.getInstance().getCoreLinkData() != null
                && App.getInstance().getCoreLinkData().getDevices() != null, 10000);
        main.goToPageNum(MainActivity.PAGE_CONTROL);
        advance(300);
        waitFor(() -> toolbar(main).getMenu().size() > 0, 5000);
        return main;
    }

    /**
     * Stops the sync loop that openControlTab started, as unbinding does; it would otherwise keep
     * the AsyncTask executor of the next test busy.
     */
    public static void stopSync() {
        if (sync != null) {
            sync.onUnbind(new Intent(sync, CoreSyncService.class));
            sync = null;
        }
    }

    /** The control tab's fragment. */
    public static RoomControlFragment controlFragment(MainActivity main) {
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RoomControlFragment) {
                return (RoomControlFragment) fragment;
            }
        }
        throw new AssertionError("no control tab");
    }

    /** The control tab's toolbar. */
    public static Toolbar toolbar(MainActivity main) {
        return (Toolbar) controlFragment(main).getView().findViewById(R.id.toolbar);
    }

    /** Opens the room switcher from the toolbar and picks the room (null: favourites). */
    public static void chooseRoom(MainActivity main, String roomName) {
        clickNavigation(toolbar(main));
        advance(100);
        RoomSwitchFragment switcher = (RoomSwitchFragment) main.getFragmentManager().findFragmentByTag(RoomSwitchFragment.TAG);
        View root = switcher.getView();
        waitFor(() -> ((RecyclerView) root.findViewById(R.id.roomSelectList)).getChildCount() > 0, 5000);
        if (roomName == null) {
            root.findViewById(R.id.roomListItem).performClick();
        } else {
            row((RecyclerView) root.findViewById(R.id.roomSelectList), roomName).performClick();
        }
        advance(500);
    }

    public static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** The device tile (or scene tile) with this name on the control tab. */
    public static View tile(MainActivity main, String deviceName) {
        View pager = controlFragment(main).getView();
        for (int list : new int[]{R.id.devices, R.id.scenes}) {
            RecyclerView view = (RecyclerView) pager.findViewById(list);
            // The grids sit in a scroll view: laid out at full height, every tile has its view, as
            // scrolling to it would give it.
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            for (int i = 0; i < view.getChildCount(); i++) {
                TextView name = (TextView) view.getChildAt(i).findViewById(R.id.deviceName);
                if (name != null && deviceName.equals(name.getText().toString())) {
                    return view.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Opens the flip card of the tile's device with a long press and gives the view of the page it
     * shows.
     */
    public static View openCard(MainActivity main, String deviceName) {
        longPress(tile(main, deviceName));
        advance(600);
        ViewPager pager = (ViewPager) dialog(main, "DetailsContainerFragment").findViewById(R.id.view_pager);
        return currentPage(pager);
    }

    /** The page a pager shows. */
    public static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (Math.abs(child.getLeft() - pager.getScrollX()) < 2) {
                return child;
            }
        }
        throw new AssertionError("no current page");
    }

    /** A drag along a circle around the view's centre, from one angle to another (degrees). */
    public static void dragAround(View view, float radius, float fromDegrees, float toDegrees) {
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        for (int step = 0; step <= 6; step++) {
            double angle = Math.toRadians(fromDegrees + (toDegrees - fromDegrees) * step / 6);
            int action = step == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(view, action, cx + (float) (Math.cos(angle) * radius), cy + (float) (Math.sin(angle) * radius));
        }
        double end = Math.toRadians(toDegrees);
        touch(view, MotionEvent.ACTION_UP, cx + (float) (Math.cos(end) * radius), cy + (float) (Math.sin(end) * radius));
    }

    /** A short tap, as on a phone. */
    public static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_UP, 5, 5);
    }

    /**
     * A press held past the long-press time on both clocks, as a finger holds it: the tile's
     * delayed long-press check runs on the looper's clock, and it tells a tap by the real time
     * between down and up.
     */
    public static void longPress(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        advance(400);
        touch(view, MotionEvent.ACTION_UP, 5, 5);
    }

    /** A drag over a view from one point to another (view coordinates), in a few steps. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int step = 1; step <= 4; step++) {
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 4, fromY + (toY - fromY) * step / 4);
        }
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Waits for the condition while the app runs: the main looper's clock moves on in small steps
     * (layout passes, animations and delayed posts run) and requests in flight answer.
     */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("Condition not met within " + timeoutMillis + " ms");
                }
                advance(50);
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Moves the main looper's clock on, running what the app posted with a delay. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The view of a dialog fragment shown with this tag on the activity. */
    public static View dialog(Activity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    /** The row of a list that shows this text. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The first text view under root (or root itself) that shows exactly this text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
