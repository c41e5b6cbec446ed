package nl.daldevio.android.link.library.link.graph.model.graph.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import nl.daldevio.android.link.library.link.graph.model.dataset.DataSetModel;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetUnitEnum;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.entry.DataSetEntryModel;

/**
 * A graph: the period it covers, its data sets and extra single values (such as the average or
 * maximum over the period, keyed by value type).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GraphModel {

    private GraphPeriodEnum period = GraphPeriodEnum.unknown;

    /**
     * Each data set becomes the DataSetModel subclass of its "type" (see DataSetDeserializer).
     */
    @JsonProperty("datasets")
    @JsonDeserialize(contentUsing = DataSetDeserializer.class)
    private List<DataSetModel> dataSets = new ArrayList<>();

    @JsonProperty("extra_data")
    private TreeMap<DataSetValueType, Double> extraData = new TreeMap<>();

    public GraphPeriodEnum getPeriod() {
        return period;
    }

    public void setPeriod(GraphPeriodEnum period) {
        this.period = period;
    }

    public List<DataSetModel> getDataSets() {
        return dataSets;
    }

    public void setDataSets(List<DataSetModel> dataSets) {
        this.dataSets = dataSets;
    }

    public TreeMap<DataSetValueType, Double> getExtraData() {
        return extraData;
    }

    public void setExtraData(TreeMap<DataSetValueType, Double> extraData) {
        this.extraData = extraData;
    }

    /**
     * @return the first data set of the given type, or null when the graph has none
     */
    public DataSetModel getFirstDataSetForType(DataSetValueType type) {
        if (dataSets != null) {
            for (DataSetModel dataSet : dataSets) {
                if (dataSet != null && dataSet.getType() == type) {
                    return dataSet;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "GraphModel{" +
                "period=" + getPeriod() +
                ", dataSets=" + dataSets +
                ", extraData=" + extraData +
                '}';
    }

    /**
     * DataSetModel.fromTypeKey only makes an empty data set from a type string, so a data set
     * object {"type", "unit", "data": [points]} is read here: the subclass comes from "type", and
     * each point is read as the class of that subclass's empty element.
     */
    public static class DataSetDeserializer extends JsonDeserializer<DataSetModel> {

        @Override
        @SuppressWarnings("unchecked")
        public DataSetModel deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
            JsonNode node = jsonParser.readValueAsTree();
            if (node == null || !node.isObject()) {
                return null;
            }

            String typeKey = node.path("type").asText(null);
            DataSetModel dataSet = DataSetModel.fromTypeKey(typeKey);
            dataSet.setType(DataSetValueType.fromString(typeKey));
            dataSet.setUnit(DataSetUnitEnum.fromString(node.path("unit").asText(null)));

            JsonNode data = node.get("data");
            if (data != null && data.isArray()) {
                ObjectCodec codec = jsonParser.getCodec();
                Class<? extends DataSetEntryModel> entryClass = dataSet.getNewEmptyElement().getClass();
                for (JsonNode entry : data) {
                    dataSet.addElement(entry.isNull() ? null : codec.treeToValue(entry, entryClass));
                }
            }

            return dataSet;
        }
    }
}
