/*
 * Feeds a RecyclerView with one row per help contact, followed by one extra trailing row.
 * getItemViewType picks the row type by position, and onCreateViewHolder inflates the matching
 * layout and holder. onBindViewHolder fills contact rows and wires the add row to the shared click
 * listener. The trailing row is an "add" row below four contacts and a "full" row at four or more.
 */
package nl.daldevio.android.link.contacts.overview.contacts;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.contacts.overview.HelpContactsFragment;
import nl.daldevio.android.link.library.easyonline.v1.contacts.model.HelpContactModel;

public class HelpContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "HelpContactsAdapter";

    private Context context;
    private PhoneNumberUtil util;
    private HelpContactsFragment helpContactsFragment;
    private View.OnClickListener listener;

    private List<HelpContactModel> contacts = new ArrayList<>();

    private final int VIEW_HELP_CONTACTS = 0;
    private final int VIEW_ADD_HELP_CONTACTS = 1;
    private final int VIEW_FULL_HELP_CONTACTS = 2;
    /**
     * Contact count at which the add row is replaced by the full row.
     */
    private final int MAX_CONTACTS = 4;

    /**
     * Builds one phone number formatter up front so every contact row reuses it. The list is held
     * by reference, not copied, so outside changes show up on the next bind.
     */
    public HelpContactsAdapter(List<HelpContactModel> contacts, Context context, View.OnClickListener listener) {
        util = PhoneNumberUtil.createInstance(context);
        this.contacts = contacts;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_HELP_CONTACTS) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.list_row_help_contact, parent, false);
            vh = new HelpContactsViewHolder(v);
        } else if (viewType == VIEW_FULL_HELP_CONTACTS) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.list_row_help_contacts_full, parent, false);
            vh = new FullHelpContactsViewHolder(v);
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.list_row_help_contacts_add, parent, false);
            vh = new AddHelpContactViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == VIEW_HELP_CONTACTS) {
            HelpContactsViewHolder hcvh = (HelpContactsViewHolder) holder;
            HelpContactModel model = contacts.get(position);

            hcvh.update(model, util, listener);
        } else if (viewType == VIEW_ADD_HELP_CONTACTS) {
            AddHelpContactViewHolder ahcvh = (AddHelpContactViewHolder) holder;
            ahcvh.update(listener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_HELP_CONTACTS;

        // Only the last position is special. Example: three contacts give four items; position 3
        // is last and 3 < 4 yields the add row. Four contacts make position 4 the full row. An
        // empty list shows just the add row at position 0.
        if (position == getItemCount() - 1) {
            if (contacts.size() >= MAX_CONTACTS) {
                viewType = VIEW_FULL_HELP_CONTACTS;
            } else {
                viewType = VIEW_ADD_HELP_CONTACTS;
            }
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        // The plus one is the trailing add or full row, which is why position indexes into
        // contacts only below size().
        return contacts.size() + 1;
    }

    public List<HelpContactModel> getContacts() {
        return contacts;
    }

    /**
     * Replaces the list without notifying the RecyclerView; callers must trigger a refresh
     * themselves.
     */
    public void setContacts(List<HelpContactModel> contacts) {
        this.contacts = contacts;
    }
}
