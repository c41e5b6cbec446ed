/*
 * Feeds a list of scheduled jobs to a RecyclerView, one row per job. Every position uses one view
 * type and one layout, and each row gets a ScheduledJobViewHolder. Binding fills the subject with
 * the device name, fills the event with the next occurrence from ScheduledJobUtils and sets one
 * fixed icon. The card replaces the list through setItems and then notifies the adapter itself.
 * Two inner maps turn a notification flag into an icon or a text resource and fall back to a
 * default for other keys.
 */
package nl.daldevio.android.link.home.cards.upcomingtimers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.data.DeviceDataResourceHelper;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.home.model.card.upcomingtimers.ScheduledJobElementModel;
import nl.daldevio.android.link.timer.ScheduledJobUtils;

public class ItemsAdapter extends RecyclerView.Adapter<ItemHolder> {
    protected static final String TAG = "ItemsAdapter";

    protected static final int VIEW_ITEM_SCHEDULED_JOB = 0;
    protected static final int VIEW_ITEM_RECEIVER = 1;
    protected static final int VIEW_ITEM_GENERIC = 2;


    /**
     * The constructor and setItems replace this list with the caller's own reference, not a copy.
     * The list must be non-null, because getItemCount calls size on it.
     */
    protected List<ScheduledJobElementModel> items = new ArrayList<>();
    protected Context context;

    private NotificationStateIconMap notificationIconMap = new NotificationStateIconMap();
    private NotificationStateTextMap notificationTextMap = new NotificationStateTextMap();

    public ItemsAdapter(List<ScheduledJobElementModel> listItems, Context context) {
        this.items = listItems;
        this.context = context;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context)
                    .inflate(R.layout.list_row_upcoming_timers_row, parent, false);

        return new ScheduledJobViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        ScheduledJobElementModel item = items.get(position);

        if(holder != null && holder instanceof ScheduledJobViewHolder) {

            // A null entry keeps whatever subject and event text the recycled holder showed
            // before, but the event is still made visible below.
            if(item != null) {
                holder.subject.setText(item.getDeviceName());
                holder.subject.setVisibility(View.VISIBLE);
                holder.event.setText(ScheduledJobUtils.jobDescribeNextOccurence(item));
            }

            holder.event.setVisibility(View.VISIBLE);
            // Every row gets the room-details icon of the HWLed2Ch device type, whatever the job
            // is.
            holder.icon.setImageResource(DeviceDataResourceHelper.getDataResource(DeviceTypeEnum.HWLed2Ch).getRoomDetailsIconResource());

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public List<ScheduledJobElementModel> getItems() {
        return items;
    }

    public void setItems(List<ScheduledJobElementModel> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one view type, so onCreateViewHolder can ignore viewType.
        return VIEW_ITEM_SCHEDULED_JOB;
    }


    /**
     * Maps a notification on/off flag to an icon drawable. Any key that is not present, such as
     * null or a non-Boolean, gets defaultValue instead of null.
     */
    public class NotificationStateIconMap extends HashMap<Boolean, Integer> {
        protected Integer defaultValue = R.drawable.ic_notifications_off_small;

        public NotificationStateIconMap() {
            super();

            put(true, R.drawable.ic_notifications_on_small);
            put(false, R.drawable.ic_notifications_off_small);
        }

        @Override
        public Integer get(Object key) {
            // Checking containsKey before super.get makes a missing key return the default rather
            // than null.
            if (this.containsKey(key)) {
                return super.get(key);
            } else {
                return defaultValue;
            }
        }
    }

    /**
     * Same lookup for text: true and false give the receives and does-not-receive strings, and any
     * other key gives the unknown string.
     */
    public class NotificationStateTextMap extends HashMap<Boolean, Integer> {
        protected Integer defaultValue = R.string.unknown;

        public NotificationStateTextMap() {
            super();

            put(true, R.string.receiver_receives_notifications);
            put(false, R.string.receiver_no_receive_notifications);
        }

        @Override
        public Integer get(Object key) {
            if (this.containsKey(key)) {
                return super.get(key);
            } else {
                return defaultValue;
            }
        }
    }
}
