package nl.daldevio.android.link.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import nl.daldevio.android.link.R;

/**
 * A seamless solution to open a new fragment inside the activity
 */
public class AppWidePopUpDataFragmentActivity extends AppWidePopUpDataActivity {

	/**
	 * Shorthand that does not add the transaction to the back stack.
	 */
	public void loadContent(Fragment f, boolean pop, final boolean fade) {
		loadContent(f, pop, fade, false);
	}
	
	public void loadContent(Fragment f, boolean pop, final boolean fade, boolean backstack) {
		// Replace the current fragment with the given Fragment f
		
		// get the FragmentManager for use with the current Activity
		FragmentManager fm = getSupportFragmentManager();
		
		// Open a new transaction
		FragmentTransaction ft = fm.beginTransaction();
		if (backstack) {
			// The fragment's class name is the back stack entry name, so entries can be popped by
			// class.
			ft.addToBackStack(f.getClass().getName());
		}
		
		// Use custom animations for a smooth transition
		if(fade){
			// Arguments are enter, exit, popEnter, popExit: a fade going forward, a slide when the
			// back stack reverses it.
			ft = ft.setCustomAnimations(R.anim.hw_fade_in, R.anim.hw_fade_out, R.anim.dec_slide_in_from_left, R.anim.dec_slide_out_to_right);
		}else{
			if (pop) {
				// When pop is set, the new fragment slides in from the left, the reverse of the
				// forward direction below.
				ft = ft.setCustomAnimations(R.anim.dec_slide_in_from_left, R.anim.dec_slide_out_to_right, R.anim.dec_slide_in_from_right, R.anim.dec_slide_out_to_left);
			} else {
				ft = ft.setCustomAnimations(R.anim.dec_slide_in_from_right, R.anim.dec_slide_out_to_left, R.anim.dec_slide_in_from_left, R.anim.dec_slide_out_to_right);
			}
		}
		
		// Replace the current view (with animation)
		ft.replace(R.id.content_frame, f);
		
		// Commit the transaction
		ft.commit();
	}
}
