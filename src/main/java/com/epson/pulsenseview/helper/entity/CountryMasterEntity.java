/*
 * Holds a list of country entries and prints it in toString. The list is stored and returned as
 * the same reference, and it stays null until set.
 */
package com.epson.pulsenseview.helper.entity;

import java.util.ArrayList;

public class CountryMasterEntity {
    private ArrayList<CountryEntity> countryList;

    @Override
    public String toString() {

        return "CountryMasterEntity(" +
                "countryList=" + getCountryList() +
                ')';
    }

    public ArrayList<CountryEntity> getCountryList() {
        return countryList;
    }

    public void setCountryList(ArrayList<CountryEntity> countryList) {
        this.countryList = countryList;
    }
}
