/*
 * Creates thermometer tile view holders for tile views and returns the fixed adapter tile type
 * used for thermometer tiles.
 */
package nl.daldevio.android.link.device.thermo.helper;

import android.view.View;

import nl.daldevio.android.link.device.base.tile.DeviceTileHelper;
import nl.daldevio.android.link.tile.DefaultTileViewHolder;

public class ThermoTileHelper extends DeviceTileHelper {
    @Override
    public DefaultTileViewHolder getTileViewHolder(View view) {
        return new ThermoTileViewHolder(view);
    }

    @Override
    public int getAdapterTileType() {
        return 3;
    }
}
