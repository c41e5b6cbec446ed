/*
 * Pairs adapter tile type 9 with CleanerTileViewHolder, which is created for each cleaner tile
 * view it is given.
 */
package nl.daldevio.android.link.device.integration.cleaner.helper;

import android.view.View;

import nl.daldevio.android.link.device.base.tile.DeviceTileHelper;
import nl.daldevio.android.link.tile.DefaultTileViewHolder;

public class CleanerTileHelper extends DeviceTileHelper
{
    @Override
    public int getAdapterTileType()
    {
        return 9;
    }

    @Override
    public DefaultTileViewHolder getTileViewHolder(View tileView)
    {
        return new CleanerTileViewHolder(tileView);
    }
}
