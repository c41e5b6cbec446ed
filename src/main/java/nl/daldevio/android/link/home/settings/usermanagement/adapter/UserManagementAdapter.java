package nl.daldevio.android.link.home.settings.usermanagement.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.user.User;

/**
 * Adapter for the user list. Every position uses the same row layout and holder.
 */
public class UserManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = UserManagementAdapter.class.getSimpleName();

    /**
     * context
     */
    private Context context;

    /**
     * list of users to show
     */
    private List<User> userList = new ArrayList<>();

    /**
     * listener for each view holder item
     */
    private View.OnClickListener listener;

    /*
     *   Types
     */
    private final int VIEW_USER_RESIDENTS = 0;

    private final int VIEW_ADD_USER_RESIDENTS = 1;

    /**
     * Adapter for user management, will contain all info needed to use the custom RecycleView for this purpose.
     *
     * @param userList list of user models to show
     * @param context  Context
     * @param listener listener for view holder clicks
     */
    public UserManagementAdapter(List<User> userList, Context context, View.OnClickListener listener) {
        this.context = context;
        this.userList = userList;
        this.listener = listener;
    }

    /**
     * create instance of user view holder
     *
     * @param parent   ViewGroup
     * @param viewType viewType
     * @return new Instance
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is a UserManagementViewHolder. The cast in
        // onBindViewHolder relies on this.
        return new UserManagementViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_user_management, parent, false));
    }

    /**
     * updated the views added to the viewholder
     *
     * @param holder   holder
     * @param position position of item to update
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((UserManagementViewHolder) holder).update(userList.get(position), listener, position == getItemCount() - 1);
    }

    /**
     * getter size of list
     *
     * @return Int
     */
    @Override
    public int getItemCount() {
        // The list must be non-null. The constructor argument replaces the initial empty list.
        return userList.size();
    }

    public List<User> getUserList() {
        return userList;
    }

    /**
     * This only swaps the reference; the caller must notify the adapter afterwards.
     */
    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

}
