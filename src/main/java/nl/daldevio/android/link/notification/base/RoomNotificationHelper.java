/*
 * Adds to DataNotificationHelper a room-name lookup that returns the first name in the list, or
 * the localized "unknown" string when the list is null or empty.
 */
package nl.daldevio.android.link.notification.base;

import android.content.Context;

import java.util.List;

import nl.daldevio.android.link.R;

public class RoomNotificationHelper extends DataNotificationHelper {
  public String getRoomName(List<String> names, Context context) {
    if(names != null && names.size() > 0) {
      return names.get(0);
    }
    else {
      return context.getString(R.string.notification_unknown);
    }
  }
}
