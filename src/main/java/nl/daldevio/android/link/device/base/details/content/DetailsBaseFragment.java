package nl.daldevio.android.link.device.base.details.content;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

/**
 * DeviceFragment representing the base class to launch a device screen.
 * It must be extended by a device for creating a custom screen using the {@link #getLayoutResource()} method.
 *
 */
public abstract class DetailsBaseFragment<T extends DeviceModel> extends Fragment {

    /**
     * Must be set through setDevice before the view is created, because subclasses read it while
     * building the view.
     */
    protected T device;
    protected LinearLayout contentContainer;
    protected LinearLayout buttonContainer;

    protected View contentView;

    protected View buttonView;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public @Nullable
    View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                      final Bundle savedInstanceState) {

        // Inflate base container.
        View view = inflater.inflate(R.layout.device_details_container, container, false);

        // Get the content container and inflates its layout if it exists (in case of -1, no layout if desired.)
        contentContainer = (LinearLayout) view.findViewById(R.id.contentLayout);
        // -1 means no content layout. contentView then stays null, and subclasses check for that.
        if (getLayoutResource() != -1) {
            // Inflated with attachToRoot false and then added explicitly, so contentView holds the
            // inflated layout itself rather than the container.
            contentView = inflater.inflate(getLayoutResource(), contentContainer, false);
            contentContainer.addView(contentView);
        }
        // Get the button container and inflates its layout if there are buttons needed.
        if (getButtonResource()) {
            // Looked up only when a button row is wanted. Otherwise buttonContainer and buttonView
            // stay null.
            buttonContainer = (LinearLayout) view.findViewById(R.id.buttonLayout);
            buttonView = inflater.inflate(R.layout.fragment_button_layout, buttonContainer, false);
            buttonContainer.addView(buttonView);
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void updateView() {

    }

    public T getDevice() {
        return device;
    }
    public void setDevice(final T device) {
        this.device = device;
    }

    /**
     * Gets the layout resource of the device. If -1 no content layout is inflated.
     *
     * @return The layout id.
     */
    public abstract int getLayoutResource();

    /**
     * @return The resource for the device header icon.
     */
    public abstract int getHeaderIconResource();

    /**
     * @return True if a button row should be created.
     */
    public abstract boolean getButtonResource();

    /**
     * @return The default fragment tag used e.g. by the fragment manager.
     */
    public abstract String getFragmentTag();
}
