/*
 * Reports this tile type's code to the adapter and creates a camera tile view holder for each tile
 * root it is given.
 */
package nl.daldevio.android.link.device.integration.camera;

import android.view.View;

import nl.daldevio.android.link.device.base.tile.DeviceTileHelper;
import nl.daldevio.android.link.tile.DefaultTileViewHolder;

public class CameraTileHelper extends DeviceTileHelper {

    @Override
    public int getAdapterTileType() {
        return 12;
    }

    @Override
    public DefaultTileViewHolder getTileViewHolder(View root) {
        return new CameraTileViewHolder(root);
    }


}
