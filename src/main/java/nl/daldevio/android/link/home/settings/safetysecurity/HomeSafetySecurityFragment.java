/*
 * Shows the safety and security settings summary: three rows for security sensor count, alarm
 * light count and alarm delay, each opening its own settings activity when tapped. onCreateView
 * inflates the layout and wires the row clicks, onResume checks the app-wide core data and then
 * fills the rows through updateView, or closes the host activity when that data is incomplete. The
 * host activity routes toolbar navigation and the back button to backPressed, which simply
 * finishes it.
 */
package nl.daldevio.android.link.home.settings.safetysecurity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.home.settings.safetysecurity.alarmdelay.HomeAlarmDelayActivity;
import nl.daldevio.android.link.home.settings.safetysecurity.alarmlights.HomeAlarmLightsActivity;
import nl.daldevio.android.link.home.settings.safetysecurity.securitysensors.HomeSecuritySensorsActivity;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.ui.ViewAnimationHelper;

//CHECKSTYLE:OFF
public class HomeSafetySecurityFragment extends Fragment {
	private static final String TAG = "HomeSafetySecurityFragment";
	private View loadingView;

	private View securitySensorsRow;
	private TextView securitySensorsValue;

	private TextView alarmLightsValue;
	private View alarmLightsRow;

	private TextView alarmDelayValue;
	private View alarmDelayRow;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null root the layout's own layout_* attributes are not resolved against a parent;
		// the fragment manager attaches the returned view to the container itself.
		final View view = inflater.inflate(R.layout.fragment_home_safety_security_settings, null);
		loadingView = view.findViewById(R.id.loadingLayout);

		securitySensorsValue = (TextView) view.findViewById(R.id.securitySensorsValue);
		securitySensorsRow = view.findViewById(R.id.securitySensorsRow);
		securitySensorsRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSecuritySensors();
			}
		});

		alarmDelayValue = (TextView) view.findViewById(R.id.alarmDelayValue);
		alarmDelayRow = view.findViewById(R.id.alarmDelayRow);
		alarmDelayRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAlarmDelay();
			}
		});

		alarmLightsValue = (TextView) view.findViewById(R.id.alarmLightsValue);
		alarmLightsRow = view.findViewById(R.id.alarmLightsRow);
		alarmLightsRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAlarmLights();
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Devices and rooms must both be present; a missing list closes the screen instead of
		// showing empty or stale rows.
		CoreResponse coreResponse = App.getInstance().getCoreLinkData();
		if (coreResponse != null && coreResponse.getDevices() != null && coreResponse.getRooms() != null) {
			updateView();
		} else {
			// we have no data, stop this screen
			getActivity().finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void updateView() {
		CoreResponse coreResponse = App.getInstance().getCoreLinkData();

		boolean isDataLoaded = coreResponse != null;

		// updateView runs only after onResume found core data, so this resolves to GONE in
		// practice; posting defers the fade until the view is attached and laid out.
		int loadingViewVisibility = isDataLoaded ? View.GONE : View.VISIBLE;
		if (loadingView != null && loadingViewVisibility != loadingView.getVisibility()) {
			loadingView.post(new Runnable() {
				@Override
				public void run() {
					ViewAnimationHelper.fadeViewBetweenVisibleAndGone(loadingView, loadingViewVisibility);
				}
			});
		}

		if (isDataLoaded) {

			// The count becomes the string argument, e.g. three security devices give "3" in the
			// formatted row text.
			int securitySensorsCount = coreResponse.getSecurityDevices().size();
			securitySensorsValue.setText(securitySensorsValue.getContext().getResources().getString(R.string.home_settings_preventive_lighting_value, "" + (securitySensorsCount > 0 ? securitySensorsCount : 0)));

			int alarmLightsCount = coreResponse.getAlarmLightDevices().size();
			alarmLightsValue.setText(alarmLightsValue.getContext().getResources().getString(R.string.home_settings_alarm_light_value, "" + (alarmLightsCount > 0 ? alarmLightsCount : 0)));

			// Without a security block the delay row keeps whatever text the layout gave it.
			if (coreResponse.getSecurity() != null) {
				int alarmDelaySeconds = coreResponse.getSecurity().getAlarmDelaySeconds();
				// A delay of 0 gets its own wording; any other value, e.g. 30, is passed as "30"
				// to the seconds format string.
				if (alarmDelaySeconds == 0)
					alarmDelayValue.setText(alarmDelayValue.getContext().getResources().getString(R.string.home_settings_alarm_delay_immediately));
				else
					alarmDelayValue.setText(alarmDelayValue.getContext().getResources().getString(R.string.home_settings_alarm_delay_in_seconds_arguments, "" + alarmDelaySeconds));
			}

		}
	}

	private void openSecuritySensors() {
		// Guards against clicks arriving after the fragment is detached from its activity.
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(), HomeSecuritySensorsActivity.class);
			getActivity().startActivity(intent);
		}
	}
	private void openAlarmLights() {
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(), HomeAlarmLightsActivity.class);
			getActivity().startActivity(intent);
		}
	}
	private void openAlarmDelay() {
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(), HomeAlarmDelayActivity.class);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * No settings are edited on this screen, so back only closes it.
	 */
	public void backPressed() {
		finish();
	}


	private void finish() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
}
