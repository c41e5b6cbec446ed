/*
 * Binds an array of language codes to rows of a RecyclerView, checking the radio button of the row
 * whose code equals the current language and handing the same click listener to every row. The
 * selection is held only as a string, and setCurrentLanguage does not refresh any row, so whoever
 * changes it must notify the adapter afterwards.
 */
package nl.daldevio.android.link.contacts.detail.language;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageViewHolder> {

    private Context context;

    private String[] languages;

    private String currentLanguage;

    private View.OnClickListener clickListener;

    private static final String TAG = "LanguageAdapter";

    public LanguageAdapter(Context context, String[] languages, String currentLanguage, View.OnClickListener clickListener) {
        this.context = context;
        this.languages = languages;
        this.currentLanguage = currentLanguage;
        this.clickListener = clickListener;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Rows use the list_row_inform_delay layout; LanguageViewHolder looks up its radio button,
        // text and divider in it.
        View v = inflater.inflate(R.layout.list_row_inform_delay, parent, false);
        return new LanguageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        holder.update(languages[position], currentLanguage.equals(languages[position]), clickListener);
        // Only the last row hides its divider; with three languages, positions 0 and 1 show it and
        // position 2 does not.
        holder.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return languages.length;
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public void setCurrentLanguage(String currentLanguage) {
        this.currentLanguage = currentLanguage;
    }
}
