/*
 * Background intent service that answers a "getRequest" extra by fetching meal, sleep or weight
 * and body-fat data for a date range from web endpoints, refreshing local SQLite work tables and
 * broadcasting the outcome. onHandleIntent calls init to open a writable database into
 * workDatabase, then dispatches on the request's input action to one getProcess method. Each of
 * those methods turns a start date and day count into inclusive yyyy-MM-dd bounds. The weight path
 * chains four loads, stopping at the first failure, then merges the stored weight and fat rows by
 * date into the weight-input table. A request with a non-null "getRequest" extra ends in exactly
 * one broadcast of the response entity.
 */
package com.epson.pulsenseview;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.epson.pulsenseview.application.WebPFFatRecords;
import com.epson.pulsenseview.application.WebPFGenerateEstimationGraph;
import com.epson.pulsenseview.application.WebPFGoal;
import com.epson.pulsenseview.application.WebPFMealRecords;
import com.epson.pulsenseview.application.WebPFSleepRecords;
import com.epson.pulsenseview.application.WebPFWeightRecords;
import com.epson.pulsenseview.entity.WebPFPulsesApp.GetMealResponseEntity;
import com.epson.pulsenseview.entity.WebPFPulsesApp.GetSleepResponseEntity;
import com.epson.pulsenseview.entity.input.InputServiceGetRequestEntity;
import com.epson.pulsenseview.entity.input.InputServiceResponseEntity;
import com.epson.pulsenseview.entity.input.WeightInputRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyFatRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkMealRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkBodyFatRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyWeightRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkMealRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkSleepRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkWeightInputRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputWebService extends IntentService 
{ 
	/**
	 * Opened anew by init for each handled intent and read only by createWeightInputRecords; the
	 * meal and sleep paths open their own Database handles instead.
	 */
	private Database workDatabase;
	private static final String ORDER_DESC = "desc";
	
//==== Constractor ==========================================================================
    /**
     * コンストラクタ
     *
     */
    public InputWebService() 
    { 
        // IntentService uses this string as the name of its worker thread.
        super(LogUtils.m());
		LogUtils.d("Constractor");
    } 
	
	//==== init =================================================================================
	/**
	 * 初期化処理
	 *
	 */
	public void init() {
		//データベースは書き込み可能でオープン
		this.workDatabase = Database.open(true);
	}
	
	//==== onHandleIntent =======================================================================
	/**
	 * インテント処理のインターフェース処理
	 *
	 * @param intent インテント情報
	 */
    @Override
    protected void onHandleIntent(Intent intent) 
    {
		LogUtils.d(LogUtils.m() + "request:"+intent.getSerializableExtra("request"));
		//初期化処理
		this.init();

		//ゲットリクエスト
		InputServiceGetRequestEntity getRequestEntity = (InputServiceGetRequestEntity)intent.getSerializableExtra("getRequest");
		// Without a "getRequest" extra nothing is broadcast at all, not even an empty response.
		if(getRequestEntity != null) 
		{
			//レスポンスエンティティの作成
			InputServiceResponseEntity responseEntity = new InputServiceResponseEntity();
			// The action is copied before dispatch so the receiver can tell which request a
			// broadcast answers.
			responseEntity.setInputAction(getRequestEntity.getInputAction());
			
			//アクション毎の処理を行う
			switch (getRequestEntity.getInputAction()) 
			{
				//食事メニュー取得
				case MEAL_GET:
					responseEntity = getProcessMealGet(getRequestEntity, responseEntity);
					break;
					
				//睡眠取得
				case SLEEP_GET:
					responseEntity = getProcessSleepGet(getRequestEntity, responseEntity);
					break;
					
				//体重取得
				case WEIGHT_GET_SUMMARY:
					responseEntity = getProcessWeightGetSummary(getRequestEntity, responseEntity);
					break;
					
				// Unhandled actions still broadcast, carrying only the action and no web response.
				default:
					break;
			}
			
			//通信結果を送信する
			sendBroadcast(responseEntity);
		}

    }
	
	/**
	 * 体重関連 取得処理
	 *
	 * @param getRequestEntity リクエストエンティティ
	 * @param responseEntity レスポンスエンティティ
	 * @return レスポンスエンティティ
	 */
	private  InputServiceResponseEntity getProcessWeightGetSummary(InputServiceGetRequestEntity getRequestEntity, InputServiceResponseEntity responseEntity)
	{	
		//引数を取得
		Date startDate = getRequestEntity.getStartDate();
		// cnt must be non-null and at least 1, because the end date is start plus cnt−1 days,
		// which makes the range inclusive: day 1 with cnt 7 gives day 1 to day 7.
		Long cnt = getRequestEntity.getNumberOfDays();
		
		//期間終了日付を算出する
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(startDate);
		//求める期間分を加算
		endDate.add(Calendar.DATE,(cnt.intValue()-1));
		LogUtils.d(LogUtils.m() + ":"+startDate.getTime()+":"+endDate.getTime());
		//日付をYYYY-mm-DDに変換
		MessageFormat form = new MessageFormat("{0,date,yyyy-MM-dd}");
		// Both patterns format the same array of millisecond values; {0} picks the start and {1}
		// the end, so each MessageFormat renders only one date.
		Object[] obj = {startDate.getTime(),endDate.getTime()};
		String start_date = form.format(obj);
		form = new MessageFormat("{1,date,yyyy-MM-dd}");
		String end_date = form.format(obj);

		WebResponseEntity wre;
		//推測線データを取得
		wre = new WebPFGenerateEstimationGraph(this).
			loadData(false, null, null, null, null);
		// Each load runs only if the previous one succeeded, in this order: estimation graph,
		// goal, weight, fat. A null or failed response is stored and returned at once, so the
		// later loads are skipped.
		if(wre == null || !wre.isOk())
		{
			//処理エラー
			responseEntity.setWebResponseEntity(wre);
			return responseEntity;
		}
		//ゴールデータ取得
		wre = new WebPFGoal(this).loadData(false, true);
		if(wre == null || !wre.isOk())
		{
			//処理エラー
			responseEntity.setWebResponseEntity(wre);
			return responseEntity;
		}
		//体重データ取得
		wre = new WebPFWeightRecords(this).
			loadData(false, start_date, end_date, 
					100, 0, "asc");
		if(wre == null || !wre.isOk())
		{
			//処理エラー
			responseEntity.setWebResponseEntity(wre);
			return responseEntity;
		}
		//体脂肪データ取得
		wre = new WebPFFatRecords(this).
			loadData(false, start_date, end_date, 
					100, 0, "asc");
		if(wre == null || !wre.isOk())
		{
			//処理エラー
			responseEntity.setWebResponseEntity(wre);
			return responseEntity;
		}
		
		//選択日付の体重情報を取得する
		createWeightInputRecords();
	
		// Reached only after all four loads succeed, once createWeightInputRecords has rebuilt the
		// weight-input table from the stored weight and fat rows. The response then carries the
		// fat load's result.
		responseEntity.setWebResponseEntity(wre);
		return responseEntity;
	}
	
	
	/**
	 * 食事 取得処理
	 *
	 * @param getRequestEntity リクエストエンティティ
	 * @param responseEntity レスポンスエンティティ
	 * @return レスポンスエンティティ
	 */
	private  InputServiceResponseEntity getProcessMealGet(InputServiceGetRequestEntity getRequestEntity, InputServiceResponseEntity responseEntity)
	{	
		//引数を取得
		Date startDate = getRequestEntity.getStartDate();
		Long cnt = getRequestEntity.getNumberOfDays();
		
		//期間終了日付を算出する
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(startDate);
		//求める期間分を加算
		endDate.add(Calendar.DATE,(cnt.intValue()-1));
		LogUtils.d(LogUtils.m() + ":"+startDate.getTime()+":"+endDate.getTime());
		//日付をYYYY-mm-DDに変換
		MessageFormat form = new MessageFormat("{0,date,yyyy-MM-dd}");
		Object[] obj = {startDate.getTime(),endDate.getTime()};
		String start_date = form.format(obj);
		form = new MessageFormat("{1,date,yyyy-MM-dd}");
		String end_date = form.format(obj);
		
		//食事リクエスト
		WebPFMealRecords request = new WebPFMealRecords(this);
			
		//WEBリクエスト実行（昇順）
		GetMealResponseEntity res = request.loadData(false, start_date, end_date, 
											0, "asc");
		// Only the inner web response is null-checked; res itself must be non-null. On success the
		// meal work table is cleared and refilled from the returned records, so it reflects only
		// the latest successful fetch.
		if(res.getWebResponseEntity() != null && 
				res.getWebResponseEntity().isOk()) 
		{
			//成功したならDBを更新
			Database db = Database.open(true);
			
			//全データを一旦クリアする
			WorkMealRecordsModel.deleteAll(db);
			
			for(WorkMealRecordEntity entity: res.getRecords()) 
			{
				WorkMealRecordsModel.insertOne(db, entity);
			}
			
			//終了処理
			responseEntity.setWebResponseEntity(res.getWebResponseEntity());
			return responseEntity;
		}
		else
		{
			//処理エラー
			responseEntity.setWebResponseEntity(res.getWebResponseEntity());
			// On failure the meal table is left as it was, and the web response, which may be
			// null, is passed back.
			return responseEntity;
		}
	}
	
	
	/**
	 * 睡眠 取得処理
	 *
	 * @param getRequestEntity リクエストエンティティ
	 * @param responseEntity レスポンスエンティティ
	 * @return レスポンスエンティティ
	 */
	private  InputServiceResponseEntity getProcessSleepGet(InputServiceGetRequestEntity getRequestEntity, InputServiceResponseEntity responseEntity)
	{	
		//引数を取得
		Date startDate = getRequestEntity.getStartDate();
		Long cnt = getRequestEntity.getNumberOfDays();

		//期間終了日付を算出する
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(startDate);
		//求める期間分を加算
		endDate.add(Calendar.DATE,(cnt.intValue()-1));
		LogUtils.d(LogUtils.m() + ":"+startDate.getTime()+":"+endDate.getTime());
		//日付をYYYY-mm-DDに変換
		MessageFormat form = new MessageFormat("{0,date,yyyy-MM-dd}");
		Object[] obj = {startDate.getTime(),endDate.getTime()};
		String start_date = form.format(obj);
		form = new MessageFormat("{1,date,yyyy-MM-dd}");
		String end_date = form.format(obj);

		WebPFSleepRecords request = new WebPFSleepRecords(this);

		//WEBリクエスト実行（終了日付で昇順）
		GetSleepResponseEntity res = request.loadData(false, false, "end_date",
									start_date, end_date, 0, "asc");
		// Records are requested sorted by end_date ascending, and the same null and success checks
		// as the meal path decide whether the table is rewritten.
		if(res.getWebResponseEntity() != null && 
				res.getWebResponseEntity().isOk()) 
		{
			//成功したならDBを更新
			Database db = Database.open(true);
			// The clear and the inserts run inside one transaction. If an insert throws,
			// setTransactionSuccessful is skipped and the finally block still ends the
			// transaction.
			db.beginTransaction();
			//全データを一旦クリアする
			WorkSleepRecordsModel.deleteAll(db);
			try{	
				for(WorkSleepRecordEntity entity: res.getRecords()) 
				{
					LogUtils.d("sleep check null getProcessSleepGet():"
										+entity.getStartDate()+" / "
										+entity.getEndDate()
										+entity.getDurationL1()+" / "+entity.getEndDate()
										+entity.getDurationL4()+" / "+entity.getEndDate()
										+entity.getAwakeDuration());
					WorkSleepRecordsModel.insertOne(db, entity);
				}
			
				//終了処理
				responseEntity.setWebResponseEntity(res.getWebResponseEntity());
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
			
			return responseEntity;
		}
		else
		{
			
			//処理エラー
			responseEntity.setWebResponseEntity(res.getWebResponseEntity());
			return responseEntity;
		}
	}	
	
	//==== createWeightInputRecords ======================================================
	/**
	 * 内部に保持されている体重、体脂肪からレコードを生成する
	 *
	 */
	private void createWeightInputRecords() {
		//1時画格納場所
		Map<String, WeightInputRecordEntity> map = new HashMap<String, WeightInputRecordEntity>();
		
		//体重を取得
		List<WorkBodyWeightRecordEntity> weightList = WorkBodyWeightRecordsModel.selectAll(this.workDatabase);
		//Map生成
		for(WorkBodyWeightRecordEntity weightEntity: weightList) {
			//入力情報の生成
			WeightInputRecordEntity weightInputRecord = new WeightInputRecordEntity();
			//必要情報の格納
			weightInputRecord.setDate(weightEntity.getDate());
			// Entries are keyed by the date string, so when two weight rows share a date, the
			// later one in selectAll order replaces the earlier.
			weightInputRecord.setWeightId(weightEntity.getId());
			weightInputRecord.setWeight(weightEntity.getValue());
			//Map格納
			map.put(weightEntity.getDate(), weightInputRecord);
		}

		//体脂肪を取得
		List<WorkBodyFatRecordEntity> fatList = WorkBodyFatRecordsModel.selectAll(this.workDatabase);
		// Fat rows merge into the entry for the same date. For example, weight on dates A and B
		// with fat on B and C yields three records: A with weight only, B with both, and C with
		// fat only.
		for(WorkBodyFatRecordEntity fatEntity: fatList) {
			//入力情報の取得
			WeightInputRecordEntity weightInputRecord =  map.get(fatEntity.getDate());
			// A date that has fat but no weight gets a new record whose weight id and value stay
			// unset.
			if(weightInputRecord == null) {
				//存在しない場合は新規生成
				weightInputRecord = new WeightInputRecordEntity();
				//必要情報の格納
				weightInputRecord.setDate(fatEntity.getDate());
				weightInputRecord.setFatId(fatEntity.getId());
				weightInputRecord.setFat(fatEntity.getValue());
				//Map格納
				map.put(weightInputRecord.getDate(), weightInputRecord);
				
			} else {
				//設定
				weightInputRecord.setFatId(fatEntity.getId());
				weightInputRecord.setFat(fatEntity.getValue());
				//Map格納
				map.put(weightInputRecord.getDate(), weightInputRecord);
			}
		}
		
		//DBを更新する
		WorkWeightInputRecordsModel.deleteAll(this.workDatabase);
		// The table is emptied and rewritten from the map; HashMap iteration order means rows are
		// not inserted in date order.
		for(Map.Entry<String, WeightInputRecordEntity> entry : map.entrySet()) 
		{
			WorkWeightInputRecordsModel.insertOne(this.workDatabase, entry.getValue());
		}
	}
	
	
    //=== sendBroadcast ===============================================================
    /**
     * ブロードキャストを送信する
     *
     * @param responseEntity 送信内容
     */
    private void sendBroadcast(InputServiceResponseEntity responseEntity) 
    {
	    Intent i = new Intent();
	    // The getProcess methods always return the entity they were given, so from onHandleIntent
	    // this check always passes.
	    if(responseEntity != null) {
	    	i.putExtra("INPUT", responseEntity);
	    }
	    // Receivers must filter on this action and read the response under the "INPUT" key.
	    i.setAction("com.epson.gps.sportsmonitor.W310_COMMON_ACTION");
	    this.sendBroadcast(i);
    }
    
    
//==== onBind ===============================================================================
	/**
	 * サービスバインド時に呼ばれる。
	 * 
	 * @param intent 該当サービスのインテント情報
	 * @return バインダー
	 */
	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.d("onBind");
		return super.onBind(intent);
	}
    
    
//==== setIntentRedelivery ==================================================================
    /**
     * リデリバリを設定する
     *
     * @param enabled リデリバリ設定
     */
    @Override
    public void setIntentRedelivery (boolean enabled) 
    {
    	LogUtils.d("setIntentRedelivery");
        //親クラスのものを呼ぶ
        super.setIntentRedelivery(enabled);
    }
    
//==== onCreate =============================================================================
    /**
     * サービス生成時に呼ばれる
     */
    @Override
    public void onCreate()
    {
    	LogUtils.d("onCreate");
        //親クラスのものを呼ぶ
        super.onCreate();
    }
    
//==== onStartCommand =============================================================================
    /**
     * サービス開始時に呼ばれる
     *
     * @param intent インテント情報
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    { 
    	LogUtils.d("onStartCommand:function:"+intent.getStringExtra("function"));
    	// Delegating lets IntentService queue the intent for onHandleIntent on its worker thread.
    	return super.onStartCommand(intent, flags, startId);
    } 
	
//==== onDestroy ============================================================================
    /**
     * サービス終了時に呼ばれる
     */
	@Override
	public void onDestroy()
	{
		LogUtils.d("onDestroy");
		super.onDestroy();
	}


}
