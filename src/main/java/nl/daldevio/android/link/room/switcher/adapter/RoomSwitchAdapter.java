/*
 * Adapts a list of rooms, which may contain null entries, into RecyclerView rows, and tracks one
 * selected room by its id rather than by its position. Binding compares each row's room id with
 * the selected id and passes that flag, together with the current preset, to the holder. When the
 * selection changes, a linear scan finds the previously selected row's position so that only that
 * row is refreshed.
 */
package nl.daldevio.android.link.room.switcher.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

public class RoomSwitchAdapter extends RecyclerView.Adapter<RoomSwitchViewHolder>
{
    /**
     * May hold null entries; getItemCount and the scan below need the list itself to be non-null.
     */
    private List<RoomModel>     rooms  = new ArrayList<>();
    private int                 oldSelectedRoomId = -1;
    private int                 selectedRoomId = -1;
    private LinkPresetEnum      linkPresetEnum;


    public RoomSwitchAdapter( List<RoomModel> rooms )
    {
        this.rooms = rooms;
    }

    @Override
    public RoomSwitchViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        return new RoomSwitchViewHolder
                (  LayoutInflater.from( parent.getContext() )
                        .inflate( R.layout.list_room_item, parent, false )
                );
    }

    @Override
    public void onBindViewHolder( RoomSwitchViewHolder holder, int position )
    {
        RoomModel model = rooms.get( position );
        // The null check keeps a null entry from being dereferenced, so such a row is never marked
        // selected.
        holder.update( model, model != null && model.getId() == this.getSelectedRoomId(), linkPresetEnum );
    }

    @Override
    public int getItemCount()
    {
        return rooms.size();
    }

    public List<RoomModel> getRooms()
    {
        return rooms;
    }

    public void setRooms( List<RoomModel> rooms )
    {
        this.rooms = rooms;
        // Every row is rebound because nothing here tells which rows changed.
        notifyDataSetChanged();
    }

    public int getSelectedRoomId()
    {
        return selectedRoomId;
    }

    public void setSelectedRoomId( int roomId )
    {
        // The position is looked up before the id changes, because after the assignment the scan
        // would find the new room instead; e.g. with ids 5 and 7 and 5 selected, position 0 is
        // refreshed.
        int oldRoomId = getCurrentSelectedPosition();

        selectedRoomId = roomId;

        if ( oldRoomId != -1 )
        {
            notifyItemChanged( oldRoomId );
        }
    }

    public LinkPresetEnum getLinkPresetEnum()
    {
        return linkPresetEnum;
    }

    public void setLinkPresetEnum( LinkPresetEnum linkPresetEnum )
    {
        // No notify call here, so rows pick up the new preset only when they are next bound.
        this.linkPresetEnum = linkPresetEnum;
    }

    public int getCurrentSelectedPosition()
    {
        // The scan runs in list order, skips null entries and returns the first index whose id
        // matches; e.g. [null, id 5, id 7] with 7 selected gives 2.
        for ( int i = 0; i < rooms.size(); i++ )
        {
            RoomModel model = rooms.get( i );

            if ( model == null )
            {
                continue;
            }

            if ( model.getId() == selectedRoomId )
            {
                return i;
            }
        }

        // this position does not exist
        return -1;
    }
}
