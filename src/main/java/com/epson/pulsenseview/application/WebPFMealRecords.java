/*
 * Wraps the meal-record web API: listing meals for a date range, adding, updating and deleting one
 * record, and fetching the calorie matrix. Each method builds a WebRequestEntity with a request
 * code, URL parameters, a query or JSON body and the stored access token, then hands it to
 * WebRequestAgent. Write, delete and matrix calls are always sent asynchronously and return
 * nothing; the list calls can instead wait and return the response. The newer list method pages
 * through results 100 at a time and merges the parsed records into one GetMealResponseEntity.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.application.WebPFMealRecordsApp.GetMeal;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.WebPFPulsesApp.GetMealResponseEntity;
import com.epson.pulsenseview.entity.sqlite.WorkMealRecordEntity;
import com.epson.pulsenseview.entity.web.WebMealRecordEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebMealRecordsEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.helper.WebRequestAgent;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.utility.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class WebPFMealRecords extends BaseAppModel {
    /**
     * Largest page size sent per list request; a limit of zero or above this is split into pages
     * of this size.
     */
    private static final int PAGE_COUNT = 100;
    public WebPFMealRecords(Context context) {
        super(context);
    }

    /**
     * 食事一覧の取得
     * @param isAsync 通信をスレッドで行うかどうか
     * @param from 期間From
     * @param to 期間To
     * @param limit 1ページ当たりの取得件数
     * @param offset 何件目から取得するか
     * @param userId ユーザーID
     * @return 食事一覧
     */
    @Deprecated
    public WebResponseEntity loadData(boolean isAsync, String from, String to, int limit, int offset, String userId) {
        // One request for one page; URL parameters go in the order limit, offset, user id, which
        // the paging method below repeats.
        WebRequestEntity requestEntity = new WebRequestEntity();
        requestEntity.setEpsonWebRequestCode(EpsonWebRequestCode.GET_MEAL);
        requestEntity.setUrlParams(new String[] {
            Integer.toString(limit),        // 最大取得数
            Integer.toString(offset),       // 取得開始位置
            userId
        });
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("to", to);
        requestEntity.setQueryParams(params);
        requestEntity.setAccessToken(UserDefault.getAccessToken());

        WebResponseEntity responseEntity = null;
        if (isAsync) {
            WebRequestAgent.sendRequest(getContext(), requestEntity, true);
        } else {
            responseEntity = WebRequestAgent.sendRequestThread(getContext(), requestEntity, true);
        }

        return responseEntity;
    }

    /**
     * Get meal list widthout difference process.
     * @param isAsync swith the communication method [asynchronous or synchronously]
     * @param from date from
     * @param to date to
     * @param limit 1 page max record
     * @param userId user id
     * @return meal list
     */
    public GetMealResponseEntity loadData(boolean isAsync, String from, String to, int limit, String userId) {
        LogUtils.d(LogUtils.m() + ":");
        GetMealResponseEntity result = new GetMealResponseEntity();
        WebRequestEntity requestEntity = new WebRequestEntity();
        requestEntity.setEpsonWebRequestCode(EpsonWebRequestCode.GET_MEAL);

        // 100レコード以上取得する場合に繰り返すため、
        // 繰り返し処理の前にURLパラメータを編集しておく
        String urlParam  = "";
        // limit 0 means all records, and anything above PAGE_COUNT is fetched in pages, so both
        // start with a page of 100; for example, limit 40 sends 40 and limit 250 sends 100.
        if (0 == limit || limit > PAGE_COUNT) {
            // 0の場合は全件取得を意味している
            urlParam = Integer.toString(PAGE_COUNT);
        } else {
            urlParam = Integer.toString(limit);
        }
        requestEntity.setUrlParams(new String[] {
            urlParam,                       // 最大取得数
            Integer.toString(0),            // 取得開始位置
            userId
        });
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("to", to);
        requestEntity.setQueryParams(params);

        requestEntity.setAccessToken(UserDefault.getAccessToken());

        // In async mode only the first page is requested, and the returned entity carries neither
        // records nor a response.
        if (isAsync) {
            WebRequestAgent.sendRequest(getContext(), requestEntity, true);
        } else {
            // limitForThisLoop is the count still wanted after each page; the loop repeats while a
            // page succeeds and this stays above 0.
            int limitForThisLoop = limit;
            int countOffset     = 0;

            List<WorkMealRecordEntity> responseList = new ArrayList<>();
            WebResponseEntity webResponse = null;
            do {
                webResponse = WebRequestAgent.sendRequestThread(getContext(), requestEntity, true);
                // A failed or null response stops the loop; records from earlier pages are kept,
                // and that response, possibly null, is stored in the result.
                if (null != webResponse && webResponse.isOk()) {
                    // The body is parsed here only for its total, which drives the all-records
                    // case.
                    WebMealRecordsEntity webBodyEntity = GsonHelper.fromJson(webResponse, WebMealRecordsEntity.class);
                    LogUtils.d(LogUtils.m() + ":" + webBodyEntity.getTotal() + ":" + countOffset);

                    List<WorkMealRecordEntity> responseCurt = GetMeal.parseEntity(webResponse);

                    for (WorkMealRecordEntity lastActivityRecordEntity : responseCurt) {
                        responseList.add(lastActivityRecordEntity);
                    }

                    // The next offset is always one full page further on, even when the last page
                    // asked for fewer.
                    countOffset += PAGE_COUNT;
                    String offset = Integer.toString(countOffset);
                    // Trace for limit 250: after page 1 it is 150, so the next page asks for 100
                    // at offset 100; after page 2 it is 50, asking for 50 at offset 200; after
                    // page 3 it is -50 and the loop ends with up to 250 records.
                    if(limit > PAGE_COUNT) {
                        limitForThisLoop -= PAGE_COUNT;
                        urlParam = Integer.toString(Math.min(PAGE_COUNT, limitForThisLoop));
                    } else if (0 == limit) {
                        // 全レコード取得の場合
                        urlParam = Integer.toString(PAGE_COUNT);
                        // For all records the server total drives the loop: with a total of 250
                        // the remainder is 150, 50, then -50 after offsets 100, 200 and 300, so
                        // three requests are made.
                        limitForThisLoop = webBodyEntity.getTotal() - countOffset;
                    } else {
                        // 1ページで取得済み
                        limitForThisLoop = 0;
                    }
                    // URLパラメータの編集
                    requestEntity.setUrlParams(new String[] {
                        urlParam,                       // 最大取得数
                        offset,                         // 取得開始位置
                        userId
                    });
                }
            } while ( null != webResponse && webResponse.isOk() && limitForThisLoop > 0);
            // The last response, not the first, is kept alongside the merged list.
            result.setRecords(responseList);
            result.setWebResponseEntity(webResponse);
        }
        return result;
    }

    /**
     * 食事の記録を更新(変更)する
     * @param id 食事記録id
     * @param date 日付
     * @param start_time 開始時刻
     * @param type 食事のタイプ
     * @param amount 量
     * @param calorie_in カロリー(入力値があれば)
     */
    public void updateData(String id, String date, String start_time, String type, String amount, Long calorie_in) {
        LogUtils.d(LogUtils.m() + ":");

        // A null or empty id is rejected before any request, since it fills the only URL
        // parameter.
        if (StringUtils.isEmpty(id)) {
            throw new InvalidArgumentException();
        }

        WebRequestEntity requestEntity = new WebRequestEntity();
        requestEntity.setEpsonWebRequestCode(EpsonWebRequestCode.SET_MEAL);

        // 食事の記録を更新
        WebMealRecordEntity bodyjson = new WebMealRecordEntity();

        // Jsonに格納するデータを編集する
        bodyjson.setDate(date);
        bodyjson.setStart_time(start_time);
        bodyjson.setType(type);
        bodyjson.setAmount(amount);
        // calorie_in may be null when nothing was entered; Gson's default settings leave null
        // fields out of the JSON.
        bodyjson.setCalorie_in(calorie_in);

        Gson gson = new Gson();
        String tempJson = gson.toJson(bodyjson);

        requestEntity.setJsonBody(tempJson);
        // Unlike storeData, the target record is named by id in the URL, while the new values
        // travel in the body.
        requestEntity.setUrlParams(new String[] {id});
        requestEntity.setAccessToken(UserDefault.getAccessToken());

        // Sent asynchronously only; no result is returned to the caller here.
        WebRequestAgent.sendRequest(getContext(), requestEntity, true);
    }

    /**
     * 食事の記録を登録
     * @param date 日付
     * @param start_time 開始時刻
     * @param type 食事のタイプ
     * @param amount 量
     * @param calorie_in カロリー(入力値があれば)
     */
    public void storeData(String date, String start_time, String type, String amount, Long calorie_in) {
        LogUtils.d(LogUtils.m() + ":");
        WebRequestEntity requestEntity = new WebRequestEntity();
        // No URL parameters are set, since a new record has no id yet.
        requestEntity.setEpsonWebRequestCode(EpsonWebRequestCode.ADD_MEAL);

        // 食事の記録を登録
        WebMealRecordEntity param = new WebMealRecordEntity();

        // Jsonに格納するデータを編集する
        param.setDate(date);
        param.setStart_time(start_time);
        param.setType(type);
        param.setAmount(amount);
        param.setCalorie_in(calorie_in);

        Gson gson = new Gson();
        String tempJson = gson.toJson(param);

        requestEntity.setJsonBody(tempJson);
        requestEntity.setAccessToken(UserDefault.getAccessToken());

        WebRequestAgent.sendRequest(getContext(), requestEntity, true);
    }

    /**
     * 食事の記録を削除する
     * @param id 食事記録id
     */
    public void removeData(String id) {
        LogUtils.d(LogUtils.m() + ":");

        if (StringUtils.isEmpty(id)) {
            throw new InvalidArgumentException();
        }

        WebRequestEntity requestEntity = new WebRequestEntity();
        requestEntity.setEpsonWebRequestCode(EpsonWebRequestCode.DEL_MEAL);
        // DEL_MEAL takes only the id; no body is set.
        requestEntity.setUrlParams(new String[] {id});
        requestEntity.setAccessToken(UserDefault.getAccessToken());

        WebRequestAgent.sendRequest(getContext(), requestEntity, true);
    }

    /**
     * カロリー表マトリックス表の取得
     */
    public void loadCalorieMatrix() {
        LogUtils.d(LogUtils.m() + ":");

        WebRequestEntity requestEntity = new WebRequestEntity();
        requestEntity.setEpsonWebRequestCode(EpsonWebRequestCode.GET_CALORIE_MATRIX);

        requestEntity.setAccessToken(UserDefault.getAccessToken());

        // Nothing but the access token is attached, and the response is not returned here.
        WebRequestAgent.sendRequest(getContext(), requestEntity, true);
    }
}
