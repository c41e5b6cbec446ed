/*
 * Shows a vertical list of device types the user can add and reports the tapped type to the host.
 * onCreateView builds the list with an empty adapter. onResume replaces it with the types the
 * gateway handshake reports, minus integration and scene types, or leaves the screen when there is
 * no connection or handshake. Taps go to the IDevicePickListener captured from the host in
 * onAttach, so the host must implement that interface for picks to be delivered.
 */
package nl.daldevio.android.link.device.base.add.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.add.adapter.SelectDeviceAdapter;
import nl.daldevio.android.link.device.base.add.interfaces.IDevicePickListener;
import nl.daldevio.android.link.device.base.helper.DeviceHelper;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.device.scene.helper.SceneHelper;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

/**
 * <p>
 * Device add fragment to select the type of device to be added
 */
public class DeviceAddTypeSelectFragment extends BaseAddDeviceFragment {
    private static String TAG = DeviceAddTypeSelectFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private SelectDeviceAdapter adapter;

    /**
     * Set only when the attaching context implements IDevicePickListener; both click handlers rely
     * on it being set.
     */
    private IDevicePickListener devicePickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_device_type_select, container, false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView = (RecyclerView) view.findViewById(R.id.deviceTypeList);
        // Starts with an empty list so the RecyclerView has an adapter before any data exists;
        // onResume swaps in a filled adapter each time the fragment resumes.
        adapter = new SelectDeviceAdapter(getActivity(),
                new SelectDeviceAdapter.IOnItemClickListener() {
                    @Override
                    public void onItemClicked(View view, DeviceTypeEnum deviceTypeEnum,
                                              int position) {
                        devicePickListener.onDevicePicked(deviceTypeEnum);
                    }
                }, new ArrayList<DeviceTypeEnum>());

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that its own size does not depend on the adapter contents, so item
        // changes need no relayout of the list itself.
        recyclerView.setHasFixedSize(true);
        return view;
    }

    /**
     * Both attach overloads route to initDevicePickListener so the listener is captured whichever
     * one the framework calls; assigning it more than once is harmless.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        initDevicePickListener(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        initDevicePickListener(activity);
    }

    private void initDevicePickListener(Context context) {
        if (context instanceof IDevicePickListener) {
            devicePickListener = (IDevicePickListener) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stays null unless both the gateway connection and its handshake exist, and a null list
        // sends the user back below.
        ArrayList<DeviceTypeEnum> deviceTypeEnums = null;

        if (App.getInstance().getGatewayConnection() != null) {
            if (App.getInstance().getGatewayConnection().getHandshake() != null) {
                deviceTypeEnums = App.getInstance().getGatewayConnection().getHandshake().getDeviceTypes();

                // Removes in place from the list returned by getDeviceTypes(); e.g. for [A, B, C]
                // with B filtered out at i = 1, C shifts to index 1 and the decrement makes the
                // next pass test index 1 again.
                for (int i = 0; i < deviceTypeEnums.size(); i++) {
                    DeviceHelper deviceHelper = DeviceHelpers.get(deviceTypeEnums.get(i));
                    // Types whose helper reports integrations, or whose helper is a SceneHelper,
                    // are dropped from the list shown.
                    if (deviceHelper.isIntegrations() || deviceHelper instanceof SceneHelper) {
                        deviceTypeEnums.remove(deviceTypeEnums.get(i));
                        // the next element moved into this position, so check it again
                        i--;
                    }
                }
            }
        }

        if (deviceTypeEnums != null) {
            // A new adapter is built on every resume rather than updating the old one, so the list
            // follows the current handshake.
            adapter = new SelectDeviceAdapter(getActivity(),
                    new SelectDeviceAdapter.IOnItemClickListener() {
                        @Override
                        public void onItemClicked(View view, DeviceTypeEnum deviceTypeEnum,
                                                  int position) {
                            devicePickListener.onDevicePicked(deviceTypeEnum);
                        }
                    }, deviceTypeEnums);

            recyclerView.setAdapter(adapter);
        } else {
            // With no connection or handshake there is nothing to list, so the screen is left as
            // if the user pressed back.
            getActivity().onBackPressed();
        }
    }
}
