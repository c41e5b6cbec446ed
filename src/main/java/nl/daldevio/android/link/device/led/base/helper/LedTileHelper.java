/*
 * Tile support for LED devices: creates an LedTileViewHolder for each tile view and reports the
 * fixed adapter tile type 2 for these tiles.
 */
package nl.daldevio.android.link.device.led.base.helper;

import android.view.View;

import nl.daldevio.android.link.device.base.tile.DeviceTileHelper;
import nl.daldevio.android.link.tile.DefaultTileViewHolder;

public class LedTileHelper extends DeviceTileHelper
{
    @Override
    public DefaultTileViewHolder getTileViewHolder(View view)
    {
        return new LedTileViewHolder(view);
    }

    @Override
    public int getAdapterTileType()
    {
        return 2;
    }
}
