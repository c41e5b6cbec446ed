/*
 * Holds a cleaner's reported status and settings as read from JSON, with Jackson choosing the
 * concrete class from the 'type' key. Each enum field starts at its Unknown value and the fault
 * list starts empty, so keys missing from the JSON leave those defaults in place, while the
 * battery percentage stays null. equals and hashCode cover every field including type, whereas
 * toString leaves type out.
 */
package nl.daldevio.android.link.library.cleaner.status.model.base;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;

import nl.daldevio.android.link.library.cleaner.config.brushhead.BrushHeadTypeEnum;
import nl.daldevio.android.link.library.cleaner.config.cleaningarea.CleaningAreaEnum;
import nl.daldevio.android.link.library.cleaner.config.light.UvLightEnum;
import nl.daldevio.android.link.library.cleaner.config.sound.SoundModeEnum;
import nl.daldevio.android.link.library.cleaner.control.move.MoveEnum;
import nl.daldevio.android.link.library.cleaner.control.program.ProgramEnum;
import nl.daldevio.android.link.library.cleaner.status.faults.FaultTypeEnum;
import nl.daldevio.android.link.library.cleaner.status.model.bl800.CleanerBL800Model;

/**
 * The 'type' value must already be a property in the JSON. 'hw_vacuum_bl800' maps to
 * CleanerBL800Model, and because that class is also the defaultImpl, a missing or unrecognised
 * type yields the same subclass.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
      property = "type",
      include = JsonTypeInfo.As.EXISTING_PROPERTY,
      visible = true,
      defaultImpl = CleanerBL800Model.class)
@JsonSubTypes({ @JsonSubTypes.Type(value = CleanerBL800Model.class, name = "hw_vacuum_bl800") })
public class CleanerModel implements Serializable
{
  // program and direction have no JsonProperty, so by bean naming they map to keys named 'program'
  // and 'direction'.
  private ProgramEnum program = ProgramEnum.Unknown;
  private MoveEnum direction = MoveEnum.Unknown;
  // setFaults may replace this list with null, and equals and hashCode handle that case.
  private ArrayList< FaultTypeEnum > faults = new ArrayList<>();

  @JsonProperty("battery_percentage")
  private Integer batteryPercentage;

  @JsonProperty("sound")
  private SoundModeEnum soundSetting = SoundModeEnum.Unknown;

  @JsonProperty("brush")
  private BrushHeadTypeEnum brushHeadType = BrushHeadTypeEnum.Unknown;

  @JsonProperty("cleaning_area")
  private CleaningAreaEnum cleaningArea = CleaningAreaEnum.Unknown;

  @JsonProperty("status")
  private CleanerStatusEnum cleanerStatus = CleanerStatusEnum.Unknown;

  @JsonProperty("uv_light")
  private UvLightEnum uvLightMode = UvLightEnum.Unknown;

  // Extra variables
  @JsonIgnore
  private CleanerTypeEnum type = CleanerTypeEnum.HWVacuumBL800;

  public CleanerModel() {

  }

  public ProgramEnum getProgram() {
    return program;
  }

  public void setProgram(final ProgramEnum program) {
    this.program = program;
  }

  public MoveEnum getDirection() {
    return direction;
  }

  public void setDirection(final MoveEnum direction) {
    this.direction = direction;
  }

  public ArrayList< FaultTypeEnum > getFaults() {
    return faults;
  }

  public void setFaults(final ArrayList< FaultTypeEnum > faults) {
    this.faults = faults;
  }

  public Integer getBatteryPercentage() {
    return batteryPercentage;
  }

  public void setBatteryPercentage(final Integer batteryPercentage) {
    this.batteryPercentage = batteryPercentage;
  }

  public SoundModeEnum getSoundSetting() {
    return soundSetting;
  }

  public void setSoundSetting(final SoundModeEnum soundSetting) {
    this.soundSetting = soundSetting;
  }

  public BrushHeadTypeEnum getBrushHeadType() {
    return brushHeadType;
  }

  public void setBrushHeadType(final BrushHeadTypeEnum brushHeadType) {
    this.brushHeadType = brushHeadType;
  }

  public CleaningAreaEnum getCleaningArea() {
    return cleaningArea;
  }

  public void setCleaningArea(final CleaningAreaEnum cleaningArea) {
    this.cleaningArea = cleaningArea;
  }

  public CleanerStatusEnum getCleanerStatus() {
    return cleanerStatus;
  }

  public void setCleanerStatus(final CleanerStatusEnum cleanerStatus) {
    this.cleanerStatus = cleanerStatus;
  }

  public UvLightEnum getUvLightMode() {
    return uvLightMode;
  }

  public void setUvLightMode(final UvLightEnum uvLightMode) {
    this.uvLightMode = uvLightMode;
  }

  // Jackson ignores this property, so the 'type' key only picks the subclass and is never copied
  // in. The value stays HWVacuumBL800 unless setType is called, yet it still counts in equals and
  // hashCode.
  public CleanerTypeEnum getType() {
    return type;
  }

  public void setType(CleanerTypeEnum type) {
    this.type = type;
  }

  @Override
  public String toString() {
    // type is left out of the text even though equals uses it.
    return "CleanerModel{" + "program="
          + program + ", direction="
          + direction + ", faults="
          + faults + ", batteryPercentage="
          + batteryPercentage + ", soundSetting="
          + soundSetting + ", brushHeadType="
          + brushHeadType + ", cleaningArea="
          + cleaningArea + ", cleanerStatus="
          + cleanerStatus + ", uvLightMode="
          + uvLightMode + '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {return true;}
    // instanceof lets a CleanerBL800Model equal a CleanerModel when all fields checked here match,
    // unless the subclass overrides equals.
    if (!(o instanceof CleanerModel)) {return false;}

    CleanerModel that = (CleanerModel) o;

    // Enum fields are compared by identity, which is exact for enum constants and also treats two
    // nulls as equal.
    if (getProgram() != that.getProgram()) {return false;}
    if (getDirection() != that.getDirection()) {return false;}
    // ArrayList.equals is order-sensitive, so the same faults in a different order make the models
    // unequal.
    if (getFaults() != null ? !getFaults().equals(that.getFaults()) : that.getFaults() != null) {
      return false;
    }
    if (getBatteryPercentage() != null ?
          !getBatteryPercentage().equals(that.getBatteryPercentage()) :
          that.getBatteryPercentage() != null) {return false;}
    if (getSoundSetting() != that.getSoundSetting()) {return false;}
    if (getBrushHeadType() != that.getBrushHeadType()) {return false;}
    if (getCleaningArea() != that.getCleaningArea()) {return false;}
    if (getCleanerStatus() != that.getCleanerStatus()) {return false;}
    if (getUvLightMode() != that.getUvLightMode()) {return false;}
    return !(getType() != that.getType());

  }

  @Override
  public int hashCode() {
    // Folds each field into result by multiplying by 31 and adding its hash, using 0 for null,
    // over the same fields equals checks. Enum hashes are identity-based, so the value can differ
    // between runs of the app.
    int result = getProgram() != null ? getProgram().hashCode() : 0;
    result = 31 * result + (getDirection() != null ? getDirection().hashCode() : 0);
    result = 31 * result + (getFaults() != null ? getFaults().hashCode() : 0);
    result = 31 * result + (getBatteryPercentage() != null ? getBatteryPercentage().hashCode() : 0);
    result = 31 * result + (getSoundSetting() != null ? getSoundSetting().hashCode() : 0);
    result = 31 * result + (getBrushHeadType() != null ? getBrushHeadType().hashCode() : 0);
    result = 31 * result + (getCleaningArea() != null ? getCleaningArea().hashCode() : 0);
    result = 31 * result + (getCleanerStatus() != null ? getCleanerStatus().hashCode() : 0);
    result = 31 * result + (getUvLightMode() != null ? getUvLightMode().hashCode() : 0);
    result = 31 * result + (getType() != null ? getType().hashCode() : 0);
    return result;
  }
}
