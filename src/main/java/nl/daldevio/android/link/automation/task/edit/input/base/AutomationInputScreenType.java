/*
 * Kinds of input screen, each bound to the string that Jackson reads and writes for it in JSON.
 */
package nl.daldevio.android.link.automation.task.edit.input.base;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum AutomationInputScreenType {
	OnOffInput("on_off_input"),
	TwoChInput("two_ch_input"),
	FiveChInput("five_ch_input"),
	DimmerInput("dimmer_input"),
	OpenCloseInput("hw_contact_sensor"),
	SpecificTimeInput("specific_time_input"),
	AutomaticOff("automatic_off_input"),
	CleanerInput("cleaner_input"),
	Unknown("Unknown");

	private String type;

	AutomationInputScreenType(String type) {
		this.type = type;
	}

	/**
	 * Jackson serializes each constant as this string rather than as its enum name.
	 */
	@JsonValue
	final String typeString() {
		return type;
	}

	/**
	 * Matching ignores case; a null or unmatched string gives Unknown instead of an exception,
	 * because equalsIgnoreCase returns false for null.
	 */
	@JsonCreator
	public static AutomationInputScreenType fromString(String name) {
		for (AutomationInputScreenType value : values()) {
			if (value.getType().equalsIgnoreCase(name)) {
				return value;
			}
		}

		return Unknown;
	}

	public String getType() {
		return type;
	}
}
