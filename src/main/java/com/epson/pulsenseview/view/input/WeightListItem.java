/*
 * Holds one weight input record for a row of InputWeightListView, which reads it through getEntity
 * in drawRow. The row layout, height and position come from AbstractListItem.
 */
package com.epson.pulsenseview.view.input;

import com.epson.pulsenseview.entity.input.WeightInputRecordEntity;

public class WeightListItem extends AbstractListItem {
    public WeightInputRecordEntity entity;

    /**
     * @return the entity
     */
    public WeightInputRecordEntity getEntity() {
        return entity;
    }

    /**
     * @param entity
     *            the entity to set
     */
    public void setEntity(WeightInputRecordEntity entity) {
        this.entity = entity;
    }

    /**
     * Starts with the update flag cleared; InputWeightListView.add then overwrites it with its
     * animation argument.
     */
    public WeightListItem(WeightInputRecordEntity entity) {
        super();

        this.entity = entity;
        isUpdate = false;
    }
}
