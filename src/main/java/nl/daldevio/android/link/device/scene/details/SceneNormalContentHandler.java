/*
 * Inflates the scene details layout for the scene status card. SceneStatusFragment creates one
 * handler per view and puts the returned view into its status container itself. The scene model
 * passed in is not used.
 */
package nl.daldevio.android.link.device.scene.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.link.device.model.scene.SceneDeviceModel;

/**
 * SceneNormalContentHandler
 * Shows a scene including its details
 */


@SuppressWarnings("unused")
public class SceneNormalContentHandler extends DefaultStatusInfoContentHandler<SceneDeviceModel> {

    @Override
    public View inflateMainContent(SceneDeviceModel sceneModel, Context context, ViewGroup container) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the view is returned unattached and only gets its layout
        // params from container. Passing true would attach it to container and return container
        // instead, and the caller's later addView would then fail.
        return layoutInflater.inflate(R.layout.device_details_scene_content, container, false);
    }




}
