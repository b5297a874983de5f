/*
 * Holds a fixed, ordered list of seven country types. The debug menu fills its country spinner in
 * this order and also uses it to find the stored country's position.
 */
package com.epson.pulsenseview;

import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.CountryType;

import java.util.ArrayList;

final class CountryTypeList extends ArrayList<CountryType> {

    /**
     * Default Constructor
     */
    CountryTypeList() {
        super();
        add(CountryType.JAPAN);
        add(CountryType.TAIWAN);
        add(CountryType.USA);
        add(CountryType.CANADA);
        add(CountryType.UK);
        add(CountryType.FRANCE);
        add(CountryType.GERMANY);
    }

}
