package nl.daldevio.android.link.device.dimmer.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.DetailsCardStatusFragment;
import nl.daldevio.android.link.device.dimmer.details.status.DimmerInfoBadFlashContentHandler;
import nl.daldevio.android.link.device.dimmer.details.status.DimmerInfoNoContactContentHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketModel;

/**
 * Status page of a dimmer socket that is not Ok; shown instead of the control page.
 */
public class DimmerDetailErrorStatusFragment extends DetailsCardStatusFragment<DimmerSocketModel>
{
	@Override
	public ContentHandlerMap getContentMap()
	{
		return new DimmerErrorInfoContentMap();
	}

	/**
	 * Maps each error status to the handler that inflates its status content. Any other status
	 * gets the map's default handler.
	 */
	protected class DimmerErrorInfoContentMap extends DetailsCardStatusFragment<DimmerSocketModel>.ContentHandlerMap
	{
		public DimmerErrorInfoContentMap()
		{
			super();

			put(DeviceStatusEnum.OutOfReach, new DimmerInfoNoContactContentHandler());
			put(DeviceStatusEnum.BadFlash, new DimmerInfoBadFlashContentHandler());
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View statusView = super.onCreateView(inflater, container, savedInstanceState);

		ViewGroup contentContainer = (ViewGroup) statusView.findViewById(R.id.statusContent);
		contentContainer.addView(map.get(device.getStatus()).inflateMainContent(getDevice(), container.getContext(), container));

		return statusView;
	}
}
