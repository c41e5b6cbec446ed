/*
 * Base for the setup flow's fragments. On attach it keeps the host as an ISetupHandler when the
 * host implements one, and loadFragment sends navigation through it. On each resume it finds the
 * activity's setup back button and title, wires the button to onTopBackClicked and shows the
 * title. It holds the progress and error dialogs and closes them on pause. It also offers helpers
 * for the connection error dialog, a delayed synthetic tap, and disabling or enabling buttons,
 * where enabling waits a little.
 */
package nl.daldevio.android.link.setupflow.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.BaseActivity;
import nl.daldevio.android.link.device.base.add.fragment.BaseAddDeviceFragment;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;

public abstract class BaseSetupFlowFragment extends BaseAddDeviceFragment {

	protected final static String TAG = "BaseSetupFlowFragment";

	protected View view;

	protected TextView toolbarTitle;

	protected ISetupHandler setupHandler;

	protected View backButton;

	protected GatewayConnection data;

	protected MaterialDialog progress;
	protected MaterialDialog error;

	protected AppCompatTextView title;
	protected AppCompatTextView description;
	protected AppCompatTextView errorText;
	protected AppCompatTextView informText;

	protected AppCompatButton button;
	protected AppCompatButton button1;
	protected AppCompatButton button2;

	protected AppCompatImageView image;
	protected AppCompatEditText editText;

	protected String userName;
	protected String email;

	protected CheckBox checkBox;
	protected ProgressBar spinner;

	public abstract SetupFragmentType getFragmentType();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// If the host does not implement ISetupHandler, setupHandler stays null and loadFragment
		// then does nothing.
		if (context instanceof ISetupHandler) {
			setupHandler = (ISetupHandler) context;
		}
	}

	/**
	 * Older platform levels call only this overload. On newer levels Fragment.onAttach(Context)
	 * also calls it, so the same assignment can run twice.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ISetupHandler) {
			setupHandler = (ISetupHandler) activity;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Both views come from the activity's layout, not the fragment's, and are looked up again
		// on every resume; either may be absent, hence the null checks.
		backButton = getActivity().findViewById(R.id.setupBackButton);
		if (backButton != null) {
			backButton.setOnClickListener(backListener);
		}

		toolbarTitle = (TextView) getActivity().findViewById(R.id.setupTopBarTitle);
		if (toolbarTitle != null) {
			toolbarTitle.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		dismissPopups();

	}

	/**
	 * Only the dialogs held in progress and error are closed here; connectionDialog is left open.
	 */
	protected void dismissPopups() {
		if (progress != null) {
			progress.dismiss();
		}

		if (error != null) {
			error.dismiss();
		}
	}

	protected void showProgressDialog(final int title, final int text) {

		if (getActivity() != null) {
			// The dialog spins with no set amount and can't be cancelled, so it stays until
			// dismissPopups runs, for example in onPause; title and text are string resource ids.
			progress = new MaterialDialog.Builder(getActivity())
					.theme(Theme.DARK)
					.backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
					.title(getActivity().getString(title))
					.content(getActivity().getString(text))
					.progress(true, 0)
					.cancelable(false)
					.show();
		}
	}

	protected void showError(String title, String content) {

		if (getActivity() != null) {
			// Any open dialog is closed first. The new one is then kept in progress, so the next
			// dismissPopups closes it as well.
			dismissPopups();
			MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
			builder.theme(Theme.DARK);
			builder.title(title);
			builder.content(content);
			builder.positiveText(getString(R.string.dialog_ok));
			builder.backgroundColor(getResources().getColor(R.color.dialogBackgroundColor));

			progress = builder.show();
		}
	}

	protected void showConnectionErrorDialog(MaterialDialog.SingleButtonCallback retryPressed) {
		if (getActivity() != null) {
			Log.d("MainActivity", "showing connection error dialog");
			// Only one connection dialog is kept at a time: an earlier one is dismissed before its
			// replacement is built.
			if (connectionDialog != null) {
				connectionDialog.dismiss();
			}
				connectionDialog = new MaterialDialog.Builder(getActivity())
					.theme(Theme.DARK)
					.backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
					.title(R.string.dialog_internet_connection_error)
					.content(R.string.dialog_internet_connection_error_msg)
					.negativeText(R.string.dialog_back)
					.onNegative(retryPressed == null ? new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							dialog.dismiss();
						}
					} : retryPressed)
					.positiveText(R.string.dialog_internet_connection_error_settings)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							// The fragment may have been detached while the dialog was open, so
							// the activity is checked again before the system settings screen is
							// opened.
							if (getActivity() != null) {
								getActivity().startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
							}
						}
					}).show();
		}
	}

	protected void showConnectionErrorDialog() {
		showConnectionErrorDialog(null);
	}

	protected void loadFragment(Fragment fragment) {
		if (setupHandler != null) {
			setupHandler.loadContent(fragment);
		}
	}

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onTopBackClicked();
		}
	};

	protected void showKeyboard(final View view) {
		// A Handler created here posts to the calling thread's looper, so the caller's thread
		// needs one, normally the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// After the 200 ms wait the fragment may have left its activity, so the tap is
				// sent only if the host is a BaseActivity that reports itself running.
				if (getActivity() instanceof BaseActivity) {
					if (((BaseActivity) getActivity()).isRunning()) {
						if (view != null) {
							// A down event followed by an up event at x equal to the view's width
							// and y 0 makes the view receive a tap at its top right corner.
							view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, view.getWidth(), 0, 0));
							view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getWidth(), 0, 0));
						}
					}
				}
			}
		}, 200);
	}

	/**
	 * Disabling takes effect at once, but enableButton waits 10 ms. So enableButton(b) followed at
	 * once by disableButton(b) leaves b enabled after those 10 ms.
	 */
	protected void disableButton(AppCompatButton button) {
		if (button != null) {
			button.setEnabled(false);
			button.setClickable(false);
			Log.d(TAG, "--- ON DISABLE Button, ID: " + button.getId() + ", Enabled is: " + button.isEnabled() + ", onClick is: " + button.isClickable());
		}
	}

	protected void enableButton(final AppCompatButton button) {
		if (button != null) {

			Runnable enableButtonRunnable = new Runnable() {public void run() {

				button.setEnabled(true);
				button.setClickable(true);

				Log.d(TAG, "+++ ON ENABLE Button, ID: " + button.getId() + ", Check enabled: " + button.isEnabled() + ", isClickable: " + button.isClickable());

			}};

			// The change is posted 10 ms ahead on the calling thread's looper, so messages already
			// queued there are handled while the button is still disabled.
			new Handler().postDelayed(enableButtonRunnable, 10);

		}
	}




}
