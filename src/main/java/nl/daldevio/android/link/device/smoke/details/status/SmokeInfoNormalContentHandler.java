/*
 * Supplies the normal-state view for a smoke detector with no smoke and no low battery. It keeps
 * the last inflated view and the activity that App reported when the handler was built.
 */
package nl.daldevio.android.link.device.smoke.details.status;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.details.content.status.DefaultStatusInfoContentHandler;
import nl.daldevio.android.link.library.link.device.model.smoke.base.SmokeDetectorModel;

public class SmokeInfoNormalContentHandler extends DefaultStatusInfoContentHandler<SmokeDetectorModel>
{
    /**
     * Replaced on every inflateMainContent call, so it holds only the most recent view.
     */
    View expandedContent;
    Activity activity;

    public SmokeInfoNormalContentHandler()
    {
        // Read once at construction, so it reflects whichever activity was current when the
        // handler was created.
        activity = App.getInstance().getCurrentActivity();
    }

    @Override
    public View inflateMainContent(SmokeDetectorModel model, Context context, ViewGroup parent)
    {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        expandedContent = layoutInflater.inflate(R.layout.device_details_smoke_normal_content, parent, false);

        // The same view stored in expandedContent is returned unattached for the caller to add.
        return expandedContent;
    }
}
