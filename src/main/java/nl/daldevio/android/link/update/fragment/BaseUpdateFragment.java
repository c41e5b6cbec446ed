/*
 * Shared base for the update-flow screens. On attach it keeps the host activity as an
 * IUpdateHandler, on resume it hides the host's back button and sets the toolbar title, and it
 * offers helpers that subclasses call to advance the flow, to pick a title for an update response,
 * or to leave the flow. endUpdate() clears the cached response, stops UpdateService, drops the
 * gateway handshake and returns to MainActivity, in that order.
 */
package nl.daldevio.android.link.update.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.core.CoreAsyncTask;
import nl.daldevio.android.link.library.link.update.response.UpdateInfoResponse;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.update.interfaces.IUpdateHandler;
import nl.daldevio.android.link.update.service.UpdateService;

public class BaseUpdateFragment extends Fragment {

    /**
     * backButton and toolbarTitle belong to the activity's layout, not the fragment's. onResume
     * looks them up once and sets them up.
     */
    protected ImageButton backButton;
    protected AppCompatTextView title;
    protected AppCompatTextView subtitle;
    protected AppCompatTextView description;
    protected TextView toolbarTitle;
    protected ImageView updateImage;

	protected AppCompatButton doneButton;

	/**
	 * Host activity cast during attach. It stays null if the host does not implement
	 * IUpdateHandler, and next() relies on it being set.
	 */
	protected IUpdateHandler setupHandler;

    /**
     * Both onAttach overloads call initSetupHandler, so the handler is captured whichever variant
     * the platform calls.
     */
    @Override
    public void onAttach(final Context activity) {
        super.onAttach(activity);
        initSetupHandler(activity);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        initSetupHandler(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check limits the lookup and the hiding of the back button to the first resume
        // of this instance.
        if (backButton == null) {
            backButton = (ImageButton) getActivity().findViewById(R.id.setupBackButton);
            backButton.setVisibility(View.INVISIBLE);
        }

        if (toolbarTitle == null) {
            toolbarTitle = (TextView) getActivity().findViewById(R.id.setupTopBarTitle);
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarTitle.setText(R.string.update_firmware_info_title);
        }
    }

    private void initSetupHandler(final Context activity) {
        if (activity instanceof IUpdateHandler) {
            setupHandler = (IUpdateHandler) activity;
        }
    }

    public IUpdateHandler getSetupHandler() {
        return setupHandler;
    }

    protected void next() {
        getSetupHandler().next();
    }


    /**
     * Returns an empty string when response or context is null, and also for a type without a
     * case. Firmware and RF updates share one title, and device updates get their own.
     */
    protected String getTitleForResponse(final Context context, final UpdateInfoResponse response){
        String title = "";

        if(response == null || context == null){
            return title;
        }


        switch (response.getType()){
			case FirmwareUpdate:
			case RfUpdate:
				title = context.getString(R.string.update_firmware_info_title);
				break;
            case DeviceUpdate:
				title = context.getString(R.string.setup_flow_device_update_toolbar_title);
                break;
        }


        return title;
    }

	/**
	 * Does nothing once the fragment is detached. CLEAR_TOP with NEW_TASK brings back an existing
	 * MainActivity and drops the activities above it. The close_dialog_fragment extra is passed
	 * along, and the update activity then finishes itself.
	 */
	protected void endUpdate(){
        if(getActivity() != null) {
            CoreAsyncTask.clearLastResponse();
            getActivity().stopService(new Intent(getActivity(), UpdateService.class));
            App.getInstance().getGatewayConnection().setHandshake(null);
            Intent dashboardIntent = new Intent(App.getInstance(), MainActivity.class);
            dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dashboardIntent.putExtra("close_dialog_fragment", true);
            getActivity().startActivity(dashboardIntent);
            getActivity().finish();
        }
	}

	/**
	 * Defaults to true. The installing and completed screens override it to return false.
	 */
	public boolean backEnabled(){
		return true;
	}

}
