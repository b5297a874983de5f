/*
 * Operations an input service request performs on meal, sleep and weight records: get, add, set,
 * delete and summaries, plus the meal calorie matrix and the newest weight.
 */
package com.epson.pulsenseview.constant;

public enum InputAction {
    MEAL_GET,
    MEAL_ADD,
    MEAL_SET,
    MEAL_DELETE,
    MEAL_GET_SUMMARY,
    MEAL_GET_CALORIE_MATRIX,
    SLEEP_GET,
    SLEEP_ADD,
    SLEEP_SET,
    SLEEP_DELETE,
    SLEEP_GET_SUMMARY,
    WEIGHT_GET,
    WEIGHT_GET_NEW,
    WEIGHT_ADD,
    WEIGHT_SET,
    WEIGHT_DELETE,
    WEIGHT_GET_SUMMARY
}
