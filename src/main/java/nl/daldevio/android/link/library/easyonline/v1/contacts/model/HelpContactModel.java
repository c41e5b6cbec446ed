package nl.daldevio.android.link.library.easyonline.v1.contacts.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import io.michaelrocks.libphonenumber.android.MetadataLoader;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

/**
 * A help contact of a Link: who gets a message when the alarm goes off. One contact of a Link is
 * the main occupant. The phone number travels as an E.164 string ("+31612345678").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HelpContactModel implements Serializable {

    private String id;

    private String name;

    @JsonProperty("phone_number")
    @JsonSerialize(using = PhoneNumberSerializer.class)
    @JsonDeserialize(using = PhoneNumberDeserializer.class)
    private Phonenumber.PhoneNumber phoneNumber;

    private String language;

    @JsonProperty("main_occupant")
    private boolean mainOccupant;

    @JsonProperty("gateway_identifier")
    private String gatewayIdentifier;

    public HelpContactModel() {
    }

    /**
     * Copy constructor. The phone number is copied too, so edits to the copy leave the original
     * as it was.
     */
    public HelpContactModel(HelpContactModel contact) {
        if (contact != null) {
            this.id = contact.id;
            this.name = contact.name;
            this.phoneNumber = contact.phoneNumber != null ? new Phonenumber.PhoneNumber().mergeFrom(contact.phoneNumber) : null;
            this.language = contact.language;
            this.mainOccupant = contact.mainOccupant;
            this.gatewayIdentifier = contact.gatewayIdentifier;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Phonenumber.PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(Phonenumber.PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isMainOccupant() {
        return mainOccupant;
    }

    public void setMainOccupant(boolean mainOccupant) {
        this.mainOccupant = mainOccupant;
    }

    public String getGatewayIdentifier() {
        return gatewayIdentifier;
    }

    public void setGatewayIdentifier(String gatewayIdentifier) {
        this.gatewayIdentifier = gatewayIdentifier;
    }

    /**
     * A contact can be saved once it has a name, a language and a phone number beyond the country
     * code. Whether the number is a valid one is checked by the screen.
     */
    @JsonIgnore
    public boolean isValidHelpContact() {
        return name != null && name.trim().length() > 0
                && language != null && language.length() > 0
                && phoneNumber != null && phoneNumber.getNationalNumber() > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HelpContactModel)) return false;

        HelpContactModel that = (HelpContactModel) o;

        if (isMainOccupant() != that.isMainOccupant()) return false;
        if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null) return false;
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) return false;
        if (getPhoneNumber() != null ? !getPhoneNumber().equals(that.getPhoneNumber()) : that.getPhoneNumber() != null) return false;
        if (getLanguage() != null ? !getLanguage().equals(that.getLanguage()) : that.getLanguage() != null) return false;
        return getGatewayIdentifier() != null ? getGatewayIdentifier().equals(that.getGatewayIdentifier()) : that.getGatewayIdentifier() == null;
    }

    @Override
    public int hashCode() {
        int result = getId() != null ? getId().hashCode() : 0;
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getPhoneNumber() != null ? getPhoneNumber().hashCode() : 0);
        result = 31 * result + (getLanguage() != null ? getLanguage().hashCode() : 0);
        result = 31 * result + (isMainOccupant() ? 1 : 0);
        result = 31 * result + (getGatewayIdentifier() != null ? getGatewayIdentifier().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HelpContactModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", phoneNumber=" + phoneNumber +
                ", language='" + language + '\'' +
                ", mainOccupant=" + mainOccupant +
                ", gatewayIdentifier='" + gatewayIdentifier + '\'' +
                '}';
    }

    /**
     * Only the country calling codes are needed here, and PhoneNumberUtil holds those itself; the
     * per-region metadata files are never read, so the loader serves none.
     */
    private static PhoneNumberUtil phoneNumberUtil;

    private static synchronized PhoneNumberUtil getPhoneNumberUtil() {
        if (phoneNumberUtil == null) {
            phoneNumberUtil = PhoneNumberUtil.createInstance(new MetadataLoader() {
                @Override
                public InputStream loadMetadata(String metadataFileName) {
                    return null;
                }
            });
        }
        return phoneNumberUtil;
    }

    /**
     * Writes "+", the country code and the national significant number (leading zeros kept).
     */
    static class PhoneNumberSerializer extends JsonSerializer<Phonenumber.PhoneNumber> {
        @Override
        public void serialize(Phonenumber.PhoneNumber value, JsonGenerator generator, SerializerProvider provider) throws IOException {
            generator.writeString("+" + value.getCountryCode() + getPhoneNumberUtil().getNationalSignificantNumber(value));
        }
    }

    /**
     * Reads an E.164 string: the country code is the shortest prefix of one to three digits that
     * is a known calling code, the rest is the national number. Anything else reads as null.
     */
    static class PhoneNumberDeserializer extends JsonDeserializer<Phonenumber.PhoneNumber> {
        @Override
        public Phonenumber.PhoneNumber deserialize(JsonParser parser, DeserializationContext context) throws IOException {
            String text = parser.getValueAsString();
            if (text == null) {
                return null;
            }
            String digits = text.replaceAll("[^0-9]", "");
            for (int length = 1; length <= 3 && length < digits.length(); length++) {
                int countryCode = Integer.parseInt(digits.substring(0, length));
                // "ZZ" is what PhoneNumberUtil answers for a code no region or network uses.
                if (!"ZZ".equals(getPhoneNumberUtil().getRegionCodeForCountryCode(countryCode))) {
                    String national = digits.substring(length);
                    Phonenumber.PhoneNumber number = new Phonenumber.PhoneNumber();
                    number.setCountryCode(countryCode);
                    try {
                        number.setNationalNumber(Long.parseLong(national));
                    } catch (NumberFormatException e) {
                        return null;
                    }
                    // Keep the leading zeros a national number like Italy's starts with.
                    int zeros = 0;
                    while (zeros < national.length() - 1 && national.charAt(zeros) == '0') {
                        zeros++;
                    }
                    if (zeros > 0) {
                        number.setItalianLeadingZero(true);
                        number.setNumberOfLeadingZeros(zeros);
                    }
                    return number;
                }
            }
            return null;
        }
    }
}
