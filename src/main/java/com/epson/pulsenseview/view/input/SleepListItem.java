/*
 * Holds one sleep work record for an input list row, on top of the row state inherited from
 * AbstractListItem. The record field is public and also has a getter and setter.
 */
package com.epson.pulsenseview.view.input;

import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;

public class SleepListItem extends AbstractListItem {
    public WorkSleepRecordEntity entity;

    /**
     * @return the entity
     */
    public WorkSleepRecordEntity getEntity() {
        return entity;
    }

    /**
     * @param entity
     *            the entity to set
     */
    public void setEntity(WorkSleepRecordEntity entity) {
        this.entity = entity;
    }

    /**
     * New items start with the inherited update flag cleared.
     */
    public SleepListItem(WorkSleepRecordEntity entity) {
        super();

        this.entity = entity;
        isUpdate = false;
    }
}
