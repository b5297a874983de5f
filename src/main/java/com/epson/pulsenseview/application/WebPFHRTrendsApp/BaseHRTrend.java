/*
 * Maps a heart-rate trend record from the web API onto its work-table entity by copying id, day,
 * memo and physical condition. Classes extending it also get the EpsonWebRequestSpecImpl defaults.
 */
package com.epson.pulsenseview.application.WebPFHRTrendsApp;

import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.entity.sqlite.WorkHRTrendsEntity;
import com.epson.pulsenseview.entity.web.WebHRTrendEntity;

/**
 * Shared conversion for the heart-rate trend (physical condition) requests.
 */
public class BaseHRTrend extends EpsonWebRequestSpecImpl {

    /**
     * Static, so it needs no request instance. A null entity throws NullPointerException at the
     * first getter.
     */
    public static WorkHRTrendsEntity toWorkEntity(WebHRTrendEntity entity) {
        WorkHRTrendsEntity workEntity = new WorkHRTrendsEntity();
        workEntity.setId(entity.getId());
        workEntity.setDay(entity.getDay());
        workEntity.setMemo(entity.getMemo());
        workEntity.setPhysicalCond(entity.getPhysical_cond());
        return workEntity;
    }
}
