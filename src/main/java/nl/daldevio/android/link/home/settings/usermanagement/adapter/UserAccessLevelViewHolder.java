package nl.daldevio.android.link.home.settings.usermanagement.adapter;

import android.os.Handler;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import nl.daldevio.android.link.R;

/**
 * Holder for each child view item
 */
public class UserAccessLevelViewHolder extends RecyclerView.ViewHolder {

    /**
     * parent view of the holder
     */
    public View parent;

    /**
     * text view showing the role name
     */
    public TextView role;

    /**
     * radio button showing whether this role is selected
     */
    public AppCompatRadioButton selectedButton;

    /**
     * divider view between items
     */
    public View divider;

    /**
     * Init holder
     * @param itemView view
     */
    public UserAccessLevelViewHolder(View itemView) {

        super(itemView);
        parent = itemView;
        role = (TextView) itemView.findViewById(R.id.informContact);
        selectedButton = (AppCompatRadioButton) itemView.findViewById(R.id.selected);
        divider = itemView.findViewById(R.id.divider);
    }

    /**
     * Update the holder's views
     * @param accessLevel access level key
     * @param isSelected if this access level is selected
     * @param listener listener for click events on this view holder
     * @param isLastItem is the last item in the list
     */
    public void update(final String accessLevel, boolean isSelected, final View.OnClickListener listener, boolean isLastItem) {

        String key = "";

        // Known keys map to localized text, and any other key is shown as is.
        switch ( accessLevel ) {
            case "owner":
                key = parent.getResources().getString(R.string.users_management_role_owner_text);
                break;
            case "resident":
                key = parent.getResources().getString(R.string.users_management_role_resident_text);
                break;
            default:
                key = accessLevel;
                break;
        }

        role.setText(key);

        selectedButton.setChecked(isSelected);
        // The tag carries the raw key, so the shared listener can read the tapped role from the
        // view.
        parent.setTag(accessLevel);

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The button flips at once for visual feedback, before the listener is called.
                selectedButton.setChecked(!selectedButton.isChecked());
                // Delay the callback briefly so the radio button change is visible
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        listener.onClick(v);
                    }
                };

                // The Handler binds to the looper of the click's thread, the UI thread, so the
                // listener runs there too. Every tap posts its own callback, so two quick taps
                // call the listener twice.
                Handler myHandler = new Handler();
                myHandler.postDelayed(myRunnable, 150);
            }
        });

        // INVISIBLE rather than GONE keeps the last row the same height as the others.
        divider.setVisibility(isLastItem ? View.INVISIBLE : View.VISIBLE);
    }
}
