/*
 * Holds a list of language entries and prints it in toString. The list is stored and returned as
 * the same reference, and it stays null until set.
 */
package com.epson.pulsenseview.helper.entity;

import java.util.ArrayList;

public class LanguageMasterEntity {
    private ArrayList<LanguageEntity> languageList;

    @Override
    public String toString() {

        return "LanguageMasterEntity(" +
                "languageList=" + getLanguageList() +
                ')';
    }

    public ArrayList<LanguageEntity> getLanguageList() {
        return languageList;
    }

    public void setLanguageList(ArrayList<LanguageEntity> languageList) {
        this.languageList = languageList;
    }
}
