/*
 * Shows a device's detail pages as a dialog, in a pager with a card-flip page transformer. The
 * static factories look up the device and its room in the app's core data, and setDevice builds
 * the list of page fragments through DeviceHelpers. The adapter hands those same fragment
 * instances to the pager and gives each card page the room and the flip, close and settings
 * listeners. Page changes come from setCurrentItem calls in this class, and the page-change
 * listener records the last selected page.
 */
package nl.daldevio.android.link.device.base.details.container;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.details.content.DetailsBaseFragment;
import nl.daldevio.android.link.device.base.details.content.DetailsCardFragment;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.fragment.LinkDialogFragment;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;
import nl.daldevio.android.link.ui.pager.EnablingCustomDurationViewPager;
import nl.daldevio.android.link.ui.pager.transformer.CardFlipTransformer;

public class DetailsContainerFragment extends LinkDialogFragment {


    public static String TAG = "DetailsContainerFragment";

    private DeviceModel device;
    private EnablingCustomDurationViewPager contentPager;
    private Animation leftIn;
    private Animation leftOut;
    private Animation rightIn;
    private Animation rightOut;
    /**
     * Stays null when the single-argument factory falls back to the given device, because no room
     * is looked up in that path.
     */
    private RoomModel roomForDevice;

    /**
     * Replaced on every setDevice call; getCount and getItem read it, so a device must be set
     * before the view is created or the pager has no pages.
     */
    private List<DetailsBaseFragment> detailFragments = new ArrayList<>();

    /**
     * Returns null when core data is missing or has no device with this id, so callers must check
     * the result before showing it.
     */
    public static DetailsContainerFragment newInstance(int deviceId) {
        DetailsContainerFragment detailsContainerFragment;

        CoreResponse coreResponse = App.getInstance().getCoreLinkData();
        if (coreResponse != null && coreResponse.getDeviceForId(deviceId) != null) {
            DeviceModel deviceFromCore = coreResponse.getDeviceForId(deviceId);
            detailsContainerFragment = newInstance(deviceFromCore, coreResponse.getRoomForId(deviceFromCore.getRoomId()));
            return detailsContainerFragment;
        }
        return null;
    }

    public static DetailsContainerFragment newInstance(DeviceModel device, RoomModel room) {
        DetailsContainerFragment detailsContainerFragment = new DetailsContainerFragment();
        detailsContainerFragment.setDevice(device);
        detailsContainerFragment.setRoomForDevice(room);
        return detailsContainerFragment;
    }

    /**
     * Prefers the core data copy of the device so its room can be resolved; when core data is
     * missing, the device is null or its id is unknown, the given device is used with no room.
     */
    public static DetailsContainerFragment newInstance(DeviceModel device) {
        CoreResponse coreResponse = App.getInstance().getCoreLinkData();

        if (coreResponse != null && device != null) {
            DeviceModel deviceFromCore = coreResponse.getDeviceForId(device.getId());
            if (deviceFromCore != null) {
                return newInstance(deviceFromCore, coreResponse.getRoomForId(deviceFromCore.getRoomId()));
            }
        }

        DetailsContainerFragment detailsContainerFragment = new DetailsContainerFragment();
        detailsContainerFragment.setDevice(device);

        return detailsContainerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_device_details_container, container);

        ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView iconIV = new ImageView(rootView.getContext());
                iconIV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iconIV.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                iconIV.setDuplicateParentStateEnabled(true);

                return iconIV;
            }
        };

        ViewSwitcher.ViewFactory titleViewFactory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView deviceNameTV = new TextView(rootView.getContext());
                deviceNameTV.setGravity(Gravity.CENTER);
                return deviceNameTV;
            }
        };

        leftIn = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.slide_in_left);
        leftOut = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.slide_out_left);
        rightIn = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.slide_in_right);
        rightOut = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.slide_out_right);
        contentPager = (EnablingCustomDurationViewPager) rootView.findViewById(R.id.view_pager);
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
        contentPager.setAdapter(adapter);
        // Keeps the pager disabled, so pages change through setCurrentItem in the flip listener.
        contentPager.setEnabled(false);
        // The listener is added only after this jump to the default page, so it does not fire
        // here; the posted runnable reports the start page once the view is laid out, which sets
        // the listener's last page.
        contentPager.setCurrentItem(DeviceHelpers.get(device).getDefaultDetailPageNumber(), false);
        contentPager.post(new Runnable() {
            @Override
            public void run() {
                listener.onPageSelected(contentPager.getCurrentItem());
            }
        });
        contentPager.addOnPageChangeListener(listener);
        contentPager.setPageTransformer(false, new CardFlipTransformer());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Taps that reach the root view without being handled by a child dismiss the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public DeviceModel getDevice() {
        return device;
    }

    /**
     * Also rebuilds the page list for the new device, so pages already handed to the adapter keep
     * the previous list's instances.
     */
    public void setDevice(DeviceModel device) {
        this.device = device;
        detailFragments = DeviceHelpers.get(device).getDetailsPagesList(device);
    }

    final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        // -1 means no page has been selected yet.
        private int mLastPage = -1;

        /**
         * This method will be invoked when a new page becomes selected. Animation is not
         * necessarily complete.
         *
         * @param adapterPos Position index of the new selected page.
         */
        @Override
        public void onPageSelected(int adapterPos) {
            if ((mLastPage == -1) || (mLastPage < adapterPos)) {
            } else if (mLastPage >= adapterPos) {
            }
            getCurrentFragment(adapterPos);
            getLeftFragment(adapterPos);
            getRightFragment(adapterPos);
            setmLastPage(adapterPos);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            //Do nothing
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            //Do nothing
        }

        public int getmLastPage() {
            return mLastPage;
        }

        public void setmLastPage(int mLastPage) {
            this.mLastPage = mLastPage;
        }
    };
    /**
     * Moves to the left page when there is one, otherwise to the right. With two pages this
     * toggles: on page 1 the left page exists and it goes to 0; on page 0 only the right page
     * exists and it goes to 1.
     */
    private View.OnClickListener flipListener = new View.OnClickListener() {
        public void onClick(View v) {

            DetailsBaseFragment left = getLeftFragment(contentPager.getCurrentItem());
            DetailsBaseFragment right = getRightFragment(contentPager.getCurrentItem());

            if (left != null) {
                contentPager.setCurrentItem(contentPager.getCurrentItem() - 1);
            } else if (right != null) {
                contentPager.setCurrentItem(contentPager.getCurrentItem() + 1);
            }

        }
    };
    /**
     * Opens the device's settings activity chosen by DeviceHelpers, passing the device id under
     * "DEVICE_IDENTIFIER"; needs a device to be set.
     */
    private View.OnClickListener rightListener = new View.OnClickListener() {
        public void onClick(View v) {

            Activity activity = getActivity();

            Bundle b = new Bundle();
            b.putSerializable("DEVICE_IDENTIFIER", device.getId());
            Intent intent = new Intent(activity, DeviceHelpers.get(device).getDeviceSettingsActivity());
            intent.putExtras(b);
            startActivity(intent);
        }
    };

    private View.OnClickListener closeListener = new View.OnClickListener() {
        public void onClick(View v) {

            dismiss();

        }
    };

    public RoomModel getRoomForDevice() {
        return roomForDevice;
    }

    public void setRoomForDevice(RoomModel roomForDevice) {
        this.roomForDevice = roomForDevice;
    }

    /**
     * Returns null when the position is past the end of the page list.
     */
    private DetailsBaseFragment getCurrentFragment(int position) {
        if (detailFragments.size() > position) {
            return detailFragments.get(position);
        }
        return null;
    }

    /**
     * Returns null on the first page or past the end; with two pages, position 0 gives null and
     * position 1 gives page 0.
     */
    private DetailsBaseFragment getLeftFragment(int position) {
        if (detailFragments.size() > position && (position - 1) >= 0) {
            return detailFragments.get(position - 1);
        }
        return null;
    }

    /**
     * Returns null on the last page; with two pages, position 0 gives page 1 and position 1 gives
     * null.
     */
    private DetailsBaseFragment getRightFragment(int position) {
        if (detailFragments.size() > (position + 1)) {
            return detailFragments.get(position + 1);
        }
        return null;
    }

    /**
     * FragmentStatePagerAdapter asks for each position's fragment through getItem; this one
     * returns the instances from the page list instead of creating new ones.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            //get the correct fragment for the position
            DetailsBaseFragment fragment = detailFragments.get(position);
            //add the correct device;
            fragment.setDevice(getDevice());
            //make sure the close button and rightbutton clicklisteners are set if it is a CardFragment.
            if (fragment instanceof DetailsCardFragment) {
                DetailsCardFragment cardFragment = (DetailsCardFragment) fragment;
                cardFragment.setRoomModel(getRoomForDevice());
                if (detailFragments.size() > 1) {
                    // The flip button shows the header icon of page 1 on page 0 and of page 0 on
                    // every other page; with three pages, pages 1 and 2 both show page 0's icon. A
                    // single page gets no flip icon or listener.
                    cardFragment.setFlipIconResource(detailFragments.get(position != 0 ? 0 : 1).getHeaderIconResource());
                    cardFragment.setFlipButtonClickListener(flipListener);
                }
                // The close and settings listeners are set on every card page, whatever the page
                // count.
                cardFragment.setCloseButtonClickListener(closeListener);
                cardFragment.setRightButtonClickListener(rightListener);
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            // The page count follows the current page list, so it is 0 when the device has no
            // detail pages.
            return detailFragments.size();
        }
    }
}
