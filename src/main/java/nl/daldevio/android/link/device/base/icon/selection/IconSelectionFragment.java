/*
 * Dialog that lets the user pick one icon for a device from a four-column grid. A newInstance
 * factory sets the icon list, the current icon and optionally the device type before the dialog is
 * shown. onCreateView then builds the title, finds the index of the current icon, and hands the
 * list, the index and clickListener to an IconSelectionAdapter. After a tap the adapter is put
 * into processing mode; 600 ms later the tapped icon is read back from the adapter, passed to the
 * iSelectionIconListener if one is set, and the dialog closes.
 */
package nl.daldevio.android.link.device.base.icon.selection;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.fragment.LinkDialogFragment;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;

public class IconSelectionFragment extends LinkDialogFragment {

    private static final String TAG = IconSelectionFragment.class.getSimpleName();
    /**
     * Null when a factory without a device type was used; onCreateView then shows the generic
     * title.
     */
    private DeviceTypeEnum typeEnum;
    /**
     * Icon highlighted when the dialog opens, and after a tap the icon that was chosen.
     */
    private DeviceIconEnum deviceIcon;

    private iSelectionIconListener iSelectionIconListener;
    /**
     * Starts empty, so a dialog created without setDeviceIconList shows no cells.
     */
    private List<DeviceIconEnum> deviceIconList = new ArrayList<DeviceIconEnum>();
    /**
     * Index of deviceIcon within deviceIconList; it stays 0 when the icon is not in the list,
     * which highlights the first cell.
     */
    private int currentSelection;
    private IconSelectionAdapter adapter;

    protected TextView title;
    protected RecyclerView iconView;
    protected ImageView closeButton;
    protected ImageView rightButton;
    protected ImageView headerIcon;
    protected TextView headerTitle;
    protected TextView headerSubtitle;

    private static final int NUMBER_OF_COLUMN_ON_GRID_LAYOUT = 4;

    //CREATES AN INSTANCE WITH AN EXPLICIT ICON LIST
    public static IconSelectionFragment newInstance(DeviceIconEnum currentIcon, List<DeviceIconEnum> deviceTypeList) {
        IconSelectionFragment iconSelectionFragment = new IconSelectionFragment();
        iconSelectionFragment.setDeviceIconList(deviceTypeList);
        iconSelectionFragment.setDeviceIcon(currentIcon);
        return iconSelectionFragment;
    }

    //CREATES AN INSTANCE FOR A DEVICE TYPE WITH AN EXPLICIT ICON LIST
    public static IconSelectionFragment newInstance (DeviceTypeEnum deviceType, DeviceIconEnum currentIcon, List<DeviceIconEnum> deviceTypeList) {
        IconSelectionFragment iconSelectionFragment = new IconSelectionFragment();
        iconSelectionFragment.setDeviceType(deviceType);
        iconSelectionFragment.setDeviceIconList(deviceTypeList);
        iconSelectionFragment.setDeviceIcon(currentIcon);
        return iconSelectionFragment;
    }

    /**
     * Takes the type and the available icons from the model's helper; when the model has no icon,
     * the helper's default icon is preselected.
     */
    public static IconSelectionFragment newInstance (DeviceModel deviceModel) {
        IconSelectionFragment iconSelectionFragment = new IconSelectionFragment();

        iconSelectionFragment.setDeviceType(deviceModel.getType());
        iconSelectionFragment.setDeviceIconList(DeviceHelpers.get(deviceModel).getAvailableIconTypes(deviceModel));
        iconSelectionFragment.setDeviceIcon((deviceModel.getIcon() != null? deviceModel.getIcon() : DeviceHelpers.get(deviceModel).getDefaultDeviceIconType()));

        return iconSelectionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_icon_selection_layout, container, false);
        closeButton = (ImageView) view.findViewById(R.id.closeButton);
        rightButton = (ImageView) view.findViewById(R.id.rightButton);
        headerIcon = (ImageView) view.findViewById(R.id.headerIcon);
        headerTitle = (TextView) view.findViewById(R.id.headerTitle);
        headerSubtitle = (TextView) view.findViewById(R.id.headerSubtitle);

        //BUTTONS
        rightButton.setVisibility(View.GONE);
        // Together with the right button above, hides the header parts, so only the title and
        // close button stay visible.
        headerIcon.setVisibility(View.GONE);
        headerTitle.setVisibility(View.GONE);
        headerSubtitle.setVisibility(View.GONE);

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //TITLE
        title = (TextView) view.findViewById(R.id.title);

        //RECYCLER VIEW
        iconView = (RecyclerView) view.findViewById(R.id.iconList);

        if (this.typeEnum != null) {
            // With a type set, the title puts the type's name, read through DeviceHelpers, into
            // icon_device_selection_title.
            String typename = getActivity().getString(DeviceHelpers.get(typeEnum).getTypeNameResource());
            this.title.setText(getActivity().getString(R.string.icon_device_selection_title, typename));
        } else {
            this.title.setText(getActivity().getString(R.string.icon_selection_title));
        }

        if (deviceIcon != null){
            // If the icon occurs more than once, the last match wins; with no match,
            // currentSelection is unchanged.
            for (int i = 0; i < deviceIconList.size(); i++){
                if (deviceIcon.equals(deviceIconList.get(i))){
                    currentSelection = i;
                }
            }
        }

        // Four columns, so ten icons make three rows of 4, 4 and 2.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), NUMBER_OF_COLUMN_ON_GRID_LAYOUT);
        this.adapter = new IconSelectionAdapter(getActivity(), deviceIconList, clickListener, currentSelection);
        this.adapter.setDeviceIconList(deviceIconList);
        this.adapter.notifyDataSetChanged();

        iconView.setAdapter(adapter);
        iconView.setLayoutManager(layoutManager);
        iconView.setHasFixedSize(true);

        return view;
    }

    /**
     * Called by the adapter before it stores the tapped icon, which is why the read is deferred to
     * the posted Runnable.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Marks the adapter as busy and rebinds all cells, so during the wait their taps no
            // longer move the selection.
            adapter.setDataProcessing(true);
            adapter.notifyDataSetChanged();

            // Read the selection and close after a short delay
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // By now the adapter's tap handler has finished, so this is the icon just
                    // tapped.
                    deviceIcon = adapter.getDeviceIcon();
                    Log.d(TAG, "deviceIcon is: " + deviceIcon);

                    // Restores normal tap handling in the adapter before the dialog closes.
                    adapter.setDataProcessing(false);
                    adapter.notifyDataSetChanged();

                    // Send the selected icon to the listener
                    if (getSelectionIconListener() != null){
                        getSelectionIconListener().newIconSelection(deviceIcon);
                    }
                    // Dismiss closes the popup
                    dismiss();
                }
            };
            // The Handler is created on the thread that delivered the tap, the main thread, so the
            // Runnable runs there after 600 ms and the new highlight stays visible until then.
            new Handler().postDelayed(runnable, 600);
        }
    };

    //LISTENERS
    public iSelectionIconListener getSelectionIconListener() {
        return iSelectionIconListener;
    }

    /**
     * Optional; without a listener the selection is kept only in deviceIcon, and the dialog still
     * closes.
     */
    public void setSelectionIconListener(iSelectionIconListener iSelectionIconListener) {
        this.iSelectionIconListener = iSelectionIconListener;
    }

    //GETTERS AND SETTERS
    public List<DeviceIconEnum> getDeviceIconList() {
        return deviceIconList;
    }

    /**
     * Keeps the given list itself, not a copy; the adapter built in onCreateView shares it.
     */
    public void setDeviceIconList(List<DeviceIconEnum> deviceIconList) {
        this.deviceIconList = deviceIconList;
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    /**
     * onCreateView overwrites a value set here whenever deviceIcon is found in the list.
     */
    public void setCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }

    public DeviceIconEnum getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(DeviceIconEnum deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public DeviceTypeEnum getDeviceType() {
        return typeEnum;
    }

    public void setDeviceType(DeviceTypeEnum deviceType) {
        this.typeEnum = deviceType;
    }
}
