/*
 * Describes the Google Assistant integration to the device framework by overriding
 * DefaultDeviceHelper hooks with fixed values. One drawable serves as the small icon, the large
 * icon and the device image, and two string resources give the type name and description. None of
 * the overrides reads the device passed in, so every Google Assistant model is shown the same way.
 */
package nl.daldevio.android.link.device.integration.google.helper;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.helper.DefaultDeviceHelper;
import nl.daldevio.android.link.library.link.device.model.integration.google.GoogleAssistantModel;

public class GoogleAssistantHelper extends DefaultDeviceHelper<GoogleAssistantModel> {

    @Override
    public int getDefaultDetailPageNumber() {
        return 1;
    }

    @Override
    public int getDeviceIconResource(GoogleAssistantModel device) {
        return R.drawable.image_google_assistant;
    }

    @Override
    public int getDeviceImageResource() {
        return R.drawable.image_google_assistant;
    }

    @Override
    public int getLargeDeviceIconResource(GoogleAssistantModel device) {
        return R.drawable.image_google_assistant;
    }

    @Override
    public int getTypeDescriptionResource() {
        return R.string.integrations_google_assistant_value;
    }

    @Override
    public int getTypeNameResource() {
        return R.string.integrations_google_assistant_label;
    }

    /**
     * Flags this helper's type as an integration.
     */
    @Override
    public boolean isIntegrations() {
        return true;
    }
}
