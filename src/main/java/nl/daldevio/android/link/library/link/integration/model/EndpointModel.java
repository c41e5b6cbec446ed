/*
 * Describes one endpoint with a name, reference id, category, traits and metadata, read and
 * written through Jackson and sortable by reference id. Metadata comes in two forms: the typed
 * MetaDataModel and a plain string map. Both carry the JSON name metadata, and the typed getter is
 * marked for Jackson to ignore. Equality, hash and toString use the typed metadata together with
 * the other four fields, and leave the map out.
 */
package nl.daldevio.android.link.library.link.integration.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.integration.MetaDataModel;

@Getter
@Setter
public class EndpointModel implements Comparable<EndpointModel> {

    private String name;

    @JsonProperty("reference_id")
    private String referenceId;

    private AuthGatewayTypeEnum category;

    /**
     * Compared with List.equals, so order and content of the traits both matter.
     */
    private List<String> traits;

    @JsonProperty("metadata")
    private MetaDataModel metaData;

    /**
     * Not part of equals, hashCode or toString, so two endpoints differing only in this map are
     * equal.
     */
    private HashMap<String, String> metaDataForLink;

    /**
     * Marked for Jackson to ignore, so this typed getter is left out of Jackson's handling of the
     * metadata property; the map accessors below carry that name instead.
     */
    @JsonIgnore
    public MetaDataModel getMetaData() {
        return metaData;
    }

    public void setMetaData(MetaDataModel metaData) {
        this.metaData = metaData;
    }

    /**
     * Uses the same JSON name as the typed field, pairing the metadata key with this string map.
     */
    @JsonProperty("metadata")
    public HashMap<String, String> getMetaDataForLink() {
        return metaDataForLink;
    }

    @JsonProperty("metadata")
    public void setMetaDataForLink(HashMap<String, String> metaDataForLink) {
        this.metaDataForLink = metaDataForLink;
    }

    @Override
    public String toString() {
        // Prints the typed metadata only; the map does not appear.
        return "EndpointModel{name='" + name + "', referenceId='" + referenceId + "', category=" + category
                + ", traits='" + traits + "', metaData=" + metaData + "}";
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) { return true; }
        if(!(other instanceof EndpointModel)) { return false; }

        EndpointModel that = (EndpointModel) other;

        if(this.getName() != null ? !this.getName().equals(that.getName()) : that.getName() != null) { return false; }
        if(this.getReferenceId() != null ? !this.getReferenceId().equals(that.getReferenceId()) : that.getReferenceId() != null) { return false; }
        // Category is an enum, so an identity check is enough and also treats two nulls as equal.
        if(this.getCategory() != that.getCategory()) { return false; }
        if(this.getTraits() != null ? !this.getTraits().equals(that.getTraits()) : that.getTraits() != null) { return false; }

        return this.getMetaData() != null ? this.getMetaData().equals(that.getMetaData()) : that.getMetaData() == null;
    }

    @Override
    public int hashCode() {
        // Combines the same five values that equals compares, so equal endpoints hash the same; a
        // null value adds 0 and each step multiplies by 31.
        int result = this.getName() != null ? this.getName().hashCode() : 0;
        result = 31 * result + (this.getReferenceId() != null ? this.getReferenceId().hashCode() : 0);
        result = 31 * result + (this.getCategory() != null ? this.getCategory().hashCode() : 0);
        result = 31 * result + (this.getTraits() != null ? this.getTraits().hashCode() : 0);
        return 31 * result + (this.getMetaData() != null ? this.getMetaData().hashCode() : 0);
    }

    @Override
    public int compareTo(EndpointModel other) {

        // Only the reference id orders endpoints. When this one is set, String.compareTo runs
        // against the other's reference id; for example "r1" against "r2" gives a negative value.
        if(this.getReferenceId() != null) {
            return this.getReferenceId().compareTo(other.getReferenceId());
        }

        // A null reference id here compares as 0 against any other endpoint, whatever its
        // reference id.
        return 0;
    }
}
