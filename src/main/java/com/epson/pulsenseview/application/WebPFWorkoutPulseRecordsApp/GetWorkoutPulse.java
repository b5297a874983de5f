/*
 * Defines the GET request for the pulse records of one workout and maps its reply onto work
 * entities. The first %s of the URL takes the workout id, and the other three take limit, offset
 * and order. responseProcessing only checks the request code and stores nothing, whatever the
 * database-write flag says. The rows reach a caller only through parseEntity, which returns a
 * fresh list and never null.
 */
package com.epson.pulsenseview.application.WebPFWorkoutPulseRecordsApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.sqlite.WorkWorkoutPulseRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WorkoutPulseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;

import java.util.ArrayList;
import java.util.List;

/**
 * Pulse records of one workout; read by the callers through parseEntity.
 */
public class GetWorkoutPulse extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        // The user id is read on each call, so the address follows the user UserDefault holds at
        // that moment.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/workouts/%s/pulses/?limit=%s&offset=%s&order=%s";
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public void responseProcessing(WebResponseEntity entity) {
        // Any code but GET_WORKOUT_PULSE is treated as a logic error; a matching reply is left for
        // parseEntity.
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_WORKOUT_PULSE) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }
    }

    /**
     * The records of the response as work entities; empty when the body does not parse.
     */
    public static List<WorkWorkoutPulseRecordEntity> parseEntity(WebResponseEntity response) {
        List<WorkWorkoutPulseRecordEntity> records = new ArrayList<>();
        // A body that does not parse gives null, which the next check turns into an empty list.
        Items web = GsonHelper.fromJson(response, Items.class);
        if (web != null && web.items != null) {
            for (WorkoutPulseEntity entity : web.items) {
                WorkWorkoutPulseRecordEntity workEntity = new WorkWorkoutPulseRecordEntity();
                // Each row keeps both its own id and its workout id, so rows of several workouts
                // can be told apart.
                workEntity.setId(entity.getId());
                workEntity.setWorkoutId(entity.getWorkout_id());
                workEntity.setStartDate(entity.getStart_date());
                workEntity.setStartTime(entity.getStart_time());
                workEntity.setEndDate(entity.getEnd_date());
                workEntity.setEndTime(entity.getEnd_time());
                workEntity.setMeasureMode(entity.getMeasure_mode());
                workEntity.setMeasureDuration(entity.getMeasure_duration());
                workEntity.setMeasureCycle(entity.getMeasure_cycle());
                workEntity.setTrendMeasureCycle(entity.getTrend_measure_cycle());
                workEntity.setPulse(entity.getPulse());
                workEntity.setActivityEstimate(entity.getActivity_estimate());
                workEntity.setActivityTrend(entity.getActivity_trend());
                workEntity.setPitch(entity.getPitch());
                workEntity.setEtag(entity.getEtag());
                records.add(workEntity);
            }
        }
        return records;
    }

    /** JSON list of the response: {"total": n, "items": [...]}. */
    private static class Items {
        /**
         * Filled by Gson through reflection; any total of the reply is dropped.
         */
        private List<WorkoutPulseEntity> items;
    }
}
