/*
 * Binds one role row: it shows the role label from RoleHelper, the checked state and a divider. On
 * tap it broadcasts the role locally under the fragment's action, so the fragment can store it and
 * update the adapter.
 */
package nl.daldevio.android.link.device.contact.role.adapter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.contact.role.RoleHelper;
import nl.daldevio.android.link.device.contact.role.fragment.RoleSelectFragment;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorRole;

public class RoleSelectViewHolder extends RecyclerView.ViewHolder
{
    private TextView roleValue;
    private RadioButton button;
    private View divider;

    /**
     * One Intent per holder; each tap overwrites its role extra before sending.
     */
    private Intent appWideIntent;

    public RoleSelectViewHolder(View view)
    {
        super(view);

        this.roleValue = (TextView) view.findViewById(R.id.roomName);
        this.button = (RadioButton) view.findViewById(R.id.selected_indicator);
        this.divider = view.findViewById(R.id.divider);

        this.appWideIntent = new Intent();
        this.appWideIntent.setAction(RoleSelectFragment.ROLE_SELECT_APP_WIDE_KEY);
    }

    public void update(final ContactSensorRole role, boolean checked, boolean isLast)
    {
        this.roleValue.setText(RoleHelper.get(role));
        this.button.setChecked(checked);

        // Replaced on every bind so the captured role matches the role this recycled holder now
        // shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks this row at once; the previously checked row is cleared only when the
                // broadcast reaches the fragment and it calls setSelectedRole.
                button.setChecked(true);
                appWideIntent.putExtra(RoleSelectFragment.ROLE_SELECT_KEY, role);
                LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(appWideIntent);
            }
        });

        // INVISIBLE rather than GONE, so the last row keeps the divider's space.
        this.divider.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
    }
}
