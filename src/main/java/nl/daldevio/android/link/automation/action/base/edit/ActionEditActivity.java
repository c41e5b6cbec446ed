/*
 * Hosts the edit screen for a single device action and returns the edited action to its caller.
 * The device and starting action arrive as intent extras; the screen for them is chosen through
 * the device's helper and shown in the content frame, and the activity registers itself as that
 * screen's result callback. Each result updates the current action while the initial action stays
 * as a baseline, and back navigation compares the two: a change ends the activity with RESULT_OK
 * carrying the current action and the device, otherwise it steps back through the fragment stack
 * or finishes without a result.
 */
package nl.daldevio.android.link.automation.action.base.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpDataFragmentActivity;
import nl.daldevio.android.link.automation.action.base.ActionHelpers;
import nl.daldevio.android.link.device.base.helper.DeviceHelper;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public class ActionEditActivity extends AppWidePopUpDataFragmentActivity implements ActionEditResultInterface {
	/**
	 * The caller must supply both intent extras; if either is missing, the device and both actions
	 * stay null.
	 */
	public static final String INITIAL_ACTION_KEY = "INITIAL_STORAGE_KEY";
	public static final String INITIAL_DEVICE_KEY = "INITIAL_DEVICE_STORAGE_KEY";

	public static final String RESULT_ACTION_KEY = "RESULT_ACTION_KEY";
	public static final String RESULT_DEVICE_KEY = "RESULT_DEVICE_KEY";


	private static final String CURRENT_ACTION_SAVED_INSTANCE_STATE_KEY = "ACTION_STORAGE_KEY";
	private static final String CURRENT_DEVICE_SAVED_INSTANCE_STATE_KEY = "CURRENT_DEVICE_STORAGE_KEY";




	private static final String TAG = "ActionEditActivity";
	private int currentPage = 0;

	private long lastBackTime = 0;

	private ArrayList<Fragment> list = new ArrayList<>();

	private ActionModel initialAction, currentAction;

	private DeviceModel device;

	private MaterialDialog progressDialog;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The current action also starts from the intent, so an untouched action equals the
		// initial one.
		if ( getIntent().hasExtra( INITIAL_DEVICE_KEY ) && getIntent().hasExtra( INITIAL_ACTION_KEY ) ) {
			device = (DeviceModel) getIntent().getSerializableExtra( INITIAL_DEVICE_KEY );
			initialAction = (ActionModel) getIntent().getSerializableExtra( INITIAL_ACTION_KEY );
			currentAction = (ActionModel) getIntent().getSerializableExtra( INITIAL_ACTION_KEY );
			Log.d(TAG, "got device "+device+" and task "+initialAction);
		}
		
		// After recreation only the current action is restored; the device and initial action come
		// again from the intent extras.
		if (savedInstanceState != null) {
			currentAction = (ActionModel)savedInstanceState.get(CURRENT_ACTION_SAVED_INSTANCE_STATE_KEY);
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_automation);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The screen is built from the initial action, even after a restore.
		goToEditAction ( device, initialAction );
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);

		// Device and action are saved only when both are set.
		if (currentAction != null && device != null) {
			outState.putSerializable(CURRENT_DEVICE_SAVED_INSTANCE_STATE_KEY, device);
			outState.putSerializable(CURRENT_ACTION_SAVED_INSTANCE_STATE_KEY,currentAction);
		}
	}

	protected void goToEditAction( DeviceModel deviceModel, ActionModel actionModel ) {
		final DeviceHelper deviceHelper = DeviceHelpers.get( deviceModel );
		// The action helper is chosen by the device helper's action type, not by the type of the
		// passed action model.
		final ActionEditScreen actionInputScreen =ActionHelpers.get(deviceHelper.getActionType()).getActionInputScreen( actionModel );

		if( null != actionInputScreen ) {
			loadContent(actionInputScreen, false, true);
		} else {
			Toast.makeText(this, "No action screen found for this device type", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d( TAG, "option "+item);
		switch ( item.getItemId() ) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return true;
	}

	@Override
	public void loadContent(Fragment fragment, boolean addtoBackStack, boolean allowBackButton) {
		// Registering this activity as the callback routes the screen's results to
		// onEditActionResult.
		if(fragment instanceof ActionEditInterface) {
			((ActionEditScreen)fragment).setResultCallback(this);
		}
		super.loadContent(fragment, addtoBackStack, allowBackButton);
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "onbackpressed");
		Fragment currentVisible = getCurrentVisibleFragment();
		Log.d(TAG, "currentVisible - " + currentVisible);
		if (currentVisible instanceof ActionEditInterface) {
			
			Log.d(TAG, "should save  - " + ((getInitialAction() != null && !getInitialAction().equals(getCurrentAction()))));
			
			// A null initial action never produces a result, and equality goes by
			// ActionModel.equals, so an edit that restores the original values counts as
			// unchanged.
			if( getInitialAction() != null && !getInitialAction().equals( getCurrentAction() ) ) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra(RESULT_ACTION_KEY, getCurrentAction());
				resultIntent.putExtra(RESULT_DEVICE_KEY, getDevice());
				setResult(Activity.RESULT_OK, resultIntent);
				// Finishes at once with the result instead of popping fragments.
				supportFinish();
			} else {
				Log.d(TAG, "no difference - "+getCurrentAction());
				goBack();
			}
		} else goBack();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putSerializable(CURRENT_ACTION_SAVED_INSTANCE_STATE_KEY, getCurrentAction());
	}

	// Ignores repeated back presses within one second
	private void goBack() {
		if (Math.abs( (lastBackTime - System.currentTimeMillis())) > 1000 ) {
			// currentPage is only decremented while the visible fragment is one kept in list.
			if( list.contains( getCurrentVisibleFragment() ) ) {
				int page = currentPage - 1;
				if (currentPage >= 0) currentPage = page;
			}
			// With nothing on the back stack the activity finishes without setting a result.
			if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
				supportFinish();
			} else {
				// Pops the back stack and also removes whatever fragment sits in the content
				// frame.
				getSupportFragmentManager().popBackStack();
				removeCurrentFragment();
			}

            lastBackTime = System.currentTimeMillis();
		}
	}

	public void removeCurrentFragment() {
		final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if(fragment != null) {
			fragmentTransaction.remove( fragment );
		}
		fragmentTransaction.commit();
	}
	public void supportFinish() {
		// On API 21 and later this lets exit transitions run before the activity closes.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			finishAfterTransition();
		} else {
			finish();
		}
	}

	private Fragment getCurrentVisibleFragment() {
		return getSupportFragmentManager().findFragmentById( R.id.content_frame );
	}
	
	
	@Override
	public void setCurrentAction(ActionModel currentAction, boolean forceUpdateInitial) {
		this.currentAction = ActionModel.deepClone(currentAction);
		// The baseline is set only the first time or on request, so ordinary results that pass
		// false leave it as the comparison point for onBackPressed.
		if (initialAction == null || forceUpdateInitial) {
			setInitialAction( ActionModel.deepClone( this.currentAction ) );
		}
	}
	

	public ActionModel getCurrentAction() {
		return currentAction;
	}

	public ActionModel getInitialAction() {
		return initialAction;
	}

	public void setInitialAction(ActionModel initialAction) {
		this.initialAction = initialAction;
	}

	public boolean changedActionModel;

	public boolean isChangedActionModel() {
		return changedActionModel;
	}

	public void setChangedActionModel(boolean changedActionModel) {
		this.changedActionModel = changedActionModel;
	}

	@Override
	public void setDevice(DeviceModel device, boolean forceUpdateInitial) {
		// forceUpdateInitial is not used; the device is replaced outright.
		this.device = device;
	}
	
	public DeviceModel getDevice() {
		return device;
	}

	@Override
	public void onEditActionResult( ActionEditScreen source, DeviceModel deviceModel, ActionModel actionModel ) {
		Log.d(TAG, "new action" + actionModel);
		// The source screen and device arguments are ignored; only the action is kept.
		this.setCurrentAction( actionModel, false );
	}
}
