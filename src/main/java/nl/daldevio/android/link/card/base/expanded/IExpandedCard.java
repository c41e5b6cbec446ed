package nl.daldevio.android.link.card.base.expanded;

import java.util.HashMap;
import java.util.List;

import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.card.base.expanded.content.IExpandedContentHelper;
import nl.daldevio.android.link.card.base.expanded.option.IExpandedOptionHelper;
import nl.daldevio.android.link.library.link.card.CardModel;

//Generic interface for expanded cards
//interface is used to specify generic cases
public interface IExpandedCard<T extends CardModel> {

    //Method to fetch the proper expanded card content helper
    public IExpandedContentHelper getContentHelper(T cardModel);

    //Method to fetch the options of a certain expanded card
    public List<IExpandedOptionHelper> getOptions(T cardModel);

    //Custom HashMap subclass to select the proper content helper, returns the default if missing
    public static class StatusContentHelperMap extends HashMap<CardModel.Status, IExpandedContentHelper> {

        /**
         * One default helper per map instance, shared by every status that has no entry.
         */
        private IExpandedContentHelper defaultValue = new BaseContentHelper();

        //override get method to return default value instead of null in case status key is not present in the map
        @Override
        public IExpandedContentHelper get(Object k) {
            // The check uses containsKey, so a status mapped explicitly to null still returns
            // null. Only absent keys fall back to the default.
            return containsKey(k) ? super.get(k) : defaultValue;
        }
    }


}
