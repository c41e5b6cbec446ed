/*
 * Tile helper for contact sensors: it keeps the base device tile layout but builds
 * ContactSensorTileViewHolder holders under adapter view type 4.
 */
package nl.daldevio.android.link.device.contact;

import android.view.View;

import nl.daldevio.android.link.device.base.tile.DeviceTileHelper;
import nl.daldevio.android.link.tile.DefaultTileViewHolder;

public class ContactSensorTileHelper extends DeviceTileHelper
{
    @Override public DefaultTileViewHolder getTileViewHolder (View rootView)
    {
        return new ContactSensorTileViewHolder(rootView);
    }

    @Override public int getAdapterTileType ()
    {
        return 4;
    }
}
