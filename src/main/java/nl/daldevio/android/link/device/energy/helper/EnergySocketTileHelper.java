/*
 * Gives the tile adapter a new EnergySocketTileViewHolder for each energy socket tile view it
 * passes in, and reports a fixed adapter tile type for these tiles.
 */
package nl.daldevio.android.link.device.energy.helper;

import android.view.View;

import nl.daldevio.android.link.device.base.tile.DeviceTileHelper;
import nl.daldevio.android.link.tile.DefaultTileViewHolder;

public class EnergySocketTileHelper extends DeviceTileHelper
{
    public EnergySocketTileHelper()
    {
    }

    @Override
    public DefaultTileViewHolder getTileViewHolder(View itemView)
    {
        return new EnergySocketTileViewHolder(itemView);
    }

    @Override
    public int getAdapterTileType()
    {
        return 7;
    }
}
