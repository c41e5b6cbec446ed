/*
 * Binds one inform-delay option row: its label, its radio button state and a divider hidden on the
 * last row. A row click flips the radio button at once and forwards the click to the adapter's
 * listener 200 ms later.
 */
package nl.daldevio.android.link.contacts.overview.delay;

import android.os.Handler;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.emergency.model.InformDelayEnum;

public class InformDelayViewHolder extends RecyclerView.ViewHolder {

    public View parent;

    public TextView inform;
    public AppCompatRadioButton selectedButton;

    private View divider;

    public InformDelayViewHolder(View itemView) {
        super(itemView);
        parent = itemView;

        inform = (TextView) parent.findViewById(R.id.informContact);
        selectedButton = (AppCompatRadioButton) parent.findViewById(R.id.selected);
        divider = parent.findViewById(R.id.divider);
    }

    public void update(InformDelayEnum inEnum, int id, boolean isSelected, final View.OnClickListener listener, boolean isLast) {
        selectedButton.setChecked(isSelected);
        // The enum tag lets the listener know which option the clicked row stands for.
        parent.setTag(inEnum);

        // Each bind replaces the row's click listener, so a recycled holder never keeps the
        // previous option's handler.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                selectedButton.setChecked(!selectedButton.isChecked());

                // Do the rest in a handler to make sure the radiobutton will tick for a bit.
                Handler handler = new Handler();

                // view is the clicked row, so the delayed listener still sees its tag.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        listener.onClick(view);
                    }
                };

                handler.postDelayed(runnable, 200);
            }
        });

        inform.setText(id);

        // INVISIBLE rather than GONE keeps the divider's space in the layout.
        divider.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
    }
}
