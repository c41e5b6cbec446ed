/*
 * Tells the tile adapter to build smoke tiles with SmokeTileViewHolder and reports the adapter
 * tile type used for them.
 */
package nl.daldevio.android.link.device.smoke.helper;

import android.view.View;

import nl.daldevio.android.link.device.base.tile.DeviceTileHelper;
import nl.daldevio.android.link.tile.DefaultTileViewHolder;

public class SmokeTileHelper extends DeviceTileHelper {

    @Override
    public DefaultTileViewHolder getTileViewHolder(View root) {
        return new SmokeTileViewHolder(root);
    }

    @Override
    public int getAdapterTileType() {
        return 5;
    }

}
