/*
 * Describes the Alexa integration to the shared device helper code. It marks the type as an
 * integration and supplies fixed name, description and image resources, plus page 1 as its default
 * details page.
 */
package nl.daldevio.android.link.device.integration.alexa.helper;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.helper.DefaultDeviceHelper;
import nl.daldevio.android.link.library.link.device.model.integration.alexa.AlexaModel;

public class AlexaHelper extends DefaultDeviceHelper<AlexaModel> {

    @Override
    public boolean isIntegrations() {
        return true;
    }

    @Override
    public int getTypeNameResource() {
        return R.string.integrations_alexa_label;
    }

    @Override
    public int getTypeDescriptionResource() {
        return R.string.integrations_alexa_value;
    }

    /**
     * The same image is used for every model and for both the small and large icon; the model
     * argument is ignored.
     */
    @Override
    public int getDeviceIconResource(AlexaModel model) {
        return R.drawable.image_alexa;
    }

    @Override
    public int getLargeDeviceIconResource(AlexaModel model) {
        return R.drawable.image_alexa;
    }

    @Override
    public int getDeviceImageResource() {
        return R.drawable.image_alexa;
    }

    @Override
    public int getDefaultDetailPageNumber() {
        return 1;
    }

}
