/*
 * Holds one weekday's cleaning schedule entry: the day, whether it is enabled and its start time.
 * It is mapped from JSON, with the day read from a 'weekday' key. Items are ordered by day alone,
 * while equality and hashing use all three fields.
 */
package nl.daldevio.android.link.library.cleaner.schedule.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.joda.time.DateTime;

public class CleanerScheduleItem implements Comparable<CleanerScheduleItem>,
      Serializable
{

  @JsonProperty("weekday")
  private CleanerDayEnum day;

  private boolean active;

  private DateTime startTime;

  public CleanerScheduleItem() {

  }

  /**
   * Shallow copy; sharing the startTime reference is harmless because Joda DateTime is immutable.
   */
  public CleanerScheduleItem(CleanerScheduleItem other) {
    this.day = other.day;
    this.active = other.active;
    this.startTime = other.startTime;
  }

  public CleanerDayEnum getDay() {
    return day;
  }

  public void setDay(CleanerDayEnum day) {
    this.day = day;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public DateTime getStartTime() {
    return startTime;
  }

  public void setStartTime(DateTime startTime) {
    this.startTime = startTime;
  }

  @Override public int compareTo(CleanerScheduleItem other) {

    // Orders by the declaration order of the day enum. Two items on the same day compare as 0 even
    // if active or startTime differ, and a null day throws.
    return getDay().compareTo(other.getDay());

  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CleanerScheduleItem)) return false;

    CleanerScheduleItem that = (CleanerScheduleItem) o;

    if (isActive() != that.isActive()) return false;
    if (getDay() != that.getDay()) return false;
    // Null-safe start time check, in which two null start times count as equal.
    return !(getStartTime() != null ? !getStartTime().equals(that.getStartTime()) :
          that.getStartTime() != null);

  }

  @Override public int hashCode() {
    int result = getDay() != null ? getDay().hashCode() : 0;
    result = 31 * result + (isActive() ? 1 : 0);
    result = 31 * result + (getStartTime() != null ? getStartTime().hashCode() : 0);
    return result;
  }

  @Override public String toString() {
    return "CleanerScheduleItem{" +
          "day=" + day +
          ", active=" + active +
          ", startTime=" + startTime +
          '}';
  }
}
