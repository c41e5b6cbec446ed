/*
 * Shows a paged walkthrough chosen by a WalkthroughType passed in the launch intent, with one
 * inflated layout per page, and reports back which walkthrough was shown. onCreate looks up a
 * WalkthroughHelper for the type and takes its list of layout ids. That list feeds a
 * FragmentStatePagerAdapter whose fragments each inflate one layout, and a circle indicator tracks
 * the pager. Page changes reach onPageSelected, which shows or hides the back and next buttons.
 * The close button, back on the first page and any startup error all end in finish, which sets the
 * result code and the type extra.
 */
package nl.daldevio.android.link.walkthrough;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.BaseActivity;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.walkthrough.base.WalkthroughType;
import nl.daldevio.android.link.walkthrough.base.helper.WalkthroughHelper;
import nl.daldevio.android.link.walkthrough.base.helper.WalkthroughHelpers;

public class WalkthroughActivity extends BaseActivity implements OnPageChangeListener {

    private ViewPager mPager;

    private ScreenSlidePagerAdapter mPagerAdapter;

    private static final String TAG = WalkthroughActivity.class.getSimpleName();

    private View closeButton;

    private View leftButton; //back

    private View rightButton; //next

    private View walkThroughHeader;

    /**
     * Layout resource ids from the helper, one per page; its size is the page count the adapter
     * reports and the bound for the button logic.
     */
    private List<Integer> layoutArray;

    public static final String WALKTHROUGH_TO_OPEN_KEY = "walkthrough_to_show";

    /**
     * Set as the result code on every finish, however the walkthrough ended; callers read the type
     * from the WALKTHROUGH_TO_OPEN_KEY extra.
     */
    public static final int WALKTHROUGH_DONE_RESULT = 573;

    private WalkthroughHelper helper;

    /**
     * Advances one page with animation, or on the last page stores settings and closes; with 5
     * pages, index 4 fails 4 < 4 and finishes.
     */
    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mPager.getCurrentItem() < layoutArray.size() - 1) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
            } else {
                App.getInstance().getSettings().storeSettings();
                finish();
            }
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_walkthrough);

        try {
            // getExtras() returns null when the intent carries no extras, so this chained call
            // throws; that and the explicit null check below both land in the catch, which closes
            // the activity.
            WalkthroughType typeToShow = (WalkthroughType) this.getIntent().getExtras().getSerializable(WALKTHROUGH_TO_OPEN_KEY);
            if (typeToShow == null) {
                throw new NullPointerException();
            }
            // Types without their own helper get the default one, whose empty list yields a pager
            // with no pages.
            helper = WalkthroughHelpers.get(typeToShow);
            layoutArray = helper.getPageLayouts();
            Log.d(TAG, "Showing tutorial " + typeToShow);

            mPager = (ViewPager) findViewById(R.id.pager);
            mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
            mPager.setAdapter(mPagerAdapter);

            CirclePageIndicator indicator = (CirclePageIndicator) this.findViewById(R.id.titles);

            indicator.setViewPager(mPager);
            // The indicator installs itself as the pager's change listener in setViewPager and
            // forwards events, so this activity registers with the indicator rather than the
            // pager.
            indicator.setOnPageChangeListener(this);
            Resources resources = getResources();
            indicator.setFillColor(resources.getColor(R.color.linkWalterWhite));
            indicator.setPageColor(resources.getColor(R.color.linkMediumGrey));
            indicator.setStrokeColor(resources.getColor(R.color.linkMediumGrey));
            indicator.setCentered(true);
            indicator.setStrokeWidth(0f);
            // Converts 5dp to pixels for the screen density; at density 2.0 the radius is 10px.
            indicator.setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.getDisplayMetrics()));

            closeButton = findViewById(R.id.closeButton);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            rightButton = findViewById(R.id.rightButton);
            rightButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // No bounds check here; onPageSelected hides this button on the last page.
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);

                }
            });

            leftButton = findViewById(R.id.flipButton);
            leftButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                }
            });

            walkThroughHeader = findViewById(R.id.walkThroughHeader);

            // Only the intro walkthrough shows the header; for other types it keeps the visibility
            // given in the layout.
            if (helper.walkthroughType().equals(WalkthroughType.Intro)) {
                walkThroughHeader.setVisibility(View.VISIBLE);
            }

            // Sets the button visibility for the first page, since the change callback only fires
            // when the page changes.
            onPageSelected(mPager.getCurrentItem());
        } catch (Exception ex) {
            Log.d(TAG, "error starting walkthrough", ex);
            finish();
            return;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        Log.d("walkthroughActivity", "pageselected" + arg0 + "child count=" + mPagerAdapter.getCount());
        // With 5 pages, index 0 hides back and shows next; on index 4, 4 > 4 is false so next
        // hides. With zero pages, -1 > 0 is false and both buttons hide.
        leftButton.setVisibility(arg0 > 0 ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(mPagerAdapter.getCount() - 1 > arg0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        Intent returnIntent = new Intent();
        // helper is not set when starting the walkthrough failed early
        if (helper != null) {
            returnIntent.putExtra(WALKTHROUGH_TO_OPEN_KEY, helper.walkthroughType());
        }
        setResult(WALKTHROUGH_DONE_RESULT, returnIntent);
        super.finish();
    }

    /**
     * Creates a new WalkthroughFragment per position and passes the layout id through its
     * arguments, so a page can be rebuilt from saved state when the adapter recreates it.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt(WalkthroughFragment.LAYOUT_ID_BUNDLE_TAG, layoutArray.get(position));
            Fragment frag = new WalkthroughFragment();
            frag.setArguments(bundle);
            return frag;
        }

        @Override
        public int getCount() {
            return layoutArray.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On the first page back closes the walkthrough through finish, so the result is still set; on
     * later pages it steps back one page with animation.
     */
    @Override
    public void onBackPressed() {
        if (mPager.getCurrentItem() == 0) {
            finish();
        } else {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
        }
    }
}
