/*
 * Lets the user change their account name. The edit field is prefilled from the
 * "current_user_name_key" argument, and the done button or the keyboard's done action runs the
 * check. A name shorter than 3 characters shows an inline error, and an unchanged name just
 * navigates back. Any other name shows a progress dialog and sends an edit request using the
 * gateway connection's username and hashed password. On success the fragment navigates back; on
 * failure a retry dialog runs the same path again. The progress dialog is dismissed on pause, and
 * after each resume the keyboard is opened by a synthetic tap on the field.
 */
package nl.daldevio.android.link.user.account.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.BaseActivity;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;

public class UserAccountEditNameFragment extends Fragment
{
    private static final String TAG = "UserAccountEditNameFragment";

    private Toolbar toolbar;
    private ImageView icon;
    private AppCompatTextView title;
    private AppCompatTextView errorText;
    private AppCompatEditText editText;
    private AppCompatButton doneButton;
    private MaterialDialog progress;

    /**
     * Stays null when no argument is given; the field then starts empty, and any valid name counts
     * as changed, so the request is sent.
     */
    private String currentUserNameValue;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.fragment_user_account_edit_name, container, false );

        icon = (ImageView) view.findViewById( R.id.icon );
        title = (AppCompatTextView) view.findViewById( R.id.title );
        errorText = (AppCompatTextView) view.findViewById( R.id.errorText );
        editText = (AppCompatEditText) view.findViewById( R.id.editText );
        // The keyboard's done action goes through doneButton.performClick, so it uses the same
        // path as a button press. doneButton is assigned after this listener, but the listener
        // reads it only when the action fires, after onCreateView has returned.
        editText.setOnEditorActionListener( new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction( TextView textView, int actionId, KeyEvent keyEvent )
            {
                if( actionId == EditorInfo.IME_ACTION_DONE )
                {
                    //click on done
                    doneButton.performClick();
                    return true;
                }

                // Other actions return false so the field's default handling still applies.
                return false;
            }
        } );

        doneButton = (AppCompatButton) view.findViewById( R.id.doneButton );
        doneButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                editUserName();
            }
        } );

        if( getArguments() != null && getArguments().containsKey( "current_user_name_key" ) )
        {
            currentUserNameValue = getArguments().getString( "current_user_name_key" );
        }

        // toolbar
        toolbar = (Toolbar) view.findViewById( R.id.toolbar );
        toolbar.setNavigationOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // handle navigation button as a back button to pop our stack
                getActivity().onBackPressed();
            }
        } );

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume and resets the field to currentUserNameValue, so text typed before
        // a pause is replaced.
        updateView();

        //Show keyboard
        showKeyboard( editText );
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Dismisses the dialog so it is not left showing after the fragment leaves the foreground.
        dismissProgressDialog();
    }

    private void updateView()
    {
        icon.setImageResource( R.drawable.ic_user_tab_inactive );
        title.setText( R.string.receiver_name_label );

        editText.setText( currentUserNameValue );
    }

    private void editUserName()
    {
        if( getActivity() != null )
        {
            // Counts the raw text without trimming: "ab" (2) is rejected, while three spaces pass.
            // The same minimum of 3 is passed into the error message.
            if( editText.getText().toString().length() >= 3 )
            {
                // Exact, case-sensitive comparison: "Ann" and "ann" count as different, so a
                // request is sent.
                if( editText.getText().toString().equals( currentUserNameValue ) )
                {
                    //If the name is not different from the current one, just navigate back
                    hideSoftInputKeyboard();
                    getActivity().onBackPressed();
                }
                else
                {
                    // request change of the account name
                    showProgressDialog();

                    // The existing username and hashed password authenticate the request; the new
                    // name is the third argument.
                    GatewayConnection gwc = App.getInstance().getGatewayConnection();
                    EasyOnlineRequestHandler.editAccountInformation(
                            gwc.getUsername(), gwc.getHashedPassword(), editText.getText().toString(),
                            new Response.Listener()
                            {
                                @Override
                                public void onResponse( Object response )
                                {
                                    dismissProgressDialog();
                                    //Name change successful
                                    if( getActivity() != null )
                                    {
                                        getActivity().onBackPressed();
                                    }
                                }
                            },
                            new Response.ErrorListener()
                            {
                                @Override
                                public void onErrorResponse( VolleyError volleyError )
                                {
                                    dismissProgressDialog();
                                    Log.d( TAG, "Error Edit Account Information" );
                                    // The dialog method checks for an attached activity itself.
                                    showErrorEditAccountInformationDialog();
                                }
                            }
                    );
                }
            }
            else
            {
                showErrorInvalidUserName();
            }
        }
    }

    private void showProgressDialog()
    {
        if( getActivity() != null )
        {
            // The dialog is not cancelable, so the user can't dismiss it while the request runs;
            // only the latest dialog is kept in progress.
            MaterialDialog.Builder builder = new MaterialDialog.Builder( getActivity() );
            builder.theme( Theme.DARK )
                    .content( R.string.settings_load_text )
                    .progress( true, 0 )
                    .backgroundColor( getResources().getColor( R.color.dialogBackgroundColor ) )
                    .cancelable( false );
            progress = builder.show();
        }
    }

    private void dismissProgressDialog()
    {
        if( progress != null )
        {
            // Only null is checked, so pause and the response callbacks may all call this.
            progress.dismiss();
        }
    }

    private void showErrorInvalidUserName()
    {
        // Uses getActivity without a null check; it is reached only from inside editUserName's
        // activity check.
        errorText.setText( getActivity().getResources().getString( R.string.setup_flow_user_create_name_invalid_error, 3 ) );
        errorText.setVisibility( View.VISIBLE );
    }

    private void showErrorEditAccountInformationDialog()
    {
        if( getActivity() != null )
        {
            new MaterialDialog.Builder( getActivity() )
                    .theme( Theme.DARK )
                    .backgroundColor( getActivity().getResources().getColor( R.color.dialogBackgroundColor ) )
                    .title( R.string.dialog_title_setup_link_server_error )
                    .content( R.string.dialog_message_setup_link_generic_request_error )
                    .cancelable( false )
                    .positiveText( R.string.dialog_retry )
                    .onPositive( new MaterialDialog.SingleButtonCallback()
                    {
                        @Override
                        public void onClick( @NonNull MaterialDialog dialog, @NonNull DialogAction which )
                        {
                            // Retry runs the whole check-and-request path again with the field's
                            // current text.
                            editUserName();
                        }
                    } )
                    .negativeText( R.string.dialog_close )
                    .onNegative( new MaterialDialog.SingleButtonCallback()
                    {
                        @Override
                        public void onClick( @NonNull MaterialDialog dialog, @NonNull DialogAction which )
                        {
                            dialog.dismiss();
                        }
                    } )
                    .show();
        }
    }

    /**
     * Runs 200 ms later on the calling thread's looper, which is the main thread when called from
     * onResume. It acts only while the activity is a BaseActivity reporting isRunning and the view
     * is non-null.
     */
    protected void showKeyboard( final View view )
    {
        Handler handler = new Handler();
        handler.postDelayed( new Runnable()
        {
            public void run()
            {
                if( getActivity() instanceof BaseActivity && ( (BaseActivity) getActivity() ).isRunning() && view != null )
                {
                    long now = SystemClock.uptimeMillis();
                    // A down and an up event sharing one timestamp, at x equal to the view's width
                    // and y 0, form a tap on the field's top-right edge that focuses it and brings
                    // up the keyboard.
                    view.dispatchTouchEvent( MotionEvent.obtain( now, now, MotionEvent.ACTION_DOWN, view.getWidth(), 0, 0 ) );
                    view.dispatchTouchEvent( MotionEvent.obtain( now, now, MotionEvent.ACTION_UP, view.getWidth(), 0, 0 ) );
                }
            }
        }, 200 );
    }

    private void hideSoftInputKeyboard()
    {
        if( getActivity() != null )
        {
            InputMethodManager imm = (InputMethodManager) getActivity().
                    getSystemService( Context.INPUT_METHOD_SERVICE );
            // Hides the keyboard attached to the edit field's window before leaving.
            imm.hideSoftInputFromWindow( editText.getWindowToken(), 0 );
        }
    }
}
