package nl.daldevio.android.link.library.link.device.response.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;

/**
 * Details of one device: its card, the first page of its events and its timers. The events come
 * as a flat list; the sections are made in the app.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceDetailsResponseV3 {

    public CardModel card;

    public ArrayList<TimerTaskModel> timers;

    @JsonProperty("history")
    private List<DeviceHistoryEventV3> history;

    @JsonProperty("has_more_history")
    private boolean moreHistory;

    /**
     * @return the events grouped per day, or null when the answer had no history
     */
    public List<DeviceHistorySectionV3> getHistorySections() {
        return history != null ? DeviceEventUtils.createNewSectionList(history) : null;
    }

    public boolean hasMoreHistory() {
        return moreHistory;
    }

    @Override
    public String toString() {
        return "DeviceDetailsResponseV3{" +
                "card=" + card +
                ", history=" + history +
                ", moreHistory=" + moreHistory +
                ", timers=" + timers +
                '}';
    }
}
