/*
 * Default tile settings for devices: a plain DefaultTileViewHolder, the tile_device layout and
 * adapter view type 1.
 */
package nl.daldevio.android.link.device.base.tile;

import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.tile.DefaultTileHelper;
import nl.daldevio.android.link.tile.DefaultTileViewHolder;

public class DeviceTileHelper extends DefaultTileHelper
{
    @Override public DefaultTileViewHolder getTileViewHolder (View rootView)
    {
        return new DefaultTileViewHolder(rootView);
    }

    @Override public int getAdapterTileType ()
    {
        // Used as the RecyclerView view type, so it has to differ from other helpers' values, such
        // as 4 for contact sensors.
        return 1;
    }

    @Override public int getTileLayoutResource ()
    {
        return R.layout.tile_device;
    }
}
