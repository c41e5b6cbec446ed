package nl.daldevio.android.link.home.settings.usermanagement.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import nl.daldevio.android.link.R;

/**
 * Adapter for the user access level selection list.
 */
public class UserAccessLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These keys fix the row order, owner first, and must match the cases the holder turns into
     * display text.
     */
    private List<String> roleList = Arrays.asList("owner", "resident");

    /** current selected value */
    private String selected;
    /**
     * Context
     */
    private Context context;

    /**
     * listener for clicks on a role item
     */
    private View.OnClickListener listener;

    /**
     * selection
     * @param selected String
     * @param context Context
     * @param listener OnClickListener
     */
    public UserAccessLevelAdapter(String selected, Context context, View.OnClickListener listener) {
        this.selected = selected;
        this.context = context;
        this.listener = listener;
    }

    /**
     * create instance of access level view holder
     * @param parent ViewGroup
     * @param viewType viewType
     * @return new Instance
     */
    @Override
    public UserAccessLevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the context given to the constructor, not the parent's.
        return new UserAccessLevelViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_inform_delay, parent, false));
    }

    /**
     * updated the views added to the viewholder
     * @param holder holder
     * @param position position of item to update
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UserAccessLevelViewHolder userManagementViewHolder = (UserAccessLevelViewHolder) holder;
        final String key = roleList.get(position);

        // selected must be non-null. Only the row whose key equals it is checked, and if it
        // matches neither key no row is checked. The divider is hidden on the last row.
        userManagementViewHolder.update(key, selected.equals(key), listener, position == getItemCount() - 1);
    }

    /**
     * getter size of list
     * @return Int
     */
    @Override
    public int getItemCount() {
        return roleList.size();
    }

    public String getSelected() {
        return selected;
    }

    /**
     * This does not rebind; notify the adapter to move the check.
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }
}
