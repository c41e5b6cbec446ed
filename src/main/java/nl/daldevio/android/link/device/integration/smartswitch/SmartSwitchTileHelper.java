/*
 * Supplies the view holder class and the adapter tile type used when smart switch devices are
 * shown as tiles.
 */
package nl.daldevio.android.link.device.integration.smartswitch;

import android.view.View;

import nl.daldevio.android.link.device.base.tile.DeviceTileHelper;
import nl.daldevio.android.link.tile.DefaultTileViewHolder;

public class SmartSwitchTileHelper extends DeviceTileHelper {


    @Override
    public DefaultTileViewHolder getTileViewHolder(View layout) {
        return new SmartSwitchTileViewHolder(layout);
    }

    @Override
    public int getAdapterTileType() {
        // Constant tile type reported for every smart switch tile.
        return 10;
    }
}
