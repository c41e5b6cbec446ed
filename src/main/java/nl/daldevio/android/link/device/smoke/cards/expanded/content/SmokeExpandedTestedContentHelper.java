/*
 * Shows the tested content for a group of smoke detectors and fills its text with how long ago the
 * oldest last test among the important devices was.
 */
package nl.daldevio.android.link.device.smoke.cards.expanded.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.library.link.device.model.smoke.base.SmokeDetectorModel;
import nl.daldevio.android.link.library.link.device.model.smoke.card.MultipleSmokeCardModel;
import nl.daldevio.android.link.util.TimeAgo;

import org.joda.time.DateTime;

public class SmokeExpandedTestedContentHelper extends BaseContentHelper<MultipleSmokeCardModel> {
    @Override
    public View inflateContent(MultipleSmokeCardModel card, Context context, ViewGroup parent) {
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_multiple_smoke_expanded_tested_content, parent, false);

        TextView contentText = (TextView) v.findViewById(R.id.contentText);

        // The age is formatted with the same string resource that the test overdue content uses.
        contentText.setText(context.getString(R.string.smoke_expanded_test_overdue_content_helper, getEarliestTest(card, context)));

        return v;
    }

    private String getEarliestTest(MultipleSmokeCardModel card, Context context) {
        DateTime earliestTest = null;

        if (card != null && card.getImportantDevices() != null) {
            for (SmokeDetectorModel d : card.getImportantDevices()) {

                // The first device sets the starting value without a check on its test time. Each
                // later device replaces it only when its time is older, so tests 2 and 8 days ago
                // leave the 8-day one.
                if (earliestTest == null || earliestTest.isAfter(d.getLastTested())) {
                    earliestTest = new DateTime(d.getLastTested());
                }
            }
        }

        // The never string appears only when the card or its device list is null, or the list is
        // empty.
        return earliestTest != null ? TimeAgo.timeAgo(context, earliestTest) : context.getString(R.string.time_never);
    }
}
