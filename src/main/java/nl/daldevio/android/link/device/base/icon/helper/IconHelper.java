/*
 * Describes an icon choice as a normal and a large drawable resource, with Context-based loaders.
 */
package nl.daldevio.android.link.device.base.icon.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface IconHelper {

	int getIconResource();
	int getLargeIconResource();
	Drawable getIconDrawable(Context context);
	Drawable getLargeIconDrawable(Context context);

}
