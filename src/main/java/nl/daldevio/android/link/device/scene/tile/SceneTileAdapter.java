/*
 * Shows scene device models as tiles. It reuses the generic device tile adapter and fixes its
 * model type to scene models and its view holder type to the scene view holder.
 */
package nl.daldevio.android.link.device.scene.tile;

import android.content.Context;

import java.util.List;

import nl.daldevio.android.link.device.base.tile.DeviceTileAdapter;
import nl.daldevio.android.link.device.scene.helper.SceneTileViewHolder;
import nl.daldevio.android.link.library.link.device.model.scene.SceneDeviceModel;

public class SceneTileAdapter extends DeviceTileAdapter<SceneDeviceModel, SceneTileViewHolder> {

	public final String TAG = SceneTileAdapter.class.getSimpleName();

	public SceneTileAdapter(List<SceneDeviceModel> deviceList, Context context) {
		super(deviceList, context);
	}

}
