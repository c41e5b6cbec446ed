/*
 * Fallback tile helper: it reports the DEFAULT_TILE type, the tile_device layout and a plain
 * DefaultTileViewHolder, whose base hooks install no touch handling.
 */
package nl.daldevio.android.link.tile;

import android.view.View;

import nl.daldevio.android.link.R;

public class DefaultTileHelper implements TileHelper {
    @Override
    public int getAdapterTileType() {
        return DEFAULT_TILE;
    }

    @Override
    public int getTileLayoutResource() {
        return R.layout.tile_device;
    }

    @Override
    public DefaultTileViewHolder getTileViewHolder(View parent) {
        return new DefaultTileViewHolder(parent);
    }

    /**
     * Null means no listener is attached.
     */
    public View.OnLongClickListener getLongClickListener() {
        return null;
    }

    public View.OnClickListener getTileClickListener() {
        return null;
    }

}
