/*
 * Holds a fixed pair of drawable resource ids, one normal and one large, and loads them as
 * Drawables from a Context on demand. The Drawable methods call the getters rather than the
 * fields, so a subclass that overrides a getter also changes the loaded drawable. Without a
 * Context they return null.
 */
package nl.daldevio.android.link.device.base.icon.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class BaseIconHelper implements IconHelper {

	private int iconResource;
	private int largeIconResource;

	public BaseIconHelper(int iconResource, int largeIconResource) {
		this.iconResource = iconResource;
		this.largeIconResource = largeIconResource;
	}

	@Override
	public int getIconResource() {
		return iconResource;
	}

	@Override
	public int getLargeIconResource() {
		return largeIconResource;
	}

	@Override
	public Drawable getIconDrawable(Context context) {
		if(context != null){
			return context.getResources().getDrawable(getIconResource());
		} else return null;
	}

	@Override
	public Drawable getLargeIconDrawable(Context context) {
		if(context != null){
			return context.getResources().getDrawable(getLargeIconResource());
		} else return null;
	}
}
