/*
 * Gives the fallback status content: it inflates an empty expanded-card layout with no buttons and
 * leaves any given button row unchanged.
 */
package nl.daldevio.android.link.device.base.details.content.status;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public class DefaultStatusInfoContentHandler<T extends DeviceModel> implements IStatusInfoContentHandler<T> {
    @Override
    public View inflateMainContent(final T device, final Context context, final ViewGroup container) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the caller must add the returned view to the container itself.
        return layoutInflater.inflate(R.layout.card_expanded_empty_content, container, false);
    }

    @Override
    public void enableButtonRow(final T device, final View buttonView, final Fragment fragment) {

    }

}
