/*
 * Collects the new user's email, the first page of the add-user flow. Views are bound in
 * onCreateView, while texts and click listeners are applied in updateView on every resume. The
 * keyboard's done action and the next button run the same validation. A valid address is passed in
 * the arguments of a new role page, which the host activity loads. An invalid one shows an error
 * text. After each resume the field is tapped programmatically so the keyboard comes up.
 */
package nl.daldevio.android.link.home.settings.usermanagement.add;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.BaseActivity;
import nl.daldevio.android.link.util.Utils;

public class UserManagementAddEmailFragment extends Fragment {

    /**
     * Bundle key for the email, shared with the role and finish pages.
     */
    public static final String ARGUMENT_USER_EMAIL = "argument_user_email";

    private ImageButton backButton;
    private EditText editText;
    private AppCompatButton    nextButton;
    private TextView header;
    private TextView description;
    private AppCompatTextView errorText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_home_settings_users_add_email, container, false);

        header = (TextView) v.findViewById(R.id.setupTopBarTitle);
        description = (TextView) v.findViewById(R.id.description);
        editText = (EditText) v.findViewById(R.id.editText);
        // The done action forwards to the next button's click. Both paths therefore validate in
        // one place, and the button's listener is in place by the time the user can type.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for other actions leaves them to the default IME handling.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    nextButton.performClick();
                    return true;
                }
                return false;
            }
        });

        errorText = (AppCompatTextView) v.findViewById(R.id.errorText);
        nextButton = (AppCompatButton) v.findViewById(R.id.nextButton);
        backButton = (ImageButton) v.findViewById(R.id.setupBackButton);



        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // updateView runs on every resume, so its listeners and texts are reapplied each time the
        // page returns to the foreground.
        updateView();
        showKeyboard(editText);
    }

    private void updateView() {
        header.setVisibility(View.VISIBLE);
        header.setText(R.string.users_management_adding_header);
        description.setText(R.string.users_management_adding_email_description);
        editText.setHint(R.string.setup_email_hint_edittext);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerValidation();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * After 200 ms, checks that the host is a BaseActivity that is still running, so nothing is
     * dispatched to a stopped screen. It then sends a synthetic down and up touch at x = view
     * width, y = 0. The field reacts as if tapped, taking focus and bringing up the soft keyboard.
     */
    protected void showKeyboard(final View view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity() instanceof BaseActivity && ((BaseActivity)getActivity()).isRunning()) {
                    if (view!=null) {
                        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, view.getWidth(), 0, 0));
                        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getWidth(), 0, 0));
                    }
                }
            }
        },200);
    }

    private void triggerValidation() {
        // The keyboard is closed before validation, so the error text or the next page is not
        // covered.
        Utils.closeKeyboard(getActivity(), editText);

        if (Utils.isValidEmail(getTextFromEditText())) {
            nextStep();
        }
        else{
            showErrorInvalidEmail();
        }
    }

    public String getTextFromEditText(){
        return editText.getText().toString();
    }

    private void showErrorInvalidEmail() {
        // The error stays visible until this page is replaced, and a later valid entry does not
        // hide it.
        errorText.setText(R.string.setup_flow_typing_email_invalid_error);

        errorText.setVisibility(View.VISIBLE);
    }

    private void nextStep(){
        // Does nothing unless attached to the add activity, whose loadContent does the swap.
        if (getActivity() != null && getActivity() instanceof UserManagementAddActivity) {
            Bundle bundle = new Bundle();
            // The email is stored as a Serializable String, which the next page reads back with
            // getString.
            bundle.putSerializable(ARGUMENT_USER_EMAIL, getTextFromEditText());

            UserManagementAddRoleFragment ACUserEditFragment = new UserManagementAddRoleFragment();
            ACUserEditFragment.setArguments(bundle);

            ((UserManagementAddActivity) getActivity()).loadContent(ACUserEditFragment, false, false);

        }
    }
}
