package nl.daldevio.android.link.ui.inputfilters;

import android.text.InputFilter;

import java.util.ArrayList;

/**
 * Builder which is used to create an array of {@link android.text.InputFilter}s which can be added to an EditText.
 */
public class InputFilterBuilder {
    /** aray which will hold the building inputfilters **/
    private ArrayList<InputFilter> inputFilters = new ArrayList<InputFilter>();

    /**
     * add a filter to the array of filters.
     *
     * @param filter filter to add
     *
     * @return this instance
     */
    public InputFilterBuilder addFilter(InputFilter filter) {
        // Filters are kept in the order they were added.
        inputFilters.add(filter);
        return this;
    }

    /**
     * builds the array of inputfilters from the list of inputfilters.
     *
     * @return array of filters
     */
    public InputFilter[] build() {
        // Each call returns a new array. An empty builder gives a zero-length array, and the
        // builder can still be used after build().
        return inputFilters.toArray(new InputFilter[] {});
    }
}
