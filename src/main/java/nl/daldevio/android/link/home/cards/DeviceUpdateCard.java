/*
 * A heads-up firmware card whose header title depends on hasUpdated. The constructor resolves the
 * status first, then picks the inner layout and header title. setupInnerViewElements wires the
 * more-info button to open UpdateActivity, and it wires a dismiss button only when hasUpdated is
 * true. setStatus always sets hasUpdated to false, so the "available" title is the one shown and
 * no dismiss button is wired.
 */
package nl.daldevio.android.link.home.cards;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.LinkCard;
import nl.daldevio.android.link.card.base.headers.BaseLinkCardHeader;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.update.UpdateActivity;

public class DeviceUpdateCard extends LinkCard
{

    private static final String STATUS_KEY = "status";

    private boolean hasUpdated = false;

    private Button moreInfoButton, dismissButton;

    public DeviceUpdateCard(Context context, CardModel apiCard)
    {
        super(context, apiCard);

        // The status has to be resolved before the branch below, because it decides the header
        // title here and whether the dismiss button is wired later.
        setStatus();
        setBackgroundResourceId(R.drawable.card_background_heads_up);

        BaseLinkCardHeader headerView = new BaseLinkCardHeader(getContext());
        headerView.setImageResource(R.drawable.ic_update_card_title);

        // Both branches use the same inner layout, so only the header title differs.
        if (hasUpdated)
        {
            setInnerLayout(R.layout.card_device_update_available_inner);
            headerView.setTitle(getContext().getString(R.string.update_card_firmware_updated_title));
        }
        else
        {
            setInnerLayout(R.layout.card_device_update_available_inner);
            headerView.setTitle(getContext().getString(R.string.update_card_firmware_available_title));
        }

        addCardHeader(headerView);
    }

    @Override
    public void updateCard(CardModel apiCard)
    {
    }

    @Override
    public void setupInnerViewElements(ViewGroup cardInner, View view)
    {
        super.setupInnerViewElements(cardInner, view);

        // The cast assumes the inner layout contains moreInfoButton. If findViewById returned
        // null, the next line would throw.
        moreInfoButton = (Button) view.findViewById(R.id.moreInfoButton);
        moreInfoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClickMoreInfo();
            }
        });

        // The dismiss button is looked up only in the updated state, so its listener exists only
        // then.
        if (hasUpdated)
        {
            dismissButton = (Button) view.findViewById(R.id.dismissButton);
            dismissButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onClickDismiss();
                }
            });
        }
    }

    @Override
    public void notifyVisibilityChanged(boolean visible)
    {
    }

    private void setStatus()
    {
        hasUpdated = false;
    }

    private void onClickMoreInfo()
    {
        // Opens the update screen from the card's own context.
        Intent intent = new Intent(getContext(), UpdateActivity.class);
        getContext().startActivity(intent);
    }

    private void onClickDismiss()
    {
    }
}
