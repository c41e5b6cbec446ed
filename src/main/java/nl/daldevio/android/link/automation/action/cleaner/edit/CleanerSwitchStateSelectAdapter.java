/*
 * Creates the switch status rows of the cleaner edit list, so each row shows cleaner wording
 * instead of plain on and off.
 */
package nl.daldevio.android.link.automation.action.cleaner.edit;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.task.edit.input.onoff.adapter.SwitchStateAdapter;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;

public class CleanerSwitchStateSelectAdapter extends SwitchStateAdapter<CleanerSwitchStateContentHolder> {
  public CleanerSwitchStateSelectAdapter(SwitchStateStatus selected) {
    super(selected);
  }

  @Override
  public CleanerSwitchStateContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // With attachToRoot set to false, the RecyclerView attaches the row itself, while the parent
    // still supplies the layout params.
    return new CleanerSwitchStateContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_on_off_select, parent, false));
  }
}
