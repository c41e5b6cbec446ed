/*
 * Card model for upcoming timers, holding the scheduled jobs in an inner data object. The data
 * class is not static, so it needs an instance of this card to be created, and its list starts
 * empty.
 */
package nl.daldevio.android.link.library.link.home.model.card.upcomingtimers;

import java.util.ArrayList;

import nl.daldevio.android.link.library.link.card.CardModel;

public class UpcomingTimersCardModel extends CardModel {

    public static final String TYPE_KEY = "upcoming_timers";
    private String TAG = UpcomingTimersCardModel.class.getSimpleName();

    /**
     * Null until setData is called.
     */
    private UpcomingTimersCardData data;

    public UpcomingTimersCardData getData() {
        return data;
    }

    public void setData(UpcomingTimersCardData data) {
        this.data = data;
    }

    public class UpcomingTimersCardData {

        private ArrayList<ScheduledJobElementModel> scheduled;

        /**
         * Starts empty, so getScheduled returns non-null until setScheduled replaces it.
         */
        public UpcomingTimersCardData() {
            scheduled = new ArrayList<ScheduledJobElementModel>();
        }

        public ArrayList<ScheduledJobElementModel> getScheduled() {
            return scheduled;
        }

        /**
         * Replaces the whole list, and null is accepted.
         */
        public void setScheduled(ArrayList<ScheduledJobElementModel> scheduled) {
            this.scheduled = scheduled;
        }

        @Override
        public String toString() {
            return "UpcomingTimersCardData{" +
                    "scheduled=" + scheduled +
                    '}';
        }
    }

}
