/*
 * Links the leak detector's tile to its own view holder and adapter tile type.
 */
package nl.daldevio.android.link.device.water.helper;

import android.view.View;

import nl.daldevio.android.link.device.base.tile.DeviceTileHelper;
import nl.daldevio.android.link.tile.DefaultTileViewHolder;

public class LeakTileHelper extends DeviceTileHelper {
    @Override
    public DefaultTileViewHolder getTileViewHolder(final View view) {
        return new LeakTileViewHolder(view);
    }

    @Override
    public int getAdapterTileType() {
        // The adapter uses this fixed view type to tell this tile apart from other tiles.
        return 6;
    }
}
