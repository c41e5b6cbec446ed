/*
 * Builds a device details card: on top of the base container it gives the content view a card
 * background, then in onViewCreated finds the header views and fills in the title, subtitle, icon
 * and the close, right and flip buttons. Subclasses and callers control it through overridable
 * getters and through setters. The device, room, flip icon and click listeners are read only once,
 * while the view is built, so they must be set before then. A resource value of -1 means "none"
 * throughout: no content layout, a hidden right button or a hidden flip button.
 */
package nl.daldevio.android.link.device.base.details.content;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;
import nl.daldevio.android.link.ui.ViewUtils;

public abstract class DetailsCardFragment<T extends DeviceModel> extends DetailsBaseFragment<T> {
    private static final String TAG = DetailsCardFragment.class.getSimpleName();

    protected ImageView headerIcon;
    protected TextView headerTitle;
    protected TextView headerSubtitle;

    protected ImageView closeButton;
    protected View.OnClickListener closeButtonClickListener;

    protected ImageView rightButton;
    protected View.OnClickListener rightButtonClickListener;
    /**
     * -1 keeps the flip button hidden; set a drawable id through setFlipIconResource before the
     * view is created to show it.
     */
    protected int flipIconResource = -1;
    protected ImageView flipButton;
    protected View.OnClickListener flipButtonClickListener;

    /**
     * Supplies the header subtitle; null gives an empty subtitle.
     */
    protected RoomModel roomModel;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public
    @Nullable
    View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                      final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The device must already be set through setDevice at this point, because its status is
        // read here before any null check.
        Log.v(TAG, "status = " + device.getStatus());
        // No content view exists when the layout resource is -1.
        if (contentView != null) {
            // Runs after the base class has inflated and attached the content layout, so the
            // background lands on the subclass's own content view.
            contentView.setBackgroundResource(getCardBackground());
        }

        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init the header parts
        closeButton = (ImageView) view.findViewById(R.id.closeButton);
        rightButton = (ImageView) view.findViewById(R.id.rightButton);
        flipButton = (ImageView) view.findViewById(R.id.flipButton);
        headerTitle = (TextView) view.findViewById(R.id.headerTitle);
        headerSubtitle = (TextView) view.findViewById(R.id.headerSubtitle);
        headerIcon = (ImageView) view.findViewById(R.id.headerIcon);

        if (closeButton != null) {
            // The close button's touch area is enlarged inside its parent by 80, against 40 for
            // the right and flip buttons.
            ViewUtils.increaseTouchAreaBy((View) closeButton.getParent(), closeButton, 80);
            // The listener is taken from the field at this moment; a listener set afterwards
            // through setCloseButtonClickListener is not attached to the button.
            closeButton.setOnClickListener(closeButtonClickListener);

        }

        if (rightButton != null) {
            // With the default settings drawable the button is shown; a subclass returning -1 gets
            // the button removed from layout with GONE instead.
            if (getRightButtonIconResource() != -1) {
                rightButton.setImageResource(getRightButtonIconResource());
                rightButton.setOnClickListener(rightButtonClickListener);

                ViewUtils.increaseTouchAreaBy((View) rightButton.getParent(), rightButton, 40);
            }
            else {
                rightButton.setVisibility(View.GONE);
            }
        }

        if (flipButton != null) {
            if (getFlipIconResource() != -1) {
                // The flip icon is wrapped by ViewUtils into a button drawable, not set as a plain
                // image like the right button.
                flipButton.setImageDrawable(ViewUtils.imageToButtonDrawable(flipButton.getContext(), getFlipIconResource()));
                flipButton.refreshDrawableState();
                flipButton.setOnClickListener(flipButtonClickListener);

                ViewUtils.increaseTouchAreaBy((View) flipButton.getParent(), flipButton, 40);
            }
            else {
                flipButton.setVisibility(View.GONE);
            }
        }


        // Every header view is optional; a card layout without one of these ids skips that part.
        if (headerTitle != null) {
            headerTitle.setText(getTitle());
        }

        if (headerSubtitle != null) {
            headerSubtitle.setText(getSubtitle());
        }

        if (headerIcon != null) {
            headerIcon.setImageResource(getHeaderIconResource());
        }
    }

    public int getFlipIconResource() {
        return flipIconResource;
    }

    public void setFlipIconResource(final int flipIconResource) {
        this.flipIconResource = flipIconResource;
    }

    public RoomModel getRoomModel() {
        return roomModel;
    }

    public void setRoomModel(final RoomModel roomModel) {
        this.roomModel = roomModel;
    }

    private void updateView() {

    }

    public String getTitle() {
        // Returns an empty string rather than null when no device is set.
        return (device != null) ? getDevice().getName() : "";
    }

    public String getSubtitle() {
        // Uses the room set through setRoomModel; for example, no room set gives "" and the
        // subtitle shows blank.
        return (roomModel != null) ? getRoomModel().getName() : "";
    }

    public int getCardBackground() {
        return R.drawable.card_background_dark_unpressed;
    }

    @Override
    public int getLayoutResource() {
        // -1 tells the base class not to inflate a content layout, so contentView stays null and
        // no card background is applied.
        return -1;
    }

    @Override
    public int getHeaderIconResource() {
        // The large icon variant; DetailsCardStatusFragment overrides this with the regular device
        // icon.
        return DeviceHelpers.get(device).getLargeDeviceIconResource(device);
    }

    /**
     * To show the right menu button in the header, override this method and return a drawable resource.
     * Returning -1 hides the button.
     *
     * @return The drawable resource id.
     */
    public int getRightButtonIconResource() {
        return R.drawable.card_settings_button;
    }

    @Override
    public String getFragmentTag() {
        // Subclasses override this so each card type has its own fragment manager tag.
        return DetailsCardFragment.class.getSimpleName();
    }

    public View.OnClickListener getFlipButtonClickListener() {
        return flipButtonClickListener;
    }

    public void setFlipButtonClickListener(final View.OnClickListener flipButtonClickListener) {
        this.flipButtonClickListener = flipButtonClickListener;
    }

    public View.OnClickListener getRightButtonClickListener() {
        return rightButtonClickListener;
    }

    public void setRightButtonClickListener(final View.OnClickListener rightButtonClickListener) {
        this.rightButtonClickListener = rightButtonClickListener;
    }

    public View.OnClickListener getCloseButtonClickListener() {
        return closeButtonClickListener;
    }

    public void setCloseButtonClickListener(final View.OnClickListener closeButtonClickListener) {
        this.closeButtonClickListener = closeButtonClickListener;
    }
}
