/*
 * Binds one preset row and turns a tap into two broadcasts: a local one sent at once so the
 * hosting dialog can mark the choice, and an app-wide one sent 400 ms later, after the activated
 * background has had time to fade. Title, description, icon and background come from the preset's
 * PresetHelper, and update skips that work when the holder already shows the same preset.
 */
package nl.daldevio.android.link.preset.adapter;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.preset.base.PresetHelper;
import nl.daldevio.android.link.preset.base.PresetHelpers;
import nl.daldevio.android.link.preset.fragment.PresetSwitchFragment;
import nl.daldevio.android.link.ui.drawable.PresetListItemBackgroundDrawable;

public class PresetSwitchViewHolder extends RecyclerView.ViewHolder {

    private String TAG = PresetSwitchViewHolder.class.getSimpleName();
    /**
     * Starts as unknown, so the first update with a real preset always installs the listener and
     * texts.
     */
    private LinkPresetEnum preset = LinkPresetEnum.unknown;

    private View item;
    private TextView title;
    private TextView description;
    private ImageView icon;

    private PresetListItemBackgroundDrawable drawable;

    /**
     * Both intents are built once per holder and reused; each click overwrites their preset extra
     * before sending.
     */
    private Intent localIntent;
    private Intent appWideIntent;

    public PresetSwitchViewHolder(View v) {
        super(v);
        // get view's
        item = v.findViewById(R.id.listPresetItem);
        title = (TextView)v.findViewById(R.id.title);
        description = (TextView)v.findViewById(R.id.description);
        icon = (ImageView)v.findViewById(R.id.icon);

        // create a different state for each state
        drawable = new PresetListItemBackgroundDrawable();
        // StateListDrawable uses the first entry whose states match, so the wildcard fallback has
        // to be added last or it would hide the activated and pressed entries.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, drawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
        stateListDrawable.addState(StateSet.WILD_CARD, v.getContext().getResources().getDrawable(R.drawable.list_item_background));
        // The 400 ms exit fade equals the delay before the app-wide broadcast in the click
        // listener.
        stateListDrawable.setExitFadeDuration(400);

        item.setBackground(stateListDrawable);
        // preparing intents
        localIntent = new Intent();
        localIntent.setAction(PresetSwitchFragment.PRESET_SELECT_LOCAL_KEY);
        appWideIntent = new Intent();
        appWideIntent.setAction(PresetSwitchFragment.PRESET_SELECT_APP_WIDE_KEY);

    }

    public void update(LinkPresetEnum s) {
        update(s, false);
    }

    public void update(final LinkPresetEnum preset, boolean isSelected) {
        Log.d(TAG, "current tag " + this.preset + " new tag = " + preset + " updating " + (preset != this.preset));
        // Recycled holders rebound to the same preset keep their listener and texts; only a
        // different preset reinstalls them.
        if( preset != this.preset ) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Activating the tapped row shows its highlight immediately, before the
                    // adapter rebinds from the local broadcast.
                    v.setActivated(true);
                    localIntent.putExtra(PresetSwitchFragment.PRESET_KEY, preset);
                    LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(localIntent);

                    appWideIntent.putExtra(PresetSwitchFragment.PRESET_KEY, preset);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(appWideIntent);
                        }
                    }, 400);
                }
            });
            PresetHelper helper = PresetHelpers.get(preset);
            title.setText(helper.getPresetTitleResource());
            description.setText(helper.getPresetDescriptionResource());
            icon.setImageResource(helper.getPresetIconResource());
            drawable.setLinkPresetEnum(preset);
        }
        if( item.isActivated() != isSelected ) {
            Log.d(TAG, "selected = " + isSelected);
            item.setActivated(isSelected);
        }
        this.preset = preset;
    }

}
