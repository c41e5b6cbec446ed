/*
 * Provides a frameless dialog base class shown over a blurred screenshot of the activity. It
 * closes on a tap on its view, on a "closeDialog" broadcast, and whenever it pauses. A receiver is
 * registered in onResume and unregistered in onPause, keeping the two calls paired. Subclasses
 * refresh their content through the updateView hooks, which do nothing here.
 */
package nl.daldevio.android.link.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.util.ScreenHelper;

public class LinkDialogFragment extends DialogFragment {

    private BroadcastReceiver closeReceiver;
    public String TAG = getClass().getSimpleName();

    public LinkDialogFragment() {
        // Created in the constructor so the same receiver instance is both registered and
        // unregistered.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                dismiss();
            }
        };
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppThemeDialog);
    }

    @Override
    public void show(final FragmentManager manager, final String tag) {
        super.show(manager, tag);

        // This looks up a fragment already registered under this tag and dismisses it if it is a
        // LinkDialogFragment. Because the transaction committed by super.show is not run at once,
        // this is the dialog shown earlier under that tag.
        final Fragment dialogFragment = manager.findFragmentByTag(tag);
        if(dialogFragment != null && dialogFragment instanceof LinkDialogFragment) {
            ((LinkDialogFragment) dialogFragment).dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getAttributes().windowAnimations = R.style.AppTheme_DialogAnimation;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // The blurred capture of the current activity replaces the transparent background set
            // above, so the dialog appears over a frosted copy of the screen.
            final Bitmap bmp = ScreenHelper.takeScreenShot(getActivity());
            final Bitmap blurdata = ScreenHelper.fastblur(getActivity(), bmp);
            window.setBackgroundDrawable(new BitmapDrawable(getResources(), blurdata));
        }

        return dialog;
    }

    /**
     * Intent action that any component can broadcast to close every resumed LinkDialogFragment.
     */
    public static final String DIALOG_CLOSE_TAG = "closeDialog";

    public static LinkDialogFragment newInstance() {
        return new LinkDialogFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        getDialog().getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.fragment_empty_dialog, container);

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A tap anywhere on the root view closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dismiss();
            }
        });
    }

    protected void updateView(final boolean statusChanged) {
        // The convenience overload passes a delay of zero.
        updateView(statusChanged, 0);
    }

    protected void updateView(final boolean statusChanged, final int delay) { }

    @Override
    public void onResume() {
        super.onResume();

        // On each resume, subclasses get a refresh with no status change and a delay of 200.
        updateView(false, 200);

        if(getActivity() != null) {
            getActivity().registerReceiver(closeReceiver, new IntentFilter(DIALOG_CLOSE_TAG));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(getActivity() != null) {
            // Only called when the activity is present, which mirrors the registration in
            // onResume.
            getActivity().unregisterReceiver(closeReceiver);
        }

        // The dialog is closed whenever it pauses, so it never survives the app going to the
        // background.
        dismiss();
    }
}
