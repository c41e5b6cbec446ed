/*
 * Abstract base for a time series of entries, built by Jackson through fromTypeKey: the type key
 * is mapped through a static enum-keyed table to a concrete subclass, which is created by its
 * public no-argument constructor. Each instance keeps the entry list plus four cached references,
 * the first and last entries and the first and last entries with a non-null value, which setData
 * and addElement update and clear resets. Start and end timestamps are read from the first and
 * last entries.
 */
package nl.daldevio.android.link.library.link.graph.model.dataset;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetUnitEnum;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.InternalUnknownDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.entry.DataSetEntryModel;
import nl.daldevio.android.link.library.link.graph.model.dataset.electric.KwhDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.dataset.electric.WattDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.dataset.temperature.AvgTempDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.dataset.temperature.MaxTempDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.dataset.temperature.MinTempDataSetModel;

import org.joda.time.DateTime;

public abstract class DataSetModel<T extends DataSetEntryModel> {
    public static final String TAG = "DataSetModel";
    /**
     * Filled once in the static block with five value types; any other type resolves to
     * InternalUnknownDataSetModel through TypeToGraphMap.get.
     */
    private static final TypeToGraphMap TYPE_MAP;
    private List<T> data = new ArrayList<>();
    /**
     * Only written by setType and read by toString; equals and hashCode use the abstract getType
     * instead.
     */
    private DataSetValueType type = DataSetValueType.unknown;
    private DataSetUnitEnum unit = DataSetUnitEnum.unknown;
    private T first;
    private T firstNonNullValue;
    private T last;
    private T lastNonNullValue;

    static {
        TypeToGraphMap typeMap = new TypeToGraphMap();
        typeMap.put(DataSetValueType.avgTemperature, AvgTempDataSetModel.class);
        typeMap.put(DataSetValueType.minTemperature, MinTempDataSetModel.class);
        typeMap.put(DataSetValueType.maxTemperature, MaxTempDataSetModel.class);
        typeMap.put(DataSetValueType.watt, WattDataSetModel.class);
        typeMap.put(DataSetValueType.kwh, KwhDataSetModel.class);
        TYPE_MAP = typeMap;
    }

    @JsonCreator
    public static DataSetModel fromTypeKey(final String typeKey) {
        DataSetValueType type = DataSetValueType.fromString(typeKey);
        try {
            // The lookup calls the DataSetValueType overload, which never returns null; a null
            // type also falls through to the unknown class because EnumMap.containsKey(null) is
            // false.
            return TYPE_MAP.get(type).getConstructor().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return new InternalUnknownDataSetModel();
    }

    public abstract DataSetValueType getType();

    public List<T> getData() {
        return this.data;
    }

    /**
     * The list is stored by reference. first and last come from its two ends; the loop then sets
     * firstNonNullValue only while it is still null and overwrites lastNonNullValue at each entry
     * with a value. Example: values [null, 5, null, 7] give first at index 0, last at index 3,
     * firstNonNullValue 5 and lastNonNullValue 7.
     */
    public void setData(List<T> data) {
        this.data = data;
        if (data != null) {
            if (data.size() > 0) {
                this.setFirst(data.get(0));
                // With one element first and last are the same entry.
                this.setLast(data.size() == 1 ? this.first : data.get(data.size() - 1));
            }

            for (int i = 0; i < data.size(); ++i) {
                DataSetEntryModel entryModel = data.get(i);
                if (entryModel != null && entryModel.getValue() != null) {
                    if (this.getFirstNonNullValue() == null) {
                        // The entry is read as DataSetEntryModel, so it is cast back to T; the
                        // cast is unchecked.
                        this.setFirstNonNullValue((T) entryModel);
                    }

                    this.setLastNonNullValue((T) entryModel);
                }
            }
        }

    }

    public void setType(DataSetValueType type) {
        this.type = type;
    }

    public DataSetUnitEnum getUnit() {
        return this.unit;
    }

    public void setUnit(DataSetUnitEnum unit) {
        this.unit = unit;
    }

    public T getLast() {
        return this.last;
    }

    public void setLast(T last) {
        this.last = last;
    }

    public T getFirst() {
        return this.first;
    }

    public void setFirst(T first) {
        this.first = first;
    }

    public T getLastNonNullValue() {
        return this.lastNonNullValue;
    }

    public void setLastNonNullValue(T lastNonNullValue) {
        this.lastNonNullValue = lastNonNullValue;
    }

    public T getFirstNonNullValue() {
        return this.firstNonNullValue;
    }

    public void setFirstNonNullValue(T firstNonNullValue) {
        this.firstNonNullValue = firstNonNullValue;
    }

    public abstract T getNewEmptyElement();

    /**
     * Appending one entry at a time gives the same cached references as passing the whole list to
     * setData: last always moves to the new entry and first is set only by the first add. A null
     * element is still appended and becomes last, but leaves the non-null references unchanged.
     */
    public void addElement(T element) {
        this.data.add(element);
        this.setLast(element);
        if (this.getFirst() == null) {
            this.setFirst(element);
        }

        // firstNonNullValue is filled by the first non-null element, matching setData.
        if (element != null && element.getValue() != null) {
            if (this.getFirstNonNullValue() == null) {
                this.setFirstNonNullValue(element);
            }

            this.setLastNonNullValue(element);
        }

    }

    public DateTime getStartTimestamp() {
        // Null while the series has no first entry; getEndTimestamp behaves the same for the last
        // entry.
        return this.first != null ? this.first.getTimestamp() : null;
    }

    public DateTime getEndTimestamp() {
        return this.last != null ? this.last.getTimestamp() : null;
    }

    /**
     * Empties the stored list in place, so a list handed to setData is emptied too, and resets all
     * four cached references.
     */
    public void clear() {
        this.data.clear();
        this.setFirst(null);
        this.setLast(null);
        this.setFirstNonNullValue(null);
        this.setLastNonNullValue(null);
    }

    /**
     * Two series are equal only when data, getType, unit and all four cached references match,
     * each compared null-safely.
     */
    public boolean equals(final Object o) {
        if(this == o) {
            return true;
        } else if(!(o instanceof DataSetModel)) {
            return false;
        } else {
            DataSetModel<?> that = (DataSetModel)o;
            if(this.getData() != null) {
                if(!this.getData().equals(that.getData())) {
                    return false;
                }
            } else if(that.getData() != null) {
                return false;
            }

            // Types and units are enums, so reference comparison is used.
            if(this.getType() != that.getType()) {
                return false;
            } else if(this.getUnit() != that.getUnit()) {
                return false;
            } else if(this.getFirst() != null) {
                if(!this.getFirst().equals(that.getFirst())) {
                    return false;
                }
            } else if(that.getFirst() != null) {
                return false;
            }

            if(this.getFirstNonNullValue() != null) {
                if(!this.getFirstNonNullValue().equals(that.getFirstNonNullValue())) {
                    return false;
                }
            } else if(that.getFirstNonNullValue() != null) {
                return false;
            }

            return (this.getLast() != null?this.getLast().equals(that.getLast()):that.getLast() == null) && (this.getLastNonNullValue() != null?this.getLastNonNullValue().equals(that.getLastNonNullValue()):that.getLastNonNullValue() == null);
        }
    }

    /**
     * Mixes the same seven values that equals compares, null counting as 0, so equal series hash
     * alike.
     */
    public int hashCode() {
        int result = this.getData() != null?this.getData().hashCode():0;
        result = 31 * result + (this.getType() != null?this.getType().hashCode():0);
        result = 31 * result + (this.getUnit() != null?this.getUnit().hashCode():0);
        result = 31 * result + (this.getFirst() != null?this.getFirst().hashCode():0);
        result = 31 * result + (this.getFirstNonNullValue() != null?this.getFirstNonNullValue().hashCode():0);
        result = 31 * result + (this.getLast() != null?this.getLast().hashCode():0);
        result = 31 * result + (this.getLastNonNullValue() != null?this.getLastNonNullValue().hashCode():0);
        return result;
    }

    /**
     * Prints the type field rather than getType, so the two can differ when setType was never
     * called.
     */
    public String toString() {
        return "DataSetModel{data=" + this.data + ", type=" + this.type + ", unit=" + this.unit + '}';
    }

    /**
     * EnumMap keyed by DataSetValueType; the added get overload is picked whenever the argument is
     * statically a DataSetValueType.
     */
    private static class TypeToGraphMap extends EnumMap<DataSetValueType, Class<? extends DataSetModel>> {
        public TypeToGraphMap() {
            super(DataSetValueType.class);
        }

        /**
         * Returns a default Class in case the element is not found in the map
         */
        public Class<? extends DataSetModel> get(DataSetValueType key) {
            // The cast to Object calls EnumMap's own get rather than this overload, which would
            // otherwise call itself without end.
            return containsKey(key) ? get((Object) key) : InternalUnknownDataSetModel.class;
        }
    }
}
