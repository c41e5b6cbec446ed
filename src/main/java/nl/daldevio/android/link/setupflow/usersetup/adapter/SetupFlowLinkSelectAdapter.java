/*
 * Feeds a RecyclerView with one row per AuthGatewayModel, plus an optional trailing add-new row
 * that appears only when a new-link click listener was passed in. Item count, view type and
 * divider choice all derive from getLastPosition, so the extra row always sits at the end. Link
 * rows carry their model as the view tag, which lets one shared click listener tell which gateway
 * was tapped.
 */
package nl.daldevio.android.link.setupflow.usersetup.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayModel;

public class SetupFlowLinkSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SetupFlowLinkSelectAdapter";
    /**
     * View-type ids returned by getItemViewType and checked again in onCreateViewHolder.
     */
    private static final int EXISTING_LINK_ROW = 0;
    private static final int NEW_LINK_ROW = 1;

    private AuthGatewayModel[] links;
    private View.OnClickListener linkItemClickListener;
    private View.OnClickListener newLinkItemClickListener;
    private Context context;

    /**
     * Leaves newLinkItemClickListener null, so an adapter built this way never shows the add-new
     * row; a null gateway array becomes an empty one.
     */
    public SetupFlowLinkSelectAdapter(AuthGatewayModel[] gateways, Context context, View.OnClickListener linkItemClickListener) {
        links = new AuthGatewayModel[0];

        if (gateways != null) {
            links = gateways;
        }

        this.context = context;
        this.linkItemClickListener = linkItemClickListener;
    }

    /**
     * A non-null newLinkItemClickListener adds the trailing add-new row to the item count.
     */
    public SetupFlowLinkSelectAdapter(AuthGatewayModel[] gateways, Context context, View.OnClickListener linkItemClickListener,
                                      View.OnClickListener newLinkItemClickListener) {

        links = new AuthGatewayModel[0];

        if(gateways != null) {
            links = gateways;
        }

        this.context = context;
        this.linkItemClickListener = linkItemClickListener;
        this.newLinkItemClickListener = newLinkItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: three links with the listener set give four items; position 3 is the add-new
        // row and positions 0 to 2 map straight onto links.
        if(position == getLastPosition() && newLinkItemClickListener != null) {
            return NEW_LINK_ROW;
        }
        else {
            return EXISTING_LINK_ROW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder returnObject;

        if(viewType == NEW_LINK_ROW) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            returnObject = new SetupFlowNewLinkHolder(LayoutInflater.from(context).inflate(R.layout.list_row_room_add, parent, false));
        }
        else {
            returnObject = new SetupFlowLinkViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_link_select_new, parent, false));
        }

        return returnObject;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof SetupFlowNewLinkHolder) {
            SetupFlowNewLinkHolder newLinkHolder = (SetupFlowNewLinkHolder) holder;

            newLinkHolder.parent.setOnClickListener(newLinkItemClickListener);

        }
        else if(holder instanceof SetupFlowLinkViewHolder){
            AuthGatewayModel model = links[position];

            SetupFlowLinkViewHolder linkViewHolder = (SetupFlowLinkViewHolder) holder;

            // Holders are recycled, so the name is hidden again before binding; it only becomes
            // visible below when this model has a name.
            linkViewHolder.setInitialState();

            // sets the available link data
            if (model.getIdentifier() != null) {
                linkViewHolder.linkIdentifier.setVisibility(View.VISIBLE);
                linkViewHolder.linkIdentifier.setText(model.getIdentifier());
            }
            else {
                linkViewHolder.linkIdentifier.setVisibility(View.GONE);
                linkViewHolder.linkIdentifier.setText(null);
            }

            if (model.getName() != null) {
                linkViewHolder.linkName.setVisibility(View.VISIBLE);
                linkViewHolder.linkName.setText(model.getName());
            }

            // sets the click listener
            linkViewHolder.parent.setTag(model);
            // The model set as tag just above lets the shared listener find the tapped gateway
            // through getTag().
            linkViewHolder.parent.setOnClickListener(linkItemClickListener);

            // shows or hides the divider
            linkViewHolder.divider.setVisibility((getLastPosition() == position) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        int returnCount = links.length;

        // shows the new link option if the click listener is set
        if(newLinkItemClickListener != null) {
            returnCount++;
        }

        return returnCount;
    }

    public int getLastPosition() {
        // Returns -1 for an empty list without the add-new row. When that row exists it is the
        // last position, so every link row keeps its divider; otherwise only the final link row
        // hides it.
        return getItemCount()-1;
    }

    public AuthGatewayModel[] getLinks() {
        // Returns the adapter's own array, not a copy.
        return links;
    }

    public void setLinks(AuthGatewayModel[] links) {
        // Replaces the array without notifying the RecyclerView; shown rows change only after a
        // notify call.
        this.links = links;
    }
}
