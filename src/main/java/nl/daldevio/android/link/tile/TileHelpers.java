package nl.daldevio.android.link.tile;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.device.base.helper.DeviceHelper;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

/**
 * Resolves the tile helper for a RecyclerView view type.
 */
public class TileHelpers {

    protected static TileHelper defaultValue = new DefaultTileHelper();

    /**
     * Static block used to set up a map. This map associates the view types of the tiles
     * with the TileHelpers to use.
     */
    private static final Map<Integer, TileHelper> tileViewTypeMap;
    static {
        Map<Integer, TileHelper> map = new HashMap<>();
        Map<DeviceTypeEnum, DeviceHelper> helperMap = DeviceHelpers.getHelperMap();

        //Fill TypeMaps
        for (DeviceTypeEnum tileType : helperMap.keySet()) {
            TileHelper tileHelper = helperMap.get(tileType).getTileHelper();
            map.put(tileHelper.getAdapterTileType(), tileHelper);
        }

        tileViewTypeMap = Collections.unmodifiableMap(map);
    }

    public static TileHelper getTileHelperForViewType(int viewType) {
        Integer id = new Integer(viewType);
        // Unknown view types get the default helper rather than null.
        return tileViewTypeMap.containsKey(id) ? tileViewTypeMap.get(id) : defaultValue;
    }
}
