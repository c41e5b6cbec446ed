/*
 * Carries a dimmer's switch status and brightness, and emits them as JSON through two paths.
 * toJSONObject builds an org.json object, while the nested CustomStateSerializer, bound via
 * @JsonSerialize, writes through Jackson. Both paths skip a null status and skip a brightness
 * outside 1 to 100. The org.json path writes brightness whenever the status is not Off, but the
 * Jackson path writes it only when the status is On.
 */
package nl.daldevio.android.link.library.link.device.model.dimmer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.DeviceState;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;

import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(using = DimmerSocketStateModel.CustomStateSerializer.class)
public class DimmerSocketStateModel extends DeviceState implements Serializable {
	private SwitchStateStatus status;
	/**
	 * Meaningful only in 1 to 100; the default 0 means no brightness is emitted.
	 */
	private int brightness;

	public DimmerSocketStateModel() {
	}

	public DimmerSocketStateModel(SwitchStateStatus status, int brightness) {
		this.status = status;
		this.brightness = brightness;
	}

	/**
	 * A null source leaves status null and brightness 0.
	 */
	public DimmerSocketStateModel(DimmerSocketStateModel state) {
		if (null != state) {
			status = state.status;
			brightness = state.brightness;
		}
	}

	public SwitchStateStatus getStatus() {
		return status;
	}

	public void setStatus(SwitchStateStatus status) {
		this.status = status;
	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public boolean hasValidBrightness() {
		// For example, 0 and 101 both give false, and 1 and 100 give true.
		return brightness >= 1 && brightness <= 100;
	}

	public JSONObject toJSONObject() {
		final JSONObject jsonObject = new JSONObject();

		try {
			if (null != status) {
				jsonObject.put("status", getStatus().getType());
			}

			// A null status still passes this check, so null with brightness 50 gives
			// {"brightness":50}, while Off with 50 gives only the status.
			if (hasValidBrightness() && SwitchStateStatus.Off != getStatus()) {
				jsonObject.put("brightness", getBrightness());
			}
		} catch (JSONException e) {
			// On failure the partly filled object is still returned.
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof DimmerSocketStateModel)) return false;
		if (!super.equals(o)) return false;

		DimmerSocketStateModel that = (DimmerSocketStateModel) o;

		// The ints widen to double, so equal brightness values compare as 0.
		if (Double.compare(that.getBrightness(), getBrightness()) != 0) return false;
		return getStatus() == that.getStatus();
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (getStatus() != null ? getStatus().hashCode() : 0);
		// Hashes the brightness's double bit pattern, folding the high and low 32 bits together,
		// consistent with the double comparison in equals.
		long temp = Double.doubleToLongBits(getBrightness());
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "DimmerSocketStateModel{" +
				"status=" + status +
				", brightness=" + brightness +
				", sValidBrightness=" + hasValidBrightness() +
				", " + super.toString() + '}';
	}

	@SuppressWarnings("unused")
	static class CustomStateSerializer extends StdSerializer<DimmerSocketStateModel> {

		public CustomStateSerializer() {
			// Jackson creates serializers named in @JsonSerialize through this no-argument
			// constructor.
			this(null);
		}

		public CustomStateSerializer(final Class<DimmerSocketStateModel> t) {
			super(t);
		}

		@Override
		public void serialize(final DimmerSocketStateModel value, final JsonGenerator jgen, final SerializerProvider ssp) {
			// A null value makes this method write nothing at all.
			if (null != value) {
				try {
					jgen.writeStartObject();

					if (null != value.getStatus()) {
						jgen.writeStringField("status", value.getStatus().getType());
					}

					// Unlike toJSONObject, a null status drops brightness here.
					if (value.hasValidBrightness() && SwitchStateStatus.On == value.getStatus()) {
						jgen.writeNumberField("brightness", value.getBrightness());
					}

					jgen.writeEndObject();
				} catch (IOException e) {
					// serialize declares no checked exceptions here, so write failures are
					// rethrown unchecked.
					throw new RuntimeException(e);
				}
			}
		}
	}
}
