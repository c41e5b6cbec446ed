/*
 * Shows a cleaner tile through the generic device status tile, overriding only its status text and
 * transparency.
 */
package nl.daldevio.android.link.device.integration.cleaner.helper;

import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.tile.DeviceStatusTileViewHolder;
import nl.daldevio.android.link.library.link.device.model.integration.cleaner.CleanerModel;

public class CleanerTileViewHolder extends DeviceStatusTileViewHolder<CleanerModel>
{
    public CleanerTileViewHolder(View view)
    {
        super(view);
    }

    @Override
    public void updateView(CleanerModel model)
    {
        super.updateView(model);
        // Runs after the base update, so this fixed string replaces whatever status text the base
        // class set.
        status.setText(R.string.integrations_cleaner_tile_status_default);
    }

    @Override
    protected float getTransparency(CleanerModel model)
    {
        // Returns the same value for every model, so the cleaner's state never changes the tile's
        // transparency.
        return 1.0F;
    }
}
