/*
 * Fetches the user's location records for a target date and replaces the local work-location table
 * with them. getUrl returns a URL that still holds a %s placeholder for the date, and it throws
 * BadLogicException when no user id is stored. responseProcessing acts only on GET_LOCATION
 * responses: it decodes the body as UTF-8 JSON with Gson, clears WorkLocationRecordsModel, then
 * inserts one row for each returned item.
 */
package com.epson.pulsenseview.helper.application.WebAppLocations;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.sqlite.WorkLocationRecordEntity;
import com.epson.pulsenseview.entity.web.WebLocationRecordsEntity;
import com.epson.pulsenseview.entity.webresponse.LocationRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkLocationRecordsModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class GetLocation extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec  {

    @Override
    public String getUrl() {
        if (UserDefault.getUserId() == null)
        { throw new BadLogicException("UserDefault.getUserId() is null"); }
        String url = AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users";
        // The returned string keeps a literal %s for target_date, so it is a format pattern rather
        // than a finished URL.
        url = url + "/" + UserDefault.getUserId() + "/locations?target_date=%s";
        return url;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String getAccept() {
        return "application/json;charset=utf-8";
    }

    @Override
    public String getContentType() { return "application/json"; }

    @Override
    public String getAuthorization() {
        return "Bearer " + UserDefault.getAccessToken();
    }


    @Override
    public void responseProcessing(WebResponseEntity entity) {
        Gson gson = new Gson();
        WebLocationRecordsEntity data = null;

        // A response with any other request code is ignored and leaves the table untouched.
        if (entity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_LOCATION) {
            try {
                // A parse or encoding failure is only printed, which leaves data null.
                data = gson.fromJson(new String(entity.getBody(), "UTF-8"), WebLocationRecordsEntity.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            //insert

            Database db = Database.open(true);

            // The table is emptied before the null check, so a response that fails to parse still
            // clears every stored work location and inserts nothing.
            WorkLocationRecordsModel.deleteAll(db);

            if (data != null) {
                for (LocationRecordEntity locationRecordEntity : data.getItems()) {
                    WorkLocationRecordEntity workLocationRecordEntity = new WorkLocationRecordEntity();
                    workLocationRecordEntity.setId(locationRecordEntity.getId());
                    workLocationRecordEntity.setArrivalAt(locationRecordEntity.getArrival_at());
                    workLocationRecordEntity.setDepartFrom(locationRecordEntity.getDepart_from());
                    // Latitude and longitude arrive as strings. Double.parseDouble throws on a
                    // null or non-numeric value, which ends the loop after the rows already
                    // inserted.
                    workLocationRecordEntity
                            .setLatitude(Double.parseDouble(locationRecordEntity.getLatitude()));
                    workLocationRecordEntity
                            .setLongitude(Double.parseDouble(locationRecordEntity.getLongitude()));

                    WorkLocationRecordsModel.insertOne(db, workLocationRecordEntity);
                }

            }

        }
    }
}
