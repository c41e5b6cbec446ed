/*
 * Extends the two-channel preset screen with a hue/saturation picker and a two-page pager that
 * shows either white or color controls, each page paired with a toggle button. updateView picks
 * the page and the checked toggle from the saturation of the task's LED color. When the change did
 * not come from the user, it also moves the picker to that color before passing the task to the
 * parent. Dragging the picker builds an On state from the touched hue and saturation plus the
 * brightness slider, writes it into a cloned task and feeds that task back through updateView.
 */
package nl.daldevio.android.link.automation.task.edit.input.led;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ToggleButton;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.led.base.ui.BrightnessSlider;
import nl.daldevio.android.link.device.led.fivech.ui.HSColorPicker;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.led.LightDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateColorModel;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateModel;
import nl.daldevio.android.link.ui.pager.EnablingViewPager;
import nl.daldevio.android.link.ui.pager.transformer.ZoomOutPageTransformer;

public class FiveChPresetInputFragment extends TwoChPresetInputFragment {
	private static final String TAG = "FiveChPresetInputFragment";

	private EnablingViewPager modePager;

	private ToggleButton whiteToggle;
	private ToggleButton colorToggle;

	private HSColorPicker hSPicker;

	private LedModeAdapter ledModeAdapter;

	/**
	 * Set while the picker is being touched or moved; while true, updateView will not push a color
	 * back into the picker.
	 */
	protected boolean userIsInteracting = false;//help for keeping state of interacting with the UI

	/**
	 * Holds the white and color toggles; updateViewPager checks exactly one of them and unchecks
	 * the other.
	 */
	private ArrayList<ToggleButton> buttonPreset = new ArrayList<>();


	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		hSPicker = (HSColorPicker) rootView.findViewById(R.id.hsvPicker);
		hSPicker.setOnHSColorPickListener(onHsPickListener);

		whiteToggle = (ToggleButton) rootView.findViewById(R.id.whiteToggle);
		buttonPreset.add(whiteToggle);

		colorToggle = (ToggleButton) rootView.findViewById(R.id.colorToggle);
		buttonPreset.add(colorToggle);

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Any view other than the two toggles falls through as white mode.
				boolean isColorMode = false;
				if (view.getId() == whiteToggle.getId()) {
					isColorMode = false;
				} else if (view.getId() == colorToggle.getId()) {
					isColorMode = true;
				}

				LedStateModel oldState = lastAnimatedState;
				LedStateColorModel newColor = null;

				// Keeps hue and brightness and only sets saturation to 1 or 0, which is enough for
				// updateViewPager to choose the color or white page.
				newColor = new LedStateColorModel(oldState.getHue(), (isColorMode) ? 1 : 0, oldState.getBri());

				updateViewPager(newColor);
			}
		};

		for (View button: buttonPreset) {
			button.setOnClickListener(clickListener);
		}


		//initialize mode pager
		modePager = (EnablingViewPager) rootView.findViewById(R.id.modeSwitcher);
		// The pager is turned off here; its pages are changed by the code in updateViewPager.
		modePager.setEnabled(false);
		modePager.setOffscreenPageLimit(3);

		ledModeAdapter = new LedModeAdapter();
		modePager.setAdapter(ledModeAdapter);
		modePager.setPageTransformer(true, new ZoomOutPageTransformer());
		modePager.setCurrentItem(modePager.getCurrentItem());

		return rootView;
	}

	@Override
	protected void updateView(TaskModel task) {
		// A null task does nothing, and the parent's updateView is not called either.
		if (task != null) {
			LedStateModel uiStatus = getLedStateFromTask(task);
			LedStateModel oldTask = getCurrentStateToUse();
			if (getLedStateFromTask(task) != null) {

				LedStateColorModel newColor = null;
				if (uiStatus.getColor() != null) {
					newColor = uiStatus.getColor();
				}

				// Compared with lastAnimatedState, the last state shown, so repeating the same
				// state does not count as a change.
				boolean stateChanged = (lastAnimatedState == null || !lastAnimatedState.equals(uiStatus)) ? true : false;
				// Animation needs no touch in progress, a changed state, a task different from the
				// current one and a color whose hue, saturation and brightness are all valid.
				boolean shouldAnimate = (!userIsInteracting && stateChanged && !task.equals(oldTask) &&
						newColor !=null && newColor.hasValidHue() && newColor.hasValidBrightness() && newColor.hasValidSaturation()) ? true : false;
				Log.d(TAG, "should sliders = " + shouldAnimate);
				updateViewPager(newColor);

				// A white color (saturation 0) leaves the picker where it was.
				if (shouldAnimate && newColor.getSaturation() > 0) {
					// Saturation is 0–100 and HSV expects 0–1, so 60 becomes 0.6. Value is fixed
					// at 1, because brightness has its own slider.
					int color = Color.HSVToColor(new float[] {Integer.valueOf(newColor.getHue()), newColor.getSaturation()/100f, 1});
					hSPicker.setColor(color);
				}

			}
			// The parent's update runs after the pager and picker have been set from this task.
			super.updateView(task);
		}
	}

	@Override
	protected ActionType getDeviceActionType() {
		return ActionType.FiveChLightDeviceAction;
	}

	protected HSColorPicker.HSColorPickedListener onHsPickListener = new HSColorPicker.HSColorPickedListener() {
		// Once a drag has lasted longer than this, every move commits the previous sample to the
		// task.
		final int sliderTimeThreshold = 250; //in ms
		long startTracking = 0;
		LedStateModel currentInteractState;

		@Override
		public void onColorChanged(HSColorPicker view, int color, boolean fromUser) {
			if (fromUser) {
				// startTracking is set only when the touch starts, so after 250 ms each move
				// commits currentInteractState. That is the sample from the move before, since it
				// is stored only further down.
				if (System.currentTimeMillis() - startTracking > sliderTimeThreshold) {
					getAndSetNewLampState();
				}

				float[] hsv = new float[3];
				Color.colorToHSV(color, hsv);

				final int h = (int) (hsv[0]); // 0-360
				// Picker saturation 0.75 becomes 75 here. Hue stays in degrees and is cut to an
				// int.
				final int s = (int) (hsv[1] * 100); // 0-100
				final int v = BrightnessSlider.progressToBrightness(brightnessSlider.getProgress());

				LedStateColorModel newColor = new LedStateColorModel(h, s, v);
				LedStateModel tempLampState = new LedStateModel();
				tempLampState.setStatus(SwitchStateStatus.On);
				tempLampState.setColor(newColor);

				// userInteractState is inherited; it receives the same state kept locally for the
				// next commit.
				userInteractState = tempLampState;
				userIsInteracting = true;
				currentInteractState = tempLampState;
			}
		}

		@Override
		public void onStopTrackingTouch(HSColorPicker view) {
			// Commits the last sample on release, then clears the flag so later updates may move
			// the picker again.
			getAndSetNewLampState();
			userIsInteracting = false;
		}

		@Override
		public void onStartTrackingTouch(HSColorPicker view) {
			startTracking = System.currentTimeMillis();
			userIsInteracting = true;
		}

		protected void getAndSetNewLampState() {
			// Nothing is committed until at least one user move has produced a state.
			if (currentInteractState != null) {
				// Edits the task returned by deepClone, then feeds it back through updateView;
				// this only works if the task already holds an action of this screen's type.
				TaskModel currentTask = TaskModel.deepClone(getCurrentValue());
				LightDeviceAction action;
				if (currentTask != null && currentTask.getActionOfType(getDeviceActionType()) != null) {
					action = (LightDeviceAction) currentTask.getActionOfType(getDeviceActionType());

					if (action == null) {
						Log.e(TAG, "Could not set status, action not found");
						return;
					}
					action.setState(currentInteractState);

					Log.d(TAG, "silder - new task = " + getValueToUse());
					updateView(currentTask);
				} else {
					Log.e(TAG, "Could not set status, no task provided, action not found");
				}
			}
		}
	};

	private void updateViewPager(LedStateColorModel colorModel) {
		// A saturated color moves to page 1 and white to page 0. The pager animates only after a
		// state has been shown before; the first load jumps straight to the page.
		if (colorModel!=null && colorModel.getSaturation() > 0 && modePager.getCurrentItem()!= 1) {
			//move to color page
			if (lastAnimatedState!=null) {
				animatePagerTransition(modePager, true);
			} else {
				modePager.setCurrentItem(1);
			}
		} else if (colorModel!=null && colorModel.getSaturation() <= 0 && modePager.getCurrentItem()!= 0) {
			//move to white page
			if (lastAnimatedState!=null) {
				animatePagerTransition(modePager, false);
			} else {
				modePager.setCurrentItem(0);
			}
		}

		ToggleButton selectedButton = null;
		if (colorModel != null) {
			selectedButton = ((colorModel.getSaturation() > 0) ? colorToggle : whiteToggle);
		} else if (modePager.getCurrentItem() > 0) {
			selectedButton = colorToggle;
		} else {
			selectedButton = whiteToggle;
		}

		for (ToggleButton button: buttonPreset) {
			if (button.equals(selectedButton)) {
				button.setChecked(true);
			} else {
				button.setChecked(false);
			}
		}
	}

	private class LedModeAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(View collection, int position) {
			switch (position) {
				case 0:
					return collection.findViewById(R.id.whiteHuePickerLayout);
				case 1:
					return collection.findViewById(R.id.hsvPickerLayout);
			}
			return collection.findViewById(0);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}
	}

	private void animatePagerTransition(final ViewPager pager, final boolean forward) {
		// Animates a pixel distance of one page width less the padding on the side being left; for
		// example, a width of 1000 with left padding 20 gives 980.
		ValueAnimator animator = ValueAnimator.ofInt(0, pager.getWidth() - (forward ? pager.getPaddingLeft() : pager.getPaddingRight()));
		animator.addListener(new ValueAnimator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// On a normal end the drag is closed only if it is still running; a cancel always
				// ends it.
				if (pager.isFakeDragging()) pager.endFakeDrag();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				pager.endFakeDrag();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private int oldDragPosition = 0;
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int dragPosition = (Integer) animation.getAnimatedValue();
				// fakeDragBy takes a step, not a position, so each frame sends only the change
				// since the last frame.
				int dragOffset = dragPosition - oldDragPosition;
				oldDragPosition = dragPosition;
				try {
					//fake dragging may already have stopped
					if (pager.isFakeDragging()) {
						// Going forward drags left (negative) to reach the next page; going back
						// drags right.
						pager.fakeDragBy(dragOffset * (forward ? -1 : 1));
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		});

		animator.setDuration(300);
		// The fake drag starts before the animator, so the first update already finds
		// isFakeDragging true.
		pager.beginFakeDrag();
		animator.start();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_automation_five_ch_input;
	}
}
