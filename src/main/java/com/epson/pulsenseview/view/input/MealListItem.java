/*
 * Holds one meal work record for an input list row, on top of the row state inherited from
 * AbstractListItem. The record field is public and also has a getter and setter.
 */
package com.epson.pulsenseview.view.input;

import com.epson.pulsenseview.entity.sqlite.WorkMealRecordEntity;

public class MealListItem extends AbstractListItem {
    public WorkMealRecordEntity entity;

    /**
     * @return the entity
     */
    public WorkMealRecordEntity getEntity() {
        return entity;
    }

    /**
     * @param entity
     *            the entity to set
     */
    public void setEntity(WorkMealRecordEntity entity) {
        this.entity = entity;
    }

    /**
     * New items start with the inherited update flag cleared.
     */
    public MealListItem(WorkMealRecordEntity entity) {
        super();

        this.entity = entity;
        isUpdate = false;
    }
}
