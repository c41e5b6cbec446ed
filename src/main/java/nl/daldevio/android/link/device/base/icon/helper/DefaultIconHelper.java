/*
 * Always reports the question-mark drawable for both sizes, whatever ids the constructor received;
 * the inherited Drawable loaders follow these getters.
 */
package nl.daldevio.android.link.device.base.icon.helper;

import nl.daldevio.android.link.R;

public class DefaultIconHelper extends BaseIconHelper {

	public DefaultIconHelper(int iconResource, int largeIconResource) {
		super(iconResource, largeIconResource);
	}

	@Override
	public int getIconResource() {
		return R.drawable.ic_action_questionmark;
	}

	@Override
	public int getLargeIconResource() {
		return R.drawable.ic_action_questionmark;
	}
}
