/*
 * Shows the supported languages as a non-scrolling list and returns the tapped one to the hosting
 * activity. The preselected code comes in through setArguments, onCreateView builds the adapter
 * around it, and a row click updates the adapter, sets the activity's result and finishes it.
 * onResume closes the screen when the app's core link data or its emergency part is missing.
 */
package nl.daldevio.android.link.contacts.detail.language;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.ui.ScrollableLinearLayoutManager;

public class LanguageFragment extends Fragment {
    private static String TAG = LanguageFragment.class.getSimpleName();
    /**
     * Static, so the resource array is read by the first onCreateView and reused by every later
     * instance in the same process.
     */
    private static String[] languages;
    private String currentLanguage;
    /**
     * Code checked when the list opens; overwritten with the argument value in setArguments.
     */
    private String providedLanguage = "";
    private RecyclerView languagesView;
    private LanguageAdapter languagesAdapter;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // LanguageActivity sets the arguments before committing the fragment, so this value is in
        // place before onCreateView hands it to the adapter.
        providedLanguage = getArguments().getString(LanguageActivity.LANGUAGE_SELECT_KEY);
        Log.d(TAG, "provided language = " + providedLanguage);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_sms_emergency_language, container, false);

        if(languages == null) {
            languages = inflater.getContext().getResources().getStringArray(R.array.helpContactsSupportedLanguages);
        }

        ScrollableLinearLayoutManager scrollableLinearLayoutManager = new ScrollableLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // With auto-measure on and vertical scrolling off, the list is sized to all its rows and
        // never scrolls itself.
        scrollableLinearLayoutManager.setAutoMeasureEnabled(true);
        scrollableLinearLayoutManager.setCanScrollVertically(false);

        languagesView = (RecyclerView) contentView.findViewById(R.id.listSelectLanguage);
        languagesAdapter = new LanguageAdapter(getActivity(), languages, providedLanguage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the language code stored on the row by LanguageViewHolder.update.
                currentLanguage = (String)view.getTag();
                languagesAdapter.setCurrentLanguage(currentLanguage);
                // setCurrentLanguage does not refresh rows, so this redraw is what moves the check
                // to the tapped row.
                languagesAdapter.notifyDataSetChanged();
                save();
            }
        });
        languagesView.setAdapter(languagesAdapter);
        languagesView.setLayoutManager(scrollableLinearLayoutManager);
        languagesView.setHasFixedSize(true);

        return contentView;
    }

    private void save(){
        // The click reaches here 300 ms after the tap through the holder's Handler, when the
        // fragment may already be detached and getActivity return null.
        if(getActivity() != null ) {
            Intent data = new Intent();
            data.putExtra(LanguageActivity.LANGUAGE_SELECT_KEY, currentLanguage);
            getActivity().setResult(LanguageActivity.LANGUAGE_SELECT_RESULT, data);
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        App app = App.getInstance();

        if (app.getCoreLinkData() == null || app.getCoreLinkData().getEmergency() == null){
            getActivity().finish();
        }
    }
}
