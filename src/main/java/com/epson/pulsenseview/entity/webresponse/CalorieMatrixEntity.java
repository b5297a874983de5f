/*
 * Groups five MealTimeZone values, one per slot (breakfast, lunch, dinner, alcohol, other), each
 * read and written through a plain getter and setter; nothing is derived or checked here.
 */
package com.epson.pulsenseview.entity.webresponse;

/**
 * カロリーマトリックスエンティティ
 */
public class CalorieMatrixEntity {

    /**
     * Each slot is null until its setter runs, so a caller must check it before reading heavy,
     * normal or light from it.
     */
    private MealTimeZone breakfast;
    private MealTimeZone lunch;
    private MealTimeZone dinner;
    private MealTimeZone alcohol;
    private MealTimeZone other;


    public MealTimeZone getBreakfast() {
        return breakfast;
    }

    public void setBreakfast(MealTimeZone breakfast) {
        this.breakfast = breakfast;
    }

    public MealTimeZone getLunch() {
        return lunch;
    }

    public void setLunch(MealTimeZone lunch) {
        this.lunch = lunch;
    }

    public MealTimeZone getDinner() {
        return dinner;
    }

    public void setDinner(MealTimeZone dinner) {
        this.dinner = dinner;
    }

    public MealTimeZone getAlcohol() {
        return alcohol;
    }

    public void setAlcohol(MealTimeZone alcohol) {
        this.alcohol = alcohol;
    }

    public MealTimeZone getOther() {
        return other;
    }

    public void setOther(MealTimeZone other) {
        this.other = other;
    }
}
