package nl.daldevio.android.link.home.settings.usermanagement.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import nl.daldevio.android.link.R;

/**
 * Holder for the "add user" item in the user management list.
 */
public class AddUserManagementViewHolder extends RecyclerView.ViewHolder {

    /** parent view of this item */
    public View parent;

    /** text view showing the add user label */
    public TextView addUser;

    /**
     * init holder
     *
     * @param itemView init this holder
     */
    public AddUserManagementViewHolder(View itemView) {

        super(itemView);
        parent = itemView;
        addUser = (TextView) itemView.findViewById(R.id.addHelpContacts);
        // The label is set once at creation because it does not vary per bind.
        addUser.setText(R.string.users_management_adding_text);
    }

    /**
     * update this holder
     *
     * @param onClickListener listener for clicks on this item
     */
    public void update(View.OnClickListener onClickListener) {
        // The listener is set on the whole row, not only on the label, and is replaced on every
        // bind.
        parent.setOnClickListener(onClickListener);
    }


}
