/*
 * Describes a tile kind: its layout, its view-holder factory and a view-type id from the constants
 * here, which TileHelpers uses as its lookup key, with unknown ids falling back to
 * DefaultTileHelper.
 */
package nl.daldevio.android.link.tile;

import android.view.View;

public interface TileHelper {

    int DEFAULT_TILE = 0;
    int DEFAULT_DEVICE_TILE = 1;
    int LED_DEVICE_TILE = 2;
    int THERMO_DEVICE_TILE = 3;
    int CONTACT_SENSOR_TILE = 4;
    int SMOKE_DEVICE_TILE = 5;
    int WATER_DEVICE_TILE = 6;
    int ENERGY_SOCKET_DEVICE_TILE = 7;
    int DIMMER_SOCKET_DEVICE_TILE = 8;
    int CLEANER_DEVICE_TILE = 9;
    int SMART_SWITCH_DEVICE_TILE = 10;
    int SCENE_DEVICE_TILE = 11;
    int CAMERA_DEVICE_TILE = 12;

    int getTileLayoutResource();

    int getAdapterTileType();

    DefaultTileViewHolder getTileViewHolder(View parent);

}
