/*
 * Supplies what the tile list needs to show scene tiles: a fixed adapter tile type, the tile
 * layout, and a SceneTileViewHolder for each tile view. SceneHelper.getTileHelper creates a new
 * instance on every call.
 */
package nl.daldevio.android.link.device.scene.helper;

import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.tile.DeviceTileHelper;
import nl.daldevio.android.link.tile.DefaultTileViewHolder;

/**
 * SceneTileHelper
 * Helper Class to render the underlying scene tile.
 */


@SuppressWarnings("unused")
public class SceneTileHelper extends DeviceTileHelper {

    @Override
    public int getAdapterTileType() {
        // Every scene tile reports this same adapter type.
        return 11;
    }

    @Override
    public DefaultTileViewHolder getTileViewHolder(View parent){
        return new SceneTileViewHolder(parent);
    }

    public int getTileLayoutResource() {
        return R.layout.tile_scene;
    }

}
