/*
 * Adapts a list of preset-changed item models to rows of a RecyclerView. getItemViewType
 * classifies each model by its runtime class: receiver models get type 1, timer models type 0, and
 * anything else type 2. onCreateViewHolder inflates a layout and holder class for that type, and
 * onBindViewHolder fills the icon, subject and event views. The list is held by reference, so a
 * caller that swaps it through setItems must then notify the adapter, as PresetChangedCard does.
 */
package nl.daldevio.android.link.home.cards.presetchanged.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.home.cards.presetchanged.adapter.row.ItemHolder;
import nl.daldevio.android.link.home.cards.presetchanged.adapter.row.ReceiverViewHolder;
import nl.daldevio.android.link.home.cards.presetchanged.adapter.row.TimerViewHolder;
import nl.daldevio.android.link.library.link.home.model.card.presetchanged.ItemElementModel;
import nl.daldevio.android.link.library.link.home.model.card.presetchanged.ItemReceiverElementModel;
import nl.daldevio.android.link.library.link.home.model.card.presetchanged.ItemTimerElementModel;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;
import nl.daldevio.android.link.timer.TaskUtils;

public class ItemsAdapter extends RecyclerView.Adapter<ItemHolder>
{
	/**
	 * These view-type values only need to be distinct; onCreateViewHolder and getItemViewType must
	 * agree on them.
	 */
	protected static final int VIEW_ITEM_TIMER = 0;
	protected static final int VIEW_ITEM_RECEIVER= 1;
	protected static final int VIEW_ITEM_GENERIC = 2;
	protected static final String TAG = "ItemsAdapter";

	protected List<ItemElementModel> items = new ArrayList<>();
	/**
	 * Together these two maps turn a receiver's active flag into an icon and a text.
	 */
	private NotificationStateIconMap notificationIconMap = new NotificationStateIconMap();
	private NotificationStateTextMap notificationTextMap = new NotificationStateTextMap();
	protected Context context;
	/**
	 * Starts with an empty list and no context; onCreateViewHolder inflates through the stored
	 * context.
	 */
	public ItemsAdapter()
	{
	}

	public ItemsAdapter(List<ItemElementModel> items, Context context)
	{
		this.items = items;
		this.context = context;
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if (viewType == VIEW_ITEM_TIMER)
		{
			View v = LayoutInflater.from(context).inflate(R.layout.list_row_preset_changed_timer_row,
					parent, false);
			return new TimerViewHolder(v);
		}
		else
		if (viewType == VIEW_ITEM_RECEIVER)
		{
			View v = LayoutInflater.from(context).inflate(R.layout.list_row_preset_changed_row,
					parent, false);
			return new ReceiverViewHolder(v);
		}

		// Generic rows reuse the receiver layout with a plain ItemHolder. onBindViewHolder binds
		// nothing for them, so their event view stays hidden from setInitialState.
		View v = LayoutInflater.from(context).inflate(R.layout.list_row_preset_changed_row,
				parent, false);
		return new ItemHolder(v);
	}

	@Override
	public void onBindViewHolder(ItemHolder holder, int position)
	{
		int viewType = getItemViewType(position);
		ItemElementModel model = items.get(position);
		if (holder != null)
		{
			// Both the holder class and the model class must match, so a pairing that does not
			// match leaves the row with the views as inflated.
			if (holder instanceof ReceiverViewHolder && model instanceof ItemReceiverElementModel)
			{
				holder.subject.setText(((ItemReceiverElementModel) model).getName());
				holder.subject.setVisibility(View.VISIBLE);
				// getActive is looked up as a Boolean key. For example, true gives the
				// notifications-on icon and "receives" text, while null gives the off icon and the
				// "unknown" text.
				holder.icon.setImageResource(notificationIconMap.get(((ItemReceiverElementModel) model).getActive()));
				holder.event.setVisibility(View.VISIBLE);
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(holder.event.getContext().getString(notificationTextMap.get(((ItemReceiverElementModel) model).getActive())));
				// The whole looked-up string is lowercased before it is shown.
				holder.event.setText(stringBuilder.toString().toLowerCase());
			}
			else
			if (holder instanceof TimerViewHolder && model instanceof ItemTimerElementModel)
			{
				ItemTimerElementModel timerElementModel = (ItemTimerElementModel) model;
				// Without a device the subject text is cleared and its visibility is left as it was.
				if (timerElementModel.getDevice() != null)
				{
					holder.subject.setText(timerElementModel.getDevice().getName());
					holder.subject.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.subject.setText("");
				}

				TimerTaskModel timerTaskModel = timerElementModel.getTimer();
				// The event line comes from the timer task together with the element's next run,
				// so both values come from the same model.
				holder.event.setText(TaskUtils.timerTaskDescribeNextOccurrence(timerTaskModel, timerElementModel.getNextRun()));
				holder.event.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(R.drawable.ic_led_lamp_small);
			}
		}
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	/**
	 * Checks run in this order, receiver before timer, and a model that matches neither becomes a
	 * generic row.
	 */
	@Override
	public int getItemViewType(int position)
	{
		if (items.get(position) instanceof ItemReceiverElementModel)
		{
			return VIEW_ITEM_RECEIVER;
		}
		else
		if (items.get(position) instanceof ItemTimerElementModel)
		{
			return VIEW_ITEM_TIMER;
		}
		else
		{
			return VIEW_ITEM_GENERIC;
		}
	}

	public List<ItemElementModel> getItems()
	{
		return items;
	}

	public void setItems(List<ItemElementModel> items)
	{
		this.items = items;
	}

	/**
	 * Text for the receiver notification state; a key that is not present, such as null, yields
	 * R.string.unknown.
	 */
	public class NotificationStateTextMap extends HashMap<Boolean, Integer>
	{
		protected Integer defaultValue = R.string.unknown;

		public NotificationStateTextMap()
		{
			put(true, R.string.receiver_receives_notifications);
			put(false, R.string.receiver_no_receive_notifications);
		}

		@Override
		public Integer get(Object key)
		{
			return this.containsKey(key) ? super.get(key) : defaultValue;
		}
	}

	/**
	 * The default is the same icon as false, so a missing state looks like notifications off.
	 */
	public class NotificationStateIconMap extends HashMap<Boolean, Integer>
	{
		protected Integer defaultValue = R.drawable.ic_notifications_off_small;

		public NotificationStateIconMap()
		{
			put(true, R.drawable.ic_notifications_on_small);
			put(false, R.drawable.ic_notifications_off_small);
		}

		@Override
		public Integer get(Object key)
		{
			return this.containsKey(key) ? super.get(key) : defaultValue;
		}
	}
}
