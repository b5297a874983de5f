/*
 * Request specification for the estimated weight curves, sent as a POST to the user's
 * estimation_graph endpoint. When the request asked for a database write and the response holds
 * current_data coordinates, those points replace everything in the work table. Each point is
 * stored in response order with a 1-based id, its date and its weight.
 */
package com.epson.pulsenseview.application.WebPFGenerateEstimationGraphApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.input.WeightInputGraphCoordinatesEntity;
import com.epson.pulsenseview.entity.webresponse.GraphDataEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.entity.webresponse.coordinates;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkEstimationGraphCoordinateRecordsModel;

/**
 * Estimated weight curves for the goal; the recommended zone's corner points are kept in the work table, numbered from 1.
 */
public class GetGraphData extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/estimation_graph/";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void responseProcessing(WebResponseEntity entity) {
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_GRAPH_DATA) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }
        // GsonHelper parses the body. If the result is null, or current_data or its coordinates
        // are missing, the write is skipped and the previous rows stay as they were.
        GraphDataEntity result = GsonHelper.fromJson(entity, GraphDataEntity.class);
        if (entity.isResultDbWrite() && result != null && result.getCurrent_data() != null
                && result.getCurrent_data().getCoordinates() != null) {
            Database db = Database.open(true);
            // Clearing the table first means it holds only this response's points. An empty
            // coordinates array leaves the table empty.
            WorkEstimationGraphCoordinateRecordsModel.deleteAll(db);
            coordinates[] points = result.getCurrent_data().getCoordinates();
            for (int i = 0; i < points.length; i++) {
                WeightInputGraphCoordinatesEntity workEntity = new WeightInputGraphCoordinatesEntity();
                // The id follows the array index. For example, three points get ids 1, 2 and 3,
                // with the int index widened to long.
                workEntity.setCoordinatesId((long) (i + 1));
                workEntity.setDate(points[i].getDate());
                workEntity.setWeight(points[i].getWeight());
                WorkEstimationGraphCoordinateRecordsModel.insertOne(db, workEntity);
            }
        }
    }
}
