/*
 * Lets the user pick an alarm delay from a list and sends it to the gateway when leaving the
 * screen. onResume seeds currentValue once from the cached core security data, each list tap
 * stores the tapped row's delay in currentValue and refreshes the selection, and backPressed
 * compares it with the loaded value. A changed value is sent with a progress dialog shown; success
 * writes it into the cached core data and finishes the activity, while an error shows a dialog
 * offering retry or discard. An unchanged value just finishes the activity.
 */
package nl.daldevio.android.link.home.settings.safetysecurity.alarmdelay;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.home.settings.safetysecurity.alarmdelay.adapter.HomeAlarmDelayAdapter;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.security.response.AlarmDelayResponse;
import nl.daldevio.android.link.ui.ScrollableLinearLayoutManager;
import nl.daldevio.android.link.ui.ViewAnimationHelper;

//CHECKSTYLE:OFF
public class HomeAlarmDelayFragment extends Fragment {
	private static final String TAG = "HomeAlarmDelayFragment";
	private View loadingView;

	private HomeAlarmDelayAdapter alarmDelayAdapter;
	private RecyclerView alarmDelayView;
	/**
	 * Null until the first onResume loads it; afterwards it holds the user's pick, and later
	 * resumes leave it alone.
	 */
	private Integer currentValue;
	/**
	 * The value as loaded from core data; shouldSaveDelay compares against it to detect a change.
	 */
	private AlarmDelayResponse alarmDelayResponse;
	/**
	 * Shared by the progress and error dialogs so each new dialog can dismiss the previous one.
	 */
	private MaterialDialog dialog;

	@Override
	public
	@Nullable
	View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_home_alarm_delay_settings, container, false);
		loadingView = view.findViewById(R.id.loadingLayout);
		ScrollableLinearLayoutManager llm = new ScrollableLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		// Auto-measure with vertical scrolling turned off makes the list take the height of all
		// its rows.
		llm.setAutoMeasureEnabled(true);
		llm.setCanScrollVertically(false);

		// On first creation currentValue is still null, so the real selection is applied later by
		// updateView; each row's tag carries its delay as an Integer.
		alarmDelayAdapter = new HomeAlarmDelayAdapter(currentValue, getActivity(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer delay = (Integer) v.getTag();

				currentValue = delay;
				updateView();
			}
		});
		alarmDelayView = (RecyclerView) view.findViewById(R.id.alarmDelayList);

		alarmDelayView.setAdapter(alarmDelayAdapter);
		alarmDelayView.setLayoutManager(llm);
		alarmDelayView.setHasFixedSize(true);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		App app = App.getInstance();
		if (app.getCoreLinkData() != null && app.getCoreLinkData().getEmergency() != null
				&& app.getCoreLinkData().getSecurity() != null) {
			// Only the first resume reads the stored delay, so a pick made before pausing survives
			// returning to the screen.
			if (currentValue == null) {
				alarmDelayResponse = App.getInstance().getCoreLinkData().getSecurity();
				currentValue = alarmDelayResponse.getAlarmDelaySeconds();
			}
			updateView();
		} else {
			// we have no data, stop this screen
			getActivity().finish();
		}
	}

	public void updateView() {
		App app = App.getInstance();

		// Only the App instance is tested here, so once it exists the loading view is faded out.
		boolean isDataLoaded = app != null;


		int loadingViewVisibility = isDataLoaded ? View.GONE : View.VISIBLE;
		if (isDataLoaded) {
			if (loadingView != null && loadingViewVisibility != loadingView.getVisibility()) {
				loadingView.post(new Runnable() {
					@Override
					public void run() {
						ViewAnimationHelper.fadeViewBetweenVisibleAndGone(loadingView, loadingViewVisibility);
					}
				});
			}

			// The selected delay is pushed into the adapter and every row is redrawn to move the
			// highlight.
			if (currentValue != null) {
				alarmDelayAdapter.setSelected(currentValue);
				alarmDelayAdapter.notifyDataSetChanged();
			}
		}
	}

	private void saveDelaySetting(final Integer delay) {
		// Dismissing first keeps a retry from stacking a second dialog on the error dialog.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new MaterialDialog.Builder(getActivity())
				.theme(Theme.DARK)
				.backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
				.progress(true, 0)
				.content(R.string.help_contacts_saving_delay_message)
				.show();

		// The request is asynchronous; only one of the two listeners below is expected to run.
		LinkRequestHandler.setAlarmDelay(App.getInstance().getGatewayConnection(), delay, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				// Updating the cached security data lets the summary screen show the new delay on
				// its next resume; any exception from the lookup chain is swallowed so the dialog
				// still closes.
				try {
					App.getInstance().getCoreLinkData().getSecurity().setAlarmDelaySeconds(delay);
				} catch (Exception ignore) {
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// A detached fragment has no activity to build the error dialog with.
				if (getActivity() == null) return;
				dialog = new MaterialDialog.Builder(getActivity())
						.theme(Theme.DARK)
						.backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
						.title(R.string.help_contacts_saving_delay_error_title)
						.content(R.string.help_contacts_saving_delay_error_message)
						.positiveText(R.string.dialog_retry)
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								// Retry resends currentValue as it is at click time, going through
								// the same dismiss-and-show path.
								saveDelaySetting(currentValue);
							}
						})
						.negativeText(R.string.dialog_discard)
						.onNegative(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								try {
									// The outer field is used because the callback parameter with
									// the same name shadows it.
									HomeAlarmDelayFragment.this.dialog.dismiss();
									getActivity().finish();
								} catch (Exception ignore) {
								}
							}
						})
						.cancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling only closes the error dialog; the screen stays open
								// with the selection unchanged.
								HomeAlarmDelayFragment.this.dialog.dismiss();
							}
						})
						.show();
			}
		});
	}

	public boolean shouldSaveDelay() {
		if (alarmDelayResponse != null) {
			// E.g. loaded 30 and picked 60 gives true and a save; picking 30 again gives false.
			// Without a loaded response it is always false.
			if (currentValue != alarmDelayResponse.getAlarmDelaySeconds()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Called from the host activity for both the toolbar button and the back button.
	 */
	public void backPressed() {
		if (shouldSaveDelay()) {
			saveDelaySetting(currentValue);
		} else {
			finish();
		}
	}


	private void finish() {
		// Finishing closes the whole host activity, not just this fragment.
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
}
