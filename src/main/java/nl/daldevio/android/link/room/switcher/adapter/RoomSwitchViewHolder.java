/*
 * Renders one room row and turns a tap on it into two broadcasts that carry the room id. The
 * constructor builds a state-dependent background once per holder. update() is called on each bind
 * to set the label, the click handler, the preset and the activated flag, and that flag chooses
 * between the preset drawable and the default background.
 */
package nl.daldevio.android.link.room.switcher.adapter;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.StateSet;
import android.view.View;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.library.link.room.model.RoomModel;
import nl.daldevio.android.link.ui.drawable.PresetListItemBackgroundDrawable;

public class RoomSwitchViewHolder extends RecyclerView.ViewHolder
{
    private TextView                            name;
    private PresetListItemBackgroundDrawable    drawable;
    private Intent                              localIntent;
    private Intent                              appWideIntent;


    public RoomSwitchViewHolder( View itemView )
    {
        super( itemView );

        // get View elements
        this.name       = ( TextView )    itemView.findViewById( R.id.roomName );

        // set background
        drawable = new PresetListItemBackgroundDrawable();
        // A StateListDrawable uses the first entry whose states match, and WILD_CARD matches any
        // state, so the wildcard must be added last or the preset drawable would never show.
        StateListDrawable res = new StateListDrawable();
        res.addState( new int[] { android.R.attr.state_activated  }, drawable );
        res.addState( new int[] { android.R.attr.state_pressed  }, drawable );
        res.addState( StateSet.WILD_CARD, itemView.getContext().getResources().getDrawable( R.drawable.list_item_background ) );

        // When the activated or pressed state ends, the old drawable fades out over 200 ms.
        res.setExitFadeDuration( 200 );

        this.name.setBackground( res );

        // set broadcast events
        localIntent = new Intent();
        // Both intents are built once and reused for every click; each click overwrites their
        // room_id extra.
        localIntent.setAction( "room_local_key" );

        appWideIntent = new Intent();
        appWideIntent.setAction( "room_app_wide_key" );
    }

    public void update( final RoomModel room )
    {
        // Binds the row as unselected with the home preset.
        update( room, false, LinkPresetEnum.home );
    }

    public void update( final RoomModel room, boolean state, LinkPresetEnum linkPreset )
    {
        // A null room stands for the favourites entry: it is shown with a fixed string and sent as
        // id -1.
        this.name.setText( ( room == null ) ? itemView.getContext().getString( R.string.manage_rooms_favourites_selection ) : room.getName() );

        itemView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( final View v )
            {
                // The tapped row is marked activated at once; the state passed to update on the
                // next bind replaces this.
                v.setActivated( true );

                localIntent.putExtra( "room_id",   ( room == null ) ? -1 : room.getId() );
                v.getContext().sendBroadcast( localIntent );

                appWideIntent.putExtra( "room_id", ( room != null ) ? room.getId() : -1 );
                // The app-wide broadcast goes out 400 ms after the local one and reuses the extra
                // set just above.
                v.postDelayed( new Runnable()
                {
                    @Override
                    public void run()
                    {
                       v.getContext().sendBroadcast( appWideIntent );
                    }
                }, 400 );
            }
        } );

        // The activated and pressed states share one drawable, so the preset applies to both.
        drawable.setLinkPresetEnum( linkPreset );
        // The activated state is set on the label, because the label's background holds the state
        // list.
        this.name.setActivated(    state );
    }
}
