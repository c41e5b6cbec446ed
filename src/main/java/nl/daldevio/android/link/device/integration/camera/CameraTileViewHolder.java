/*
 * Tile view holder for cameras. It renders the standard device status tile, then forces full
 * opacity and a fixed status line.
 */
package nl.daldevio.android.link.device.integration.camera;

import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.tile.DeviceStatusTileViewHolder;
import nl.daldevio.android.link.library.link.device.model.integration.camera.CameraModel;

public class CameraTileViewHolder extends DeviceStatusTileViewHolder<CameraModel> {

    public CameraTileViewHolder( View root ) {
        super( root );
    }

    @Override
    protected float getTransparency( CameraModel device ) {
        // Fully opaque for every camera, whatever its state.
        return 1.0f;
    }

    @Override
    public void updateView( CameraModel model ) {
        super.updateView( model );

        // Runs after the base update, so this fixed text replaces whatever status text the base
        // wrote.
        status.setText( R.string.integrations_camera_status_default );
    }
}
