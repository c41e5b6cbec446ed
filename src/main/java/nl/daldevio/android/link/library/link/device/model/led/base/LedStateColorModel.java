/*
 * Holds an LED colour as three ints: hue, saturation and brightness. It converts them to an
 * org.json object with those three keys, and value equality and hashing cover all three fields. A
 * value of -1 marks a component as missing. LedStateModel returns -1 when it has no colour, and
 * the hasValid checks accept any value of 0 or above.
 */
package nl.daldevio.android.link.library.link.device.model.led.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Color state
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LedStateColorModel implements Serializable {

    private static final String TAG = LedStateModel.class.toString();

    private int hue;

    private int saturation;

    private int brightness;

    /**
     * Leaves all three components at 0, and 0 counts as valid.
     */
    public LedStateColorModel() {

    }

    public LedStateColorModel(int hue, int saturation, int brightness) {
        this.hue = hue;
        this.saturation = saturation;
        this.brightness = brightness;
    }

    /**
     * A null source leaves every component at 0 instead of throwing.
     */
    public LedStateColorModel(LedStateColorModel toDuplicate) {
        if (toDuplicate != null) {
            hue = toDuplicate.hue;
            saturation = toDuplicate.saturation;
            brightness = toDuplicate.brightness;
        }
    }

    /**
     * Always writes all three keys, including -1 and 0 values, and passes any JSONException on to
     * the caller.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject color = new JSONObject();
        color.put("saturation", getSaturation());
        color.put("brightness", getBrightness());
        color.put("hue", getHue());
        return color;
    }

    @Override
    public String toString() {
        return "LedStateColorModel{" +
                "hue=" + hue +
                ", saturation=" + saturation +
                ", brightness=" + brightness +
                '}';
    }

    public int getHue() {
        return hue;
    }

    /**
     * The boxed argument is unboxed on assignment, so passing null throws NullPointerException.
     * The same holds for the other two setters.
     */
    public void setHue(Integer v) {
        hue = v;
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(Integer s) {
        saturation = s;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(Integer b) {
        brightness = b;
    }

    /**
     * The cut-off is strict, so 0 is valid and -1 or lower is not. The same rule applies to
     * saturation and hue below.
     */
    public boolean hasValidBrightness() {
        return getBrightness() > -1;
    }

    public boolean hasValidSaturation() {
        return getSaturation() > -1;
    }

    public boolean hasValidHue() {
        return getHue() > -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LedStateColorModel that = (LedStateColorModel) o;

        if (getHue() != that.getHue()) return false;
        if (getSaturation() != that.getSaturation()) return false;
        return (getBrightness() == that.getBrightness());

    }

    /**
     * Uses a 31-multiplier fold in the order hue, saturation, brightness. For example, hue 1,
     * saturation 2 and brightness 3 give (1*31+2)*31+3 = 1026.
     */
    @Override
    public int hashCode() {
        int result = getHue();
        result = 31 * result + getSaturation();
        result = 31 * result + getBrightness();
        return result;
    }
}
