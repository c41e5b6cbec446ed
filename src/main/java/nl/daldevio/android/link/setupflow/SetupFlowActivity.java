/*
 * Runs a step-by-step setup wizard inside one activity, showing each step as a fragment in a
 * single content frame. A TreeMap keyed by SetupFragmentType holds one fragment per step, so the
 * order of the steps follows the enum's order: next() loads the fragment for the next higher key,
 * and goBack() moves to the next lower key and pops the fragment back stack. The activity keeps
 * the wizard's shared input: identifier, login email and hashed password, handshake, scanned QR
 * code, paired LED id and the walkthrough flag. It saves these in the instance state and reads
 * them back on recreation. updateProductPackage starts a Volley handshake request, and the
 * response advances the wizard and logs an analytics event. finish() returns the walkthrough flag
 * to the caller.
 */
package nl.daldevio.android.link.setupflow;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpActivity;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.add.interfaces.IPairListener;
import nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.response.LinkPackage;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.setupflow.base.BaseSetupFlowFragment;
import nl.daldevio.android.link.setupflow.base.ISetupHandler;
import nl.daldevio.android.link.setupflow.base.SetupFragmentType;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentCompleted;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkConnect;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkInstall;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkLocationAuto;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkOnlineChecker;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkScanQR;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkSetName;
import nl.daldevio.android.link.setupflow.usersetup.ILoginHandler;
import nl.daldevio.android.link.setupflow.usersetup.SetupFlowFragmentEmail;
import nl.daldevio.android.link.setupflow.usersetup.SetupFlowFragmentStart;
import nl.daldevio.android.link.update.UpdateActivity;
import nl.daldevio.android.link.update.service.UpdateTaskStatus;

/**
 * SetupFlowActivity
 * <p>
 * This activity is the main container for setting up a new link with the new wizard.
 * <p>
 * This activity should be the only activity that is used for the complete wizard.
 * It should get and keep all information of the current user input that is used in the
 * current wizard.
 * <p>
 * This activity should also always maintain a minimal level of logic. The generic logic for
 * moving to next and previous screen, loading fragments and determining the next of previous screen
 * is done in here. Input from user specific to a certain setupWizard screen may be handled in the
 * concrete class.
 */
public class SetupFlowActivity extends AppWidePopUpActivity implements ISetupHandler, IPairListener, ILoginHandler
{
    public static final String COMPLETE_SETUP_FLOW_FIRST_TIME = "complete_setup_flow_first_time";

    public static final String SETUP_NEW_LINK = "setup_new_link";
    /**
     * Extra key under which finish() puts the walkthrough flag into the result intent.
     */
    public static final String START_INTRO_WALKTHROUGH = "start_intro_walkthrough";
    /**
     * Set by updateProductPackage just before the handshake request. It is not written to the
     * instance state, so it is null after the activity is recreated.
     */
    protected LinkPackage productPackage;
    private String linkIdentifier;
    private boolean startIntroWalkthrough;
    /**
     * The key of the active step in screenMap. next and goBack move it, and it is saved and
     * restored with the instance state.
     */
    private SetupFragmentType currentPage = SetupFragmentType.SetupStart;
    /**
     * Bundle keys for the values written in onSaveInstanceState and read back in onCreate; a key
     * changed on one side only would make that value come back as null, 0 or false.
     */
    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.setup.fragment.currentPage";
    private final String SAVESTATE_PAIRED_LED = "nl.daldevio.android.link.setup.paired_led";
    private final String SAVESTATE_HANDSHAKE = "nl.daldevio.android.link.setupflow.linksetup.handshake";
    private final String SAVESTATE_QRCODE = "nl.daldevio.android.link.setupflow.linksetup.qr_code";
    private final String SAVESTATE_IDENTIFIER = "nl.daldevio.android.link.setupflow.linksetup.identifier";
    private final String SAVESTATE_EMAIL = "nl.daldevio.android.link.setupflow.usersetup.email";
    private final String SAVESTATE_HASHED_PASSWORD = "nl.daldevio.android.link.setupflow.usersetup.hashed_password";
    private final String SAVESTATE_INTRO_WALKTHROUGH = "nl.daldevio.android.link.setupflow.intro_walkthrough";
    /**
     * One listener instance receives both the success and the error callback of the handshake
     * request.
     */
    private HandshakeListener handshakeListener;
    private final String TAG = SetupFlowActivity.class.getSimpleName();
    private SetupFlowFragmentMap screenMap;
    /**
     * Stays -1 until setLedPairId is called, for example by onDevicePairSuccess when an HWLed2Ch
     * device is paired.
     */
    private int ledPairId = -1;
    private HandshakeModel handshake = null;
    private String email;
    private String hashedPassword;
    private String scannedQRCode;
    /**
     * Result intent returned by finish(). setIntentSetupFlow can replace it, and the walkthrough
     * extra is then added to the new intent.
     */
    public Intent intentSetupFlow;
    public boolean addNewLink;

    /**
     * Builds the listener, an empty screen map and the result intent before onCreate runs; the map
     * gets its pages only in initFragmentMap.
     */
    public SetupFlowActivity()
    {
        handshakeListener = new HandshakeListener();
        screenMap = new SetupFlowFragmentMap();
        intentSetupFlow = new Intent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the display on during setup. onStop clears the flag and onResume sets it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout must contain R.id.content_frame, because every fragment transaction here
        // replaces or looks up that frame.
        setContentView(R.layout.activity_settings_about_add_device);

        // Create listener
        getFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener()
                {

                    @Override
                    public void onBackStackChanged()
                    {
                        Log.v(TAG,
                                        "current page = " + currentPage);
                        // When the back stack is empty the index is -1 and getBackStackEntryAt
                        // throws, so the catch only skips the second log line.
                        try
                        {
                            Log.v(TAG,
                                            "current top fragment = " + getFragmentManager()
                                                            .getBackStackEntryAt(
                                                                            getFragmentManager().getBackStackEntryCount() -
                                                                            1)
                                           );

                        }
                        catch ( Exception e )
                        {
                            // no back stack
                        }
                    }
                });

        // The map is rebuilt on every create. After recreation the fragments the FragmentManager
        // restores replace the new instances, see restoreFragmentMap.
        initFragmentMap();

        // if we had a saved instance, restore the current page
        // we were on before the state was destroyed (e.g. by orientation changed)
        if ( savedInstanceState != null )
        {
            currentPage = (SetupFragmentType) savedInstanceState.getSerializable(SAVESTATE_CURRENTPAGE);
            // This must run after initFragmentMap, because it walks the fresh map entries to get
            // the class-name tags it looks up.
            restoreFragmentMap();
            linkIdentifier = savedInstanceState.getString(SAVESTATE_IDENTIFIER);
            email = savedInstanceState.getString(SAVESTATE_EMAIL);
            hashedPassword = savedInstanceState.getString(SAVESTATE_HASHED_PASSWORD);
            startIntroWalkthrough = savedInstanceState.getBoolean(SAVESTATE_INTRO_WALKTHROUGH);
            ledPairId = savedInstanceState.getInt(SAVESTATE_PAIRED_LED);
            // Reads back the handshake saved from getHandshake(); onResume then passes it to the
            // gateway connection again.
            handshake = (HandshakeModel) savedInstanceState.getSerializable(SAVESTATE_HANDSHAKE);
            scannedQRCode = savedInstanceState.getString(SAVESTATE_QRCODE);

            Log.v(TAG,
                            "set currentPage variable from savedInstanceState to " +
                            currentPage);
            Log.d(TAG,
                            "check save handshake: " + handshake);
            Log.d(TAG,
                            "check save scanned QR code: " + scannedQRCode);
        }
        else
        {
            // Only on a fresh start: after recreation the FragmentManager restores the visible
            // fragment itself. The start page is a separate new instance, not the one in
            // screenMap, and gets no tag and no back stack entry.
            loadFirstPageContent();
        }

    }

    /**
     * Save the last page instance into the saved instance state (e.g. before changing orientation)
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        // getHandshake and getScannedQRCode only return the fields, so the same values that
        // onCreate reads back are written here.
        super.onSaveInstanceState(savedInstanceState);
        Log.v(TAG,
                        "Saving currentPage of " + currentPage +
                        " into savedInstanceState"
             );
        savedInstanceState.putSerializable(SAVESTATE_CURRENTPAGE, currentPage);
        savedInstanceState.putInt(SAVESTATE_PAIRED_LED, ledPairId);
        savedInstanceState.putSerializable(SAVESTATE_HANDSHAKE, getHandshake());
        savedInstanceState.putString(SAVESTATE_QRCODE, getScannedQRCode());
        savedInstanceState.putString(SAVESTATE_IDENTIFIER, linkIdentifier);
        savedInstanceState.putString(SAVESTATE_EMAIL, email);
        savedInstanceState.putString(SAVESTATE_HASHED_PASSWORD, hashedPassword);
        savedInstanceState.putBoolean(SAVESTATE_INTRO_WALKTHROUGH, startIntroWalkthrough);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Sets the keep-screen-on flag again, because onStop clears it when the activity leaves
        // the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Gives the gateway connection the handshake this activity holds, including one restored
        // from the saved state. The null checks skip this when the app or its connection is not
        // there; a null handshake is passed on as it is.
        if ( App.getInstance() != null && App.getInstance().getGatewayConnection() != null )
        {
            App.getInstance().getGatewayConnection().setHandshake(handshake);
            Log.d(TAG, "check handshake onResume activity : " + handshake);
        }
    }


    public Intent getIntentSetupFlow()
    {
        return intentSetupFlow;
    }

    public void setIntentSetupFlow(Intent intentSetupFlow)
    {
        this.intentSetupFlow = intentSetupFlow;
    }

    public boolean isAddNewLink()
    {
        return addNewLink;
    }

    public void setAddNewLink(boolean addNewLink)
    {
        this.addNewLink = addNewLink;
    }

    /**
     * (Re)Initialize the screen map.
     */
    private void initFragmentMap()
    {
        screenMap.put( new SetupFlowFragmentStart());
        screenMap.put( new SetupFlowFragmentEmail());
        screenMap.put( new SetupFlowFragmentLinkInstall());
        screenMap.put( new SetupFlowFragmentLinkScanQR());
        screenMap.put( new SetupFlowFragmentLinkConnect());
        screenMap.put( new SetupFlowFragmentLinkOnlineChecker());
        screenMap.put( new SetupFlowFragmentLinkSetName());
        screenMap.put( new SetupFlowFragmentLinkLocationAuto());
        screenMap.put( new SetupFlowFragmentCompleted());
    }

    /**
     * Puts the fragments restored by the FragmentManager into the screen map.
     */
    private void restoreFragmentMap()
    {
        // Loops over a copy of the values, so the map can be written inside the loop. A step that
        // was never shown has no tagged fragment, findFragmentByTag returns null, the instanceof
        // test fails and the fresh instance stays in the map.
        for ( BaseSetupFlowFragment fragment : new ArrayList<BaseSetupFlowFragment>(screenMap.values()) )
        {
            Fragment restored = getFragmentManager().findFragmentByTag(fragment.getClass().getName());
            if ( restored instanceof BaseSetupFlowFragment )
            {
                screenMap.put((BaseSetupFlowFragment) restored);
            }
        }
    }

    /**
     * Unlike loadContent, this adds no back stack entry, so the back stack count is 0 on the first
     * page and goBack sends the user to the home screen from there.
     */
    private void loadFirstPageContent()
    {
        // build fragment transaction
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // setup custom animation
        ft.setCustomAnimations(R.animator.slide_in_to_top, R.animator.slide_out_to_left, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        // replace the current content frame with the new fragment.
        ft.replace(R.id.content_frame, new SetupFlowFragmentStart());
        // commit transaction
        ft.commitAllowingStateLoss();
    }


    @Override
    public void loadContent(Fragment fragment)
    {
        // build fragment transaction
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.addToBackStack(fragment.getClass().getName());
        // setup custom animation
        ft.setCustomAnimations(R.animator.slide_in_to_left, R.animator.slide_out_to_left, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
        // replace the current content frame with the new fragment.
        ft.replace(R.id.content_frame, fragment, screenMap.containsValue(fragment) ? fragment.getClass().getName() : null);
        // commit transaction
        ft.commitAllowingStateLoss();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            if (screenMap.get(currentPage) != null)
            {
                screenMap.get(currentPage).onTopBackClicked();
            }
            else
            {
                goBack();
            }

            return false;

        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Lets the screen turn off again while the activity is not visible; onResume sets the flag
        // again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Removes whatever fragment is in the content frame. Unlike the other transactions this uses
     * plain commit, which throws if called after onSaveInstanceState, so it must run while the
     * state is not yet saved.
     */
    public void removeCurrentFragment()
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment f = getFragmentManager().findFragmentById(R.id.content_frame);
        if ( f != null )
            ft.remove(f);

        ft.commit();
    }


    /**
     * Go back to the previous screen, resolves the previous screen based on the configuration in
     * the screen map
     */
    private void goBack()
    {
        // currentPage only moves back when the visible fragment is a screenMap instance. For
        // example, the separately created first page or any untagged fragment leaves currentPage
        // unchanged.
        if ( screenMap.containsValue(getCurrentVisibleFragment()) )
        {
            // lowerKey gives the nearest lower key in enum order, e.g. from the third mapped step
            // back to the second.
            SetupFragmentType previous = screenMap.previousPageType(currentPage);
            Log.d(TAG,
                            "previous screen  for " +
                            currentPage + " = " + previous
                 );

            this.currentPage = previous;
        }

        // With no back stack entries left, the home screen is started instead of finishing, so
        // this activity stays in its task.
        if(getFragmentManager().getBackStackEntryCount() < 1) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // The pop and the removal are queued and run in the order they are committed, after
            // this method returns.
            getFragmentManager().popBackStack();
            removeCurrentFragment();
        }
    }


    @Override
    public void finish()
    {
        // The result is always RESULT_OK with the walkthrough flag, whether the wizard completed
        // or was left.
        intentSetupFlow.putExtra(START_INTRO_WALKTHROUGH, isStartIntroWalkthrough());
        setResult(RESULT_OK, intentSetupFlow);
        super.finish();
    }

    /**
     * Go to the next screen, resolves the next screen based on the configuration in the screen map
     */
    @Override
    public void next()
    {
        // higherKey returns the smallest mapped step after the current one, so types with no
        // fragment in the map are skipped. After the last step it returns null and the wizard ends
        // with end(true).
        SetupFragmentType next = screenMap.nextPageType( currentPage );
        if ( next != null )
        {
            Log.d(TAG,
                            "next screen  for " +
                            currentPage + " = " + next
                 );

            currentPage = next;

            // The map instance is loaded, so loadContent tags it and it can be found again after
            // recreation.
            loadContent( screenMap.get(currentPage) );
        }
        else
        {
            end(true);
        }
    }

    /**
     * Go to the previous screen, resolves the previous screen based on the configuration in
     * the screen map
     */
    @Override
    public void back()
    {
        goBack();
    }

    @Override
    public void updateProductPackage(LinkPackage productPackage)
    {
        // The wizard does not advance here. It moves on only when HandshakeListener.onResponse
        // calls next(), and an error leaves it on the current step.
        this.productPackage = productPackage;

        requestHandshake();
    }

    @Override
    public void setIdentifier(String identifier)
    {
        linkIdentifier = identifier;
    }

    @Override
    public String getIdentifier()
    {
        return linkIdentifier;
    }

    @Override
    public boolean wasAlreadyConfigured()
    {
        // Without a handshake response the link counts as not configured.
        if(handshake != null) {
            return handshake.isConfigured();
        }
        return false;
    }

    @Override
    public void setHandshake(HandshakeModel handshake)
    {
        this.handshake = handshake;
    }

    @Override
    public HandshakeModel getHandshake()
    {
        return handshake;
    }

    @Override
    public boolean isStartIntroWalkthrough()
    {
        return startIntroWalkthrough;
    }

    @Override
    public void setStartIntroWalkthrough(boolean startIntroWalkthrough)
    {
        this.startIntroWalkthrough = startIntroWalkthrough;
    }

    public int getLedPairId()
    {
        return ledPairId;
    }

    public void setLedPairId(int ledPairId)
    {
        this.ledPairId = ledPairId;
    }

    @Override
    public void end(boolean completed)
    {
        // The completed flag is not used; both outcomes finish the same way.
        finish();
    }


    /**
     * Get the current visible fragment
     * @return the fragment shown in the content frame
     */
    private Fragment getCurrentVisibleFragment()
    {
        return  getFragmentManager().findFragmentById( R.id.content_frame );
    }

    /**
     * Request the handshake information from the gateway
     */
    private void requestHandshake()
    {
        // Expects App.getInstance() and its gateway connection to be non-null; unlike onResume, no
        // check is made here.
        LinkRequestHandler.requestHandshake(App.getInstance().getGatewayConnection(), handshakeListener, handshakeListener);
    }

    @Override
    public void onDevicePairSuccess(DeviceModel deviceModel)
    {
        Log.d(TAG,
                        "paired " + deviceModel
             );
        // Types are compared as values returned by getType(). Only an HWLed2Ch device records its
        // id, but every successful pairing advances to the next step.
        if ( deviceModel.getType().equals( DeviceTypeEnum.HWLed2Ch.getType() ) )
        {
            Log.d(TAG,
                            "set id of  " + deviceModel
                 );

            setLedPairId( deviceModel.getId() );
        }

        next();
    }

    /**
     * Check if the google play services are available
     * @return true if the google play services are available
     */
    private boolean checkPlayServices()
    {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (apiAvailability.isUserResolvableError(resultCode))
            {
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            }
            else
            {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;

    }

    /**
     * Listener class for the handshake error/response.
     */
    private class HandshakeListener implements Response.ErrorListener, Response.Listener<HandshakeModel>
    {
        @Override
        public void onResponse(HandshakeModel response)
        {
            // The response is stored both here and on the gateway connection, so later steps and
            // onResume see the same handshake.
            handshake = response;
            App.getInstance().getGatewayConnection().setHandshake(response);

            // initalize the setup fragment map if it has no pages yet
            if ( screenMap.isEmpty() )
            {
                initFragmentMap();
            }


            // Advances before logging; if this was the last step, next() finishes the activity and
            // the event is still logged afterwards.
            next();
            String newLinkType = null;
            // A configured handshake is logged as "Account Added", an unconfigured one as "New
            // Link".
            if(response.isConfigured()) {
                // Link has already an account that is added to
                newLinkType = accountAdded;
            } else {
                // New Link without any previous installation account
                newLinkType = newLink;
            }
            loggingLinkSetup(newLinkType);
        }

        @Override
        public void onErrorResponse(VolleyError error)
        {
            // Only a dialog is shown: currentPage and the back stack are unchanged, so the user
            // stays on the current step.
            error.printStackTrace();

            MaterialDialog.Builder mDialog = new MaterialDialog.Builder(SetupFlowActivity.this);
            mDialog.theme(Theme.DARK);
            mDialog.title(getString(R.string.dialog_message_setup_handshake_error_title));
            mDialog.content(getString(R.string.dialog_message_setup_handshake_error_message));
            mDialog.positiveText(getString(R.string.dialog_ok));
            mDialog.backgroundColor(getResources().getColor(R.color.dialogBackgroundColor));
            mDialog.show();
        }
    }

    //// email
    @Override
    public String getLoginEmail()
    {
        return email;
    }

    @Override
    public String getLoginHashedPassword()
    {
        return hashedPassword;
    }

    @Override
    public void setLoginEmailAndHashedPassword(String email, String hashedPassword)
    {
        this.email = email;
        this.hashedPassword = hashedPassword;
    }

    /**
     * Attribute values sent with the analytics event in loggingLinkSetup.
     */
    private static final String accountAdded = "Account Added";
    private static final String newLink = "New Link";

    /**
     * The event goes to Answers only when Fabric has been initialized; otherwise the setup type is
     * only written to logcat.
     */
    private void loggingLinkSetup(String typeName)
    {
        Log.d(TAG, "check: " + typeName);
        if(Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent("Behavior: Link Setup")
                            .putCustomAttribute("SetupType", typeName));

        }
    }


    ///forced update:
    // start update method
    public void openUpdate()
    {
        // Starts the update screen with request code 0; its result comes back in onActivityResult,
        // which checks only for the updateStatus extra.
        Intent intent = new Intent(this, UpdateActivity.class);
        intent.putExtra("forced_update", "interpolis_link.pkg");

        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code and result code are not checked: any result that carries an
        // updateStatus extra is handled.
        if ( data != null && data.hasExtra("updateStatus") )
        {
            // The Handler is created on the thread running this callback, so the check below runs
            // there 300 ms later.
            Handler handler = new Handler();
            Runnable r = new Runnable()
            {
                @Override
                public void run()
                {
                    // For an already configured link the update status is not read, and the app
                    // goes straight to that link in MainActivity using the stored identifier.
                    if ( wasAlreadyConfigured() )
                    {
                        MainActivity.goToLink(SetupFlowActivity.this, getIdentifier());
                    }
                    else
                    {
                        UpdateTaskStatus updateTaskStatus = (UpdateTaskStatus) data.getSerializableExtra("updateStatus");
                        Log.d(TAG, "check updateTaskStatus: " + updateTaskStatus);
                        // Both UPDATE_FINISHED and UPDATE_FINISHED_WITH_ERRORS count as success;
                        // any other status steps the wizard back and then shows the failure
                        // dialog.
                        if ( !updateTaskStatus.equals(UpdateTaskStatus.UPDATE_FINISHED)
                                && !updateTaskStatus.equals(UpdateTaskStatus.UPDATE_FINISHED_WITH_ERRORS) )
                        {
                            Log.d(TAG, "Update Failed");
                            SetupFlowActivity.this.back();
                            showDialog(getString(R.string.dialog_failed_update_tile), getString(R.string.dialog_failed_update_message));
                        }
                        else
                        {
                            Log.d(TAG, "Update Finished");
                        }
                    }
                }
            };
            handler.postDelayed(r, 300);
        }
    }



    /**
     * Custom treemap for storing fragment to a certain screen
     */
    private class SetupFlowFragmentMap extends TreeMap<SetupFragmentType, BaseSetupFlowFragment>
    {
        @Override
        public BaseSetupFlowFragment get(Object key)
        {
            // Every lookup is logged, including the repeated lookups in onKeyDown and next.
            Log.d(TAG,
                            "getting screen " +
                            key
                 );
            return super.get(key);
        }

        /**
         * Puts the fragment into the maps, using the fragmenttype as the key
         * @param fragment
         */
        public void put(BaseSetupFlowFragment fragment)
        {
            // A null fragment is ignored. A second fragment of the same type replaces the first,
            // which restoreFragmentMap relies on.
            if ( fragment != null )
            {
                super.put(fragment.getFragmentType(), fragment);
            }
        }

        /**
         * Get the previous page from the provided current page
         * @param currentType
         * @return the previous page type, or null if there is none
         */
        public SetupFragmentType previousPageType(SetupFragmentType currentType)
        {
            // Returns the greatest key strictly lower than currentType, or null when currentType
            // is the lowest.
            return lowerKey(currentType);
        }

        /**
         * Get the next page from the provided current page
         * @param currentType
         * @return the next page type, or null if there is none
         */
        public SetupFragmentType nextPageType(SetupFragmentType currentType)
        {
            // Returns the smallest key strictly higher than currentType, or null when currentType
            // is the highest, which makes next() end the wizard.
            return higherKey(currentType);
        }
    }

    /**
     * Uses the same dark theme, OK button and background as the handshake error dialog; only the
     * title and content differ.
     */
    protected void showDialog(String title, String content)
    {
        MaterialDialog.Builder mDialog = new MaterialDialog.Builder(this);
        mDialog.theme(Theme.DARK);
        mDialog.title(title);
        mDialog.content(content);
        mDialog.positiveText(getString(R.string.dialog_ok));
        mDialog.backgroundColor(getResources().getColor(R.color.dialogBackgroundColor));
        mDialog.show();
    }

    @Override
    public String getScannedQRCode()
    {
        // The scanned code is kept here across steps and saved in the instance state.
        return scannedQRCode;
    }

    @Override
    public void setScannedQRCode(String qrCode)
    {
        this.scannedQRCode = qrCode;
    }
}
