/*
 * Jackson target for the first details format. It holds the card, the history already split into
 * named sections by the gateway, and the timer tasks; unknown JSON keys are ignored.
 */
package nl.daldevio.android.link.library.link.device.response.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;

/**
 * Details of one device: its card, its recent history by section and its timers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceDetailsResponse {

    public CardModel card;

    public DeviceHistorySection[] history;

    public ArrayList<TimerTaskModel> timers;

    @Override
    public String toString() {
        // Only the number of history sections is printed, not their content, and a null array
        // shows as 0.
        return "DeviceDetailsResponse{" +
                "card=" + card +
                ", history=" + (history != null ? history.length : 0) +
                ", timers=" + timers +
                '}';
    }
}
