/*
 * Holds one language row and binds it: the radio button shows whether the row is selected, the
 * text shows the code's language name in the app's locale, and the code is stored as the row's
 * tag. A click flips the radio button at once and passes the click on to the adapter's listener
 * 300 ms later.
 */
package nl.daldevio.android.link.contacts.detail.language;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Locale;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;

public class LanguageViewHolder extends RecyclerView.ViewHolder {

    public RadioButton selectedButton;
    public TextView languageView;
    public View divider;
    public View parent;
    /**
     * Read once, when the class is loaded, so names keep that locale even if App.getLocale later
     * returns another one.
     */
    static final Locale appLocale = App.getLocale();

    public LanguageViewHolder(View itemView) {
        super(itemView);
        this.parent = itemView;
        selectedButton = (RadioButton) itemView.findViewById(R.id.selected);
        divider = itemView.findViewById(R.id.divider);
        languageView = (TextView) itemView.findViewById(R.id.informContact);
    }

    public void update(String language, boolean isSelected, final View.OnClickListener listener) {
        selectedButton.setChecked(isSelected);
        // An empty country keeps only the language part; under an English app locale a code such
        // as "de" is shown as "German".
        final Locale locale = new Locale(language, "");

        languageView.setText(locale.getDisplayLanguage(appLocale));
        // The fragment's listener reads this tag to learn which language was picked.
        parent.setTag(language);

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                selectedButton.setChecked(!selectedButton.isChecked());
                // Let the radio button animation show before handling the selection
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        listener.onClick(view);
                    }
                };
                // The Handler is created on the main thread during the click; the posted runnable
                // is not cancelled if the row is recycled or the fragment goes away.
                new Handler().postDelayed(r, 300);
            }
        });
    }
}
