/*
 * Holds one day row's checkbox and label. update tags the checkbox with its day and wraps the
 * caller's listener so the label turns white when checked and black when unchecked. It then
 * applies the check state and the label text.
 */
package nl.daldevio.android.link.timer.details.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.days.LinkDayEnum;

public class DaySelectorViewHolder extends RecyclerView.ViewHolder {
  private static final String TAG = DaySelectorViewHolder.class.getSimpleName();
  public View parent;

  public CheckBox dayCheckBox;

  public TextView dayTextView;

  public DaySelectorViewHolder(View itemView) {
    super(itemView);
    parent = itemView;

    dayCheckBox = (CheckBox) itemView.findViewById(R.id.dayCheckBox);
    dayTextView = (TextView) itemView.findViewById(R.id.dayTextView);

  }

  public void update(LinkDayEnum dayEnum, final String day, Boolean checked, final CompoundButton.OnCheckedChangeListener checkBoxListener) {
    dayCheckBox.setTag(dayEnum);
    // Attached before setChecked below, so a state change made during binding also reaches the
    // caller's listener with the bound value.
    dayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isChecked()) {
          dayTextView.setTextColor(Color.WHITE);
        } else {
          dayTextView.setTextColor(Color.BLACK);
        }
        checkBoxListener.onCheckedChanged(buttonView, isChecked);
      }
    });

    // setChecked is called only when the state differs, so rebinding with an unchanged value fires
    // no listener.
    if (dayCheckBox.isChecked() != checked) {
      dayCheckBox.setChecked(checked);
    }

    // The colour is set directly because the wrapped listener does not fire when the state was
    // already correct.
    if (checked) {
      dayTextView.setTextColor(Color.WHITE);
    } else {
      dayTextView.setTextColor(Color.BLACK);
    }

    dayTextView.setText(day);
  }
}
