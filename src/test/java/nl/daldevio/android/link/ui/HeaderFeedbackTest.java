/*
 * Robolectric tests of the main screen's feedback: the home tab's MultiStateView following a lost
 * and a regained network, the shown page's progress bar during a request, and the header gradient
 * following a preset change. Each test gets a signed-in standIns from setUp, and tearDown stops
 * sync before closing it. Every page in the pager has its own header. So the helpers find the page
 * in view through the pager's adapter, and read its bar or its background from there rather than
 * from the whole window.
 */
package nl.daldevio.android.link.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kennyc.view.MultiStateView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.preset.base.PresetHelpers;
import nl.daldevio.android.link.preset.fragment.PresetSwitchFragment;
import nl.daldevio.android.link.settings.SettingsAboutActivity;
import nl.daldevio.android.link.support.Screens;
import nl.daldevio.android.link.support.SettingsScreens;
import nl.daldevio.android.link.support.StandIns;

import static nl.daldevio.android.link.support.SettingsScreens.advance;
import static nl.daldevio.android.link.support.SettingsScreens.next;
import static nl.daldevio.android.link.support.SettingsScreens.openTab;
import static nl.daldevio.android.link.support.SettingsScreens.signedInMain;
import static nl.daldevio.android.link.support.SettingsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S20: the tabs notice a lost and a regained network, the shown tab's header runs the busy bar
 * while a request does and takes the colours of the Link's preset.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaderFeedbackTest {
    /**
     * Set up fresh for each test by setUp and closed in tearDown, so no gateway state carries from
     * one test to the next.
     */
    private StandIns standIns;

    @Before
    public void setUp() {
        standIns = StandIns.start().signedIn();
    }

    @After
    public void tearDown() {
        // Tear-down runs in the reverse order of set-up: sync is stopped first, then standIns is
        // closed.
        SettingsScreens.stopSync();
        standIns.close();
    }

    @Test
    public void theHomeTabShowsTheOfflineStateUntilTheNetworkIsBack() {
        MainActivity main = launch();
        MultiStateView state = (MultiStateView) main.findViewById(R.id.statefulLayout);
        // Waiting for content first means the error state seen next is caused by the broadcast
        // below, not by the first load.
        waitFor(() -> state.getViewState() == MultiStateView.VIEW_STATE_CONTENT, 5000);

        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE));
        // The current network is kept here so the same object can be restored at the end and the
        // tab returns to content.
        NetworkInfo network = ((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Clearing the active network alone notifies nobody; the CONNECTIVITY_ACTION broadcast
        // that follows is what the app's receivers hear.
        connectivity.setActiveNetworkInfo(null);
        App.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> state.getViewState() == MultiStateView.VIEW_STATE_ERROR, 5000);

        connectivity.setActiveNetworkInfo(network);
        App.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> state.getViewState() == MultiStateView.VIEW_STATE_CONTENT, 5000);
    }

    @Test
    public void theHeaderRunsTheBusyBarWhileTheLinkIsAsked() {
        // Without the sync service running, only this request moves the bar.
        MainActivity main = launch();
        openTab(main, MainActivity.PAGE_SETTINGS);
        advance(2000);
        // Four views in the window carry the progressbar id, one per header. A plain findViewById
        // on the activity could return any of them, so the bar is taken from the shown page's
        // header instead.
        assertEquals(4, views(main.getWindow().getDecorView(), R.id.progressbar, new ArrayList<View>()).size());
        // Wrapped in a one-element list so anyShown can be reused for the receiver and the final
        // check.
        final List<View> bars = Arrays.asList(shownHeader(main).findViewById(R.id.progressbar));
        assertFalse(anyShown(bars));

        // Registered after the headers, so it hears the end of the request after them: the bar
        // ran until then.
        final List<Boolean> shownAtEnd = new ArrayList<>();
        App.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shownAtEnd.add(anyShown(bars));
            }
        }, new IntentFilter(DaldeVioToolbar.RequestActivityReceiver.REQUEST_END_KEY));
        main.findViewById(R.id.aboutButton).performClick();
        SettingsAboutActivity about = next(main);
        // The version text is filled from the request's answer, so a non-empty value means the
        // request has finished.
        waitFor(() -> ((TextView) about.findViewById(R.id.linkVersionValue)).getText().length() > 0, 10000);
        // Exactly one element means one end broadcast was heard; true means the bar was still
        // visible at that moment.
        assertEquals(Arrays.asList(true), shownAtEnd);

        // Time is moved on so the bar's hiding, which comes after the end of the request, can run
        // before the last check.
        advance(2000);
        assertFalse(anyShown(bars));
    }

    @Test
    public void theShownTabsHeaderTakesTheColoursOfTheLinksPreset() {
        // The header's preset is kept for the whole process; this run starts from none.
        DaldeVioToolbar.setLinkPresetEnum(LinkPresetEnum.unknown);
        MainActivity main = signedInMain();
        main.findViewById(R.id.presetButton).performClick();
        waitFor(() -> Screens.dialog(main, PresetSwitchFragment.TAG) != null
                && Screens.shows(Screens.dialog(main, PresetSwitchFragment.TAG), Screens.string(R.string.preset_away_title)), 5000);
        // Choosing the away preset in the dialog sends it to the gateway; the next wait confirms
        // the gateway stored "away".
        Screens.click(Screens.dialog(main, PresetSwitchFragment.TAG), Screens.string(R.string.preset_away_title));
        waitFor(() -> "away".equals(standIns.gateway.getPreset()), 10000);

        // The expected colours are computed by the same preset helper with the activity as
        // context, so they match what the header is given.
        int[] away = PresetHelpers.get(LinkPresetEnum.away).getGradientColorArray(main);
        // The header changes after the gateway answers, so the colours are polled rather than read
        // once.
        waitFor(() -> Arrays.equals(away, shownHeaderColours(main)), 10000);
        openTab(main, MainActivity.PAGE_CONTROL);
        // No wait here: the control tab's header must already carry the away colours when it comes
        // into view.
        assertTrue(Arrays.equals(away, shownHeaderColours(main)));
    }

    /** The header of the page in view. */
    private static View shownHeader(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.pager);
        // instantiateItem is asked for the pager's current index to get that page's fragment. Its
        // view is then searched for the toolbar layout, so only the header in view is returned.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView().findViewById(R.id.toolbarLayout);
    }

    private static int[] shownHeaderColours(MainActivity main) {
        // The static bar's background is either the gradient itself or a transition towards it.
        Drawable background = shownHeader(main).findViewById(R.id.staticBar).getBackground();
        if (background instanceof TransitionDrawable) {
            // Layer 1 of a TransitionDrawable is the drawable it moves to, so the target colours
            // are read even while the transition runs.
            background = ((TransitionDrawable) background).getDrawable(1);
        }
        // Any other drawable gives null. Arrays.equals with null is false, so the caller's wait
        // keeps polling.
        return background instanceof GradientDrawable ? ((GradientDrawable) background).getColors() : null;
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start and resume before the pager is awaited.
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter is set asynchronously, and shownHeader needs it.
        waitFor(() -> ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null, 10000);
        advance(500);
        return main;
    }

    private static boolean anyShown(List<View> views) {
        for (View view : views) {
            // INVISIBLE and GONE both count as hidden; an empty list gives false.
            if (view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first walk that checks root itself before its children. Matches are added to found,
     * which is also returned, so callers pass a new list.
     */
    private static List<View> views(View root, int id, List<View> found) {
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), id, found);
            }
        }
        return found;
    }
}
