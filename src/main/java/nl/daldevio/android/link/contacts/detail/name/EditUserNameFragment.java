/*
 * Lets the user edit a name shown with a live count of characters left, and sends the name back to
 * the hosting activity. The old name comes from the arguments and fills the text field in
 * onCreateView, and each text change updates the counter. onResume either finishes the activity
 * when core link data or its emergency part is missing, or takes over the activity's toolbar so
 * its navigation button saves, and focuses the field with the soft keyboard. Saving sets the
 * result and finishes the activity.
 */
package nl.daldevio.android.link.contacts.detail.name;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.ui.ToolbarHelper;

public class EditUserNameFragment extends Fragment {

    private static String TAG = EditUserNameFragment.class.getSimpleName();

    /**
     * Budget for the counter; a 4-letter name shows 11 left.
     */
    public static final int MAX_CHARACTERS_IN_NAME = 15;
    private EditText userName;
    private TextView number;
    /**
     * Name shown when the editor opens; stays "" when the arguments hold no EDIT_NAME_KEY.
     */
    private String oldName;
    private Toolbar toolbar;

    public EditUserNameFragment() {
        this.oldName = "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are the launching intent's extras, set by EditUserNameActivity before the
        // fragment is committed.
        this.oldName = getArguments().getString(EditUserNameActivity.EDIT_NAME_KEY, "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_sms_emergency_user_name, container, false);

        userName = ((EditText) contentView.findViewById(R.id.userNameText));
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change, including the setText(oldName) below, so the counter is
                // right as soon as the view opens.
                number.setText(countTill15(s.toString()) + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Must be found before the next line, because setText fires onTextChanged, which writes to
        // this view.
        number = (TextView) contentView.findViewById(R.id.userNumber);
        userName.setText(oldName);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        App app = App.getInstance();

        if (app.getCoreLinkData() == null || app.getCoreLinkData().getEmergency() == null){
            getActivity().finish();
        }
        else {
            toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
            // The navigation button saves rather than just closing, so leaving this way always
            // returns the typed name; the listener is set again on each resume.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
            ToolbarHelper.setTitle(toolbar, R.string.help_contacts_edit_user_name);
            if (userName != null && getActivity() != null) {
                userName.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // This toggles the keyboard, showing it with SHOW_IMPLICIT when it is hidden.
                imm.toggleSoftInputFromWindow(userName.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }
    }

    private void save(){
        // Concatenation turns the Editable into a plain String for the result extra.
        String name = "" + userName.getText();
        Intent data = new Intent();
        data.putExtra(EditUserNameActivity.EDIT_NAME_KEY, name);
        // The caller reads the name from EDIT_NAME_KEY when the result code is
        // EDIT_NAME_RESULT_CODE.
        getActivity().setResult(EditUserNameActivity.EDIT_NAME_RESULT_CODE, data);
        getActivity().finish();
    }

    /**
     * Returns characters left as 15 minus the length: "Anna" gives 11, a 17-character name gives
     * -2, and null gives 15.
     */
    private int countTill15(String string){
        if (string != null) {
            return MAX_CHARACTERS_IN_NAME - string.length();
        }
        return MAX_CHARACTERS_IN_NAME;
    }
}
