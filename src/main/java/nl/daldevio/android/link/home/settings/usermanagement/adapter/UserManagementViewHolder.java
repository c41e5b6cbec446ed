package nl.daldevio.android.link.home.settings.usermanagement.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.link.user.User;

/**
 * Holder for each child view item
 */

public class UserManagementViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = UserManagementViewHolder.class.getSimpleName();

    /**
     * parent view of the holder
     */
    public View parent;

    /**
     * text view for user name
     */
    public TextView name;

    /**
     * text view for role
     */
    public TextView role;

    /**
     * arrow image shown for a loaded user
     */
    public ImageView rightArrow;

    /**
     * spinner for loading
     */
    public ProgressBar spinner;

    /**
     * divider view between items
     */
    public View divider;

    /**
     * Init holder
     *
     * @param itemView view
     */
    public UserManagementViewHolder(View itemView) {

        super(itemView);
        parent = itemView;
        name = (TextView) itemView.findViewById(R.id.contactName);
        role = (TextView) itemView.findViewById(R.id.contactNumber);
        rightArrow = (ImageView) itemView.findViewById(R.id.rightArrow);
        spinner = (ProgressBar) itemView.findViewById(R.id.spinner);
        divider = itemView.findViewById(R.id.divider);
    }

    /**
     * Update the holder's views
     * 1) set the tag and the onClickListener for this item
     * 2) if the user is loaded, show its name (or e-mail) and role with the arrow
     * 3) otherwise show the loading text with the spinner
     * 4) if the item is the last item set the divider invisible
     *
     * @param user user
     * @param listener listener for click events on this view holder
     * @param isLastItem is last item, will set the divider to invisible
     */
    public void update(final User user, final View.OnClickListener listener, boolean isLastItem) {

        // The tag holds the user, possibly null, so the shared listener can tell which user was
        // tapped. It is set even while the row is loading, so the listener may receive a user
        // without an e-mail.
        parent.setTag(user);
        parent.setOnClickListener(listener);

        // key is assigned exactly once in each branch below.
        final String key;
        final String s;

        // a user with an e-mail address is considered loaded
        if (null != user && null != user.getEmail()) {

            // For example, a user with a null or empty name is shown by e-mail address.
            final String name2Call;
            // add user name, falling back to the e-mail address
            name2Call = (null == user.getName() || user.getName().isEmpty()) ? user.getEmail() : user.getName();

            // add role
            key = (null != user.getEmail()
                    && user.getEmail().equals(App.getInstance().getGatewayConnection().getUsername()))
                    ? parent.getResources().getString(R.string.users_management_role_current_owner_text)
                    : parent.getResources().getString(R.string.users_management_role_owner_text);

            // By now the role text reads current owner when the e-mail equals the gateway
            // connection's username, and owner for everyone else.
            this.name.setText(name2Call);
            this.role.setText(key);

            // Each branch sets all three visibilities, so a recycled row never keeps the other
            // state's arrow or spinner.
            this.role.setVisibility(View.VISIBLE);
            this.rightArrow.setVisibility(View.VISIBLE);
            this.spinner.setVisibility(View.GONE);


            // no data available yet, item will be loading
        } else {

            // show the loading text
            key = parent.getResources().getString(R.string.settings_load_text);

            // Four dots are appended to the loading text from resources.
            s = key + " ....";

            this.name.setText(s);
            // GONE removes the role line so that the loading text fills the row.
            this.role.setVisibility(View.GONE);
            this.rightArrow.setVisibility(View.GONE);
            this.spinner.setVisibility(View.VISIBLE);
        }

        // INVISIBLE keeps the last row's height equal to the others while hiding its divider.
        this.divider.setVisibility(isLastItem ? View.INVISIBLE : View.VISIBLE);

    }
}
