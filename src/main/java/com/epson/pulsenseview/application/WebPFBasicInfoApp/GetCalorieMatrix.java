/*
 * Fetches the user's calorie matrix with an authenticated GET and stores it as one database row
 * per meal time zone. responseProcessing checks the request code and, only for an OK reply, parses
 * the UTF-8 JSON body into a CalorieMatrixEntity. If that yields an object, the work table is
 * emptied and each zone present (breakfast, lunch, dinner, alcohol, other) is inserted with its
 * heavy, normal and light values. A failed parse leaves the existing rows in place, since the
 * delete only runs after a non-null result.
 */
package com.epson.pulsenseview.application.WebPFBasicInfoApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.sqlite.WorkCalorieMatrixRecordEntity;
import com.epson.pulsenseview.entity.webresponse.CalorieMatrixEntity;
import com.epson.pulsenseview.entity.webresponse.MealTimeZone;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkCalorieMatrixRecordsModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class GetCalorieMatrix extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {
    public GetCalorieMatrix() {

    }

    @Override
    public String getUrl() {
        // For user 42, the request goes to /1/wellness/users/42/meals/calorie_matrix/ on the
        // platform host.
        return AppConfig.getWebPfHostName() + "/1/wellness/users" + "/" + UserDefault.getUserId() + "/meals/calorie_matrix/";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    // アクセストークンのセット。
    @Override
    public String getAuthorization() {
        return "Bearer " + UserDefault.getAccessToken();
    }

    @Override
    public void responseProcessing(WebResponseEntity webResponseEntity) {
        Gson gson = new Gson();
        // 正常受信。dataからbodyを取得。
        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_CALORIE_MATRIX) {
            // A reply with another request code belongs to a different request, so it is rejected
            // before anything is parsed or written.
            throw new BadLogicException("期待してないコード:" + webResponseEntity.getEpsonWebRequestCode());
        }

        if(webResponseEntity.isOk()){
            // 正常時処理
            CalorieMatrixEntity workCalorieMatrixRecords = null;

            try {
                // Malformed JSON or a decoding failure is printed and leaves the result null, and
                // Gson also returns null for an empty body. Either way, the database block below
                // is skipped.
                workCalorieMatrixRecords = gson.fromJson(new String(webResponseEntity.getBody(), "UTF-8"), CalorieMatrixEntity.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if(workCalorieMatrixRecords != null){
                Database db = Database.open(true);

                // Deleting first makes the table hold only the zones from this reply. For example,
                // a reply with just breakfast and dinner leaves exactly two rows.
                WorkCalorieMatrixRecordsModel.deleteAll(db);

                // One entity object is reused for every zone, and each branch sets the same four
                // fields (the zone label and the three values) before calling insertOne.
                WorkCalorieMatrixRecordEntity workCalorieMatrixRecord = new WorkCalorieMatrixRecordEntity();

                // 各レコードに設定
                if(workCalorieMatrixRecords.getBreakfast() != null) {
                    MealTimeZone mealTimeZone = workCalorieMatrixRecords.getBreakfast();
                    workCalorieMatrixRecord.setMealTimeZone("breakfast");
                    workCalorieMatrixRecord.setHeavy(mealTimeZone.getHeavy());
                    workCalorieMatrixRecord.setNormal(mealTimeZone.getNormal());
                    workCalorieMatrixRecord.setLight(mealTimeZone.getLight());
                    WorkCalorieMatrixRecordsModel.insertOne(db, workCalorieMatrixRecord);
                }
                if(workCalorieMatrixRecords.getLunch() != null) {
                    MealTimeZone mealTimeZone = workCalorieMatrixRecords.getLunch();
                    workCalorieMatrixRecord.setMealTimeZone("lunch");
                    workCalorieMatrixRecord.setHeavy(mealTimeZone.getHeavy());
                    workCalorieMatrixRecord.setNormal(mealTimeZone.getNormal());
                    workCalorieMatrixRecord.setLight(mealTimeZone.getLight());
                    WorkCalorieMatrixRecordsModel.insertOne(db, workCalorieMatrixRecord);
                }
                if(workCalorieMatrixRecords.getDinner() != null) {
                    MealTimeZone mealTimeZone = workCalorieMatrixRecords.getDinner();
                    workCalorieMatrixRecord.setMealTimeZone("dinner");
                    workCalorieMatrixRecord.setHeavy(mealTimeZone.getHeavy());
                    workCalorieMatrixRecord.setNormal(mealTimeZone.getNormal());
                    workCalorieMatrixRecord.setLight(mealTimeZone.getLight());
                    WorkCalorieMatrixRecordsModel.insertOne(db, workCalorieMatrixRecord);
                }
                // The alcohol and other zones are stored the same way as the meals, under their
                // own labels.
                if(workCalorieMatrixRecords.getAlcohol() != null) {
                    MealTimeZone mealTimeZone = workCalorieMatrixRecords.getAlcohol();
                    workCalorieMatrixRecord.setMealTimeZone("alcohol");
                    workCalorieMatrixRecord.setHeavy(mealTimeZone.getHeavy());
                    workCalorieMatrixRecord.setNormal(mealTimeZone.getNormal());
                    workCalorieMatrixRecord.setLight(mealTimeZone.getLight());
                    WorkCalorieMatrixRecordsModel.insertOne(db, workCalorieMatrixRecord);
                }
                if(workCalorieMatrixRecords.getOther() != null) {
                    MealTimeZone mealTimeZone = workCalorieMatrixRecords.getOther();
                    workCalorieMatrixRecord.setMealTimeZone("other");
                    workCalorieMatrixRecord.setHeavy(mealTimeZone.getHeavy());
                    workCalorieMatrixRecord.setNormal(mealTimeZone.getNormal());
                    workCalorieMatrixRecord.setLight(mealTimeZone.getLight());
                    WorkCalorieMatrixRecordsModel.insertOne(db, workCalorieMatrixRecord);
                }
            }
        }
    }

    @Override
    public String getContentType() {
        // This GET sends no body, and null is returned in place of a content type.
        return null;
    }

    @Override
    public String getAccept() {
        return "application/json;charset=utf-8";
    }

}
