/*
 * Card model for a preset-change notice. Its data holds the new preset and the list of affected
 * items. The inner data class is not static, so it can only be created through an instance of this
 * card.
 */
package nl.daldevio.android.link.library.link.home.model.card.presetchanged;

import java.util.ArrayList;

import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;

public class PresetChangedCardModel extends CardModel {

    public static final String TYPE_KEY = "preset_changed";
    /**
     * Unlike a constant, this tag belongs to each instance and can be replaced through setTAG.
     */
    private String TAG = PresetChangedCardModel.class.getSimpleName();

    /**
     * Null until setData is called.
     */
    private ApiPresetChangedData data;

    public ApiPresetChangedData getData() {
        return data;
    }

    public void setData(ApiPresetChangedData data) {
        this.data = data;
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    /**
     * Model to hold the preset change card data
     */
    public class ApiPresetChangedData {
        private ArrayList<ItemElementModel> items;
        private LinkPresetEnum preset;

        /**
         * Starts with an empty item list and the unknown preset, so getItems and getPreset return
         * non-null values until a setter replaces them.
         */
        public ApiPresetChangedData() {
            items = new ArrayList<ItemElementModel>();
            preset = LinkPresetEnum.unknown;
        }

        public LinkPresetEnum getPreset() {
            return preset;
        }

        public void setPreset(LinkPresetEnum preset) {
            this.preset = preset;
        }

        public ArrayList<ItemElementModel> getItems() {
            return items;
        }

        /**
         * Replaces the list outright, and null is accepted.
         */
        public void setItems(ArrayList<ItemElementModel> items) {
            this.items = items;
        }

        @Override
        public String toString() {
            return "ApiPresetChangedData{" +
                    "items=" + items +
                    ", preset=" + preset +
                    '}';
        }
    }

}
