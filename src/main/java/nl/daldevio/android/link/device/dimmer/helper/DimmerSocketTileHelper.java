/*
 * Tile factory for dimmer sockets. It wraps each item view in a DimmerSocketTileViewHolder and
 * reports the fixed adapter tile type 8.
 */
package nl.daldevio.android.link.device.dimmer.helper;

import android.view.View;

import nl.daldevio.android.link.device.base.tile.DeviceTileHelper;
import nl.daldevio.android.link.tile.DefaultTileViewHolder;

public class DimmerSocketTileHelper extends DeviceTileHelper {

    @Override
    public DefaultTileViewHolder getTileViewHolder(View itemView) {
        return new DimmerSocketTileViewHolder(itemView);
    }

    @Override
    public int getAdapterTileType() {
        return 8;
    }
}
