/*
 * Backs a RecyclerView with one radio row per role in the roles array and tracks which role is
 * checked. Binding compares each row's role to selectedRole, and setSelectedRole changes that
 * field and asks the list to redraw only the rows affected. The holders broadcast clicks, which
 * come back to this adapter through the fragment.
 */
package nl.daldevio.android.link.device.contact.role.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorRole;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

public class RoleSelectAdapter extends RecyclerView.Adapter<RoleSelectViewHolder>
{
    private static final String TAG = RoleSelectAdapter.class.getSimpleName();

    private List<RoomModel> rooms = new ArrayList<>();
    /**
     * Unknown has no row in roles, so no row shows as checked until setSelectedRole is given Door
     * or Window.
     */
    private ContactSensorRole selectedRole = ContactSensorRole.Unknown;

    /**
     * The array order fixes row positions: Door is row 0 and Window row 1, and the lookup below
     * relies on the same order.
     */
    private ContactSensorRole[] roles = {ContactSensorRole.Door,
                                         ContactSensorRole.Window};

    public RoleSelectAdapter(List<RoomModel> rooms)
    {
        this.rooms = rooms;
    }

    @Override
    public RoleSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_single_select, parent, false);
        return new RoleSelectViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RoleSelectViewHolder holder, int position)
    {
        boolean isSelected = selectedRole == roles[position];
        // With two roles only position 1 is last, which the holder uses to hide its divider.
        boolean isLast = position == roles.length - 1;

        Log.v(TAG, "Role " + roles[position] + " = selected " + isSelected);
        holder.update(roles[position], isSelected, isLast);
    }

    @Override
    public int getItemCount()
    {
        return roles.length;
    }


    public void setSelectedRole(ContactSensorRole selectedRole) {

        Log.v(TAG, "setting new selected" + selectedRole);
        // The position is read before and after the field changes, so the rows that held the old
        // and the new role are both redrawn.
        int currentSelectedPosition = getCurrentSelectedPosition();
        this.selectedRole = selectedRole;
        int newSelectedPosition = getCurrentSelectedPosition();

        // -1 means the role had no row, for example Unknown, so there is nothing to redraw.
        if (currentSelectedPosition != -1) {
            notifyItemChanged(currentSelectedPosition);
        }
        if (newSelectedPosition != -1) {
            notifyItemChanged(newSelectedPosition);
        }
    }

    /**
     * Linear search for the index of selectedRole; for example, Window gives 1 and Unknown gives
     * -1.
     */
    private int getCurrentSelectedPosition() {

        for (int i = 0; i < roles.length; i++) {
            if (roles[i] == selectedRole) {
                return i;
            }
        }

        return -1;
    }
}
