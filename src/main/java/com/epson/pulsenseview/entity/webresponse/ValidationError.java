/*
 * Pairs a code string with a list of Detail items held in the field datils; the getter returns
 * that same list object, not a copy.
 */
package com.epson.pulsenseview.entity.webresponse;

import java.util.ArrayList;

/**
 * 認証エラーエンティティ
 */
public class ValidationError {

    private String code;
    private ArrayList<Detail> datils;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<Detail> getDatils() {
        return datils;
    }

    public void setDatils(ArrayList<Detail> datils) {
        this.datils = datils;
    }
}
