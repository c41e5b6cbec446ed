/*
 * Inflates one walkthrough page from the layout resource id passed in its arguments under
 * LAYOUT_ID_BUNDLE_TAG; the pager adapter in WalkthroughActivity creates one per page.
 */
package nl.daldevio.android.link.walkthrough;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WalkthroughFragment extends Fragment {

	public static String LAYOUT_ID_BUNDLE_TAG = "bundle_tag";
	private int layoutId = 0;

	public WalkthroughFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (this.getArguments().containsKey(LAYOUT_ID_BUNDLE_TAG)) {
			layoutId = this.getArguments().getInt(LAYOUT_ID_BUNDLE_TAG);
		}

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(layoutId, container, false);
	}
}
