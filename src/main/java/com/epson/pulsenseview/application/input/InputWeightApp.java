/*
 * Exchanges body weight and body fat records with a web service for the input screens, keeping the
 * request in flight in static fields so the shared onGet callback can chain the next call. Each
 * public entry point sets inputAction and the stored date, IDs and values, then starts one web
 * call. onGet reads the response's request code and either starts the follow-up call (weight then
 * fat, or graph, goal, weight, fat) or merges the fetched work tables and reports through
 * mainActivity.onComplete. Because the state is static, an operation must finish before another
 * starts, or the later call overwrites the earlier one's values.
 */
package com.epson.pulsenseview.application.input;

import android.content.Intent;

import com.epson.pulsenseview.InputWebService;
import com.epson.pulsenseview.application.WebPFFatRecords;
import com.epson.pulsenseview.application.WebPFGoal;
import com.epson.pulsenseview.application.WebPFWeightRecords;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.InputAction;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.input.InputServiceGetRequestEntity;
import com.epson.pulsenseview.entity.input.WeightInputRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyFatRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkBodyFatRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyWeightRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkEstimationGraphCoordinateRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkWeightInputRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class InputWeightApp extends BaseInputApp {

	/**
	 * Keeps its own work database handle for the table clears in the entry points and for the
	 * merge in createWeightInputRecords.
	 */
	public InputWeightApp(MainActivity mainActivity) {
		super(mainActivity);
		this.mainActivity = mainActivity;
		workDatabase = Database.open(true);
	}

	/**
	 * One completion handler for every request started here. Branches that chain another call do
	 * not call onComplete, so the screen hears of an operation only when its last call has
	 * answered.
	 */
	@Override
	public void onGet(final LocalError result, final WebResponseEntity responseEntity) {
		LogUtils.d(LogUtils.m() + ":" + result + " inputAction=" + inputAction);
		Database database = Database.open(true);
		// A null inputAction means no operation from this class is in progress, so the response is
		// ignored.
		if (inputAction==null) {
			return;
		}
		if (responseEntity.isOk()){
			WebPFFatRecords webApi;
			// Weight fetched: fat is requested next with the same from, to, limit, offset and
			// order, so both lists cover the same range.
			if (responseEntity.getEpsonWebRequestCode()==EpsonWebRequestCode.GET_WEIGHT){//weight 取得完了
				// limit is 1 only after getNewData; the single newest value is kept in preferences
				// and the work table is emptied so it does not enter the later merge.
				if(limit==1) { //最新記録の取得だった場合
					List<WorkBodyWeightRecordEntity> bodyWeightRecords = WorkBodyWeightRecordsModel.selectRecent(database);
					if (bodyWeightRecords.size()>0) {
						PreferencesUtils.setString("current_weight", bodyWeightRecords.get(0).getValue());
						WorkBodyWeightRecordsModel.deleteAll(database);
					}
					LogUtils.d(LogUtils.m() + ":" + PreferencesUtils.getString("current_weight"));
				}
				webApi = new WebPFFatRecords(this.mainActivity);
				webApi.loadData(true, from, to, limit, offset, order);
			}else if (responseEntity.getEpsonWebRequestCode()==EpsonWebRequestCode.GET_FAT){//fat 取得完了
				if(limit==1) { //最新記録の取得だった場合
					List<WorkBodyFatRecordEntity> bodyFatRecords = WorkBodyFatRecordsModel.selectRecent(database);
					if (bodyFatRecords.size()>0) {
						PreferencesUtils.setString("current_fat", bodyFatRecords.get(0).getValue());
						WorkBodyFatRecordsModel.deleteAll(database);
					}
					LogUtils.d(LogUtils.m() + ":" + PreferencesUtils.getString("current_fat"));
				}
				if (this.mainActivity != null) {
					createWeightInputRecords();
					// Action reported: summary wins, then limit 1 gives WEIGHT_GET_NEW, otherwise
					// WEIGHT_GET; getNewData sets summary false and limit 1, giving
					// WEIGHT_GET_NEW.
					this.mainActivity.onComplete((summary ? InputAction.WEIGHT_GET_SUMMARY : (limit==1?InputAction.WEIGHT_GET_NEW:InputAction.WEIGHT_GET)), result, responseEntity);
				}
			}else if (responseEntity.getEpsonWebRequestCode()==EpsonWebRequestCode.ADD_WEIGHT){//weight 追加完了
				// addData does not set stringFatId. It holds whatever setStringFatId left, since set
				// and delete chains clear it when they finish, and if present the fat record is
				// updated rather than added.
				if (StringUtils.isEmpty(stringFatId) == false) { //short cut
					//FAT更新
					webApi = new WebPFFatRecords(this.mainActivity);
					webApi.updateData(stringFatId, stringDate, stringFat);
				}else if (StringUtils.isEmpty(stringFat) == false) { //short cut
					//新規FAT追加
					webApi = new WebPFFatRecords(this.mainActivity);
					webApi.storeData(stringDate, stringFat);
				}else if (this.mainActivity != null) {
					createWeightInputRecords();
					// No fat to send, so the operation ends after the weight call.
					this.mainActivity.onComplete((InputAction.WEIGHT_ADD), result, responseEntity);
				}
			}else if (responseEntity.getEpsonWebRequestCode()==EpsonWebRequestCode.ADD_FAT){//fat 追加完了
				// Reached after a weight add chained a new fat and also after addData sent only
				// fat; inputAction tells the screen which operation ended.
				if (this.mainActivity != null) {
					createWeightInputRecords();
					// Clearing the fat ID keeps it from steering the fat step of the next add or
					// set chain.
					stringFatId = null;
					this.mainActivity.onComplete((inputAction), result, responseEntity);
				}
			}else if (responseEntity.getEpsonWebRequestCode()==EpsonWebRequestCode.SET_WEIGHT){//weight 更新完了
				// The four branches cover the pairs of fat ID and fat value: both present updates,
				// value only adds, ID only removes the old fat record, neither ends the operation
				// here.
				if (StringUtils.isEmpty(stringFatId) == false && StringUtils.isEmpty(stringFat) == false) {
					//FAT更新あり
					webApi = new WebPFFatRecords(this.mainActivity);
					webApi.updateData(stringFatId, stringDate, stringFat);
				}else if (StringUtils.isEmpty(stringFatId) && StringUtils.isEmpty(stringFat) == false) { //short cut
					//新規FAT追加
					webApi = new WebPFFatRecords(this.mainActivity);
					webApi.storeData(stringDate, stringFat);
				}else if (StringUtils.isEmpty(stringFatId) == false && StringUtils.isEmpty(stringFat)) {
					//FAT削除
					webApi = new WebPFFatRecords(this.mainActivity);
					webApi.removeData(stringFatId);
				}else if (this.mainActivity != null) {
					createWeightInputRecords();
					stringFatId = null;
					this.mainActivity.onComplete((inputAction), result, responseEntity);
				}
			}else if (responseEntity.getEpsonWebRequestCode()==EpsonWebRequestCode.DEL_WEIGHT){//weight 削除完了
				// With a fat ID the fat record is removed next, and the DEL_FAT branch reports
				// completion.
				if (StringUtils.isEmpty(stringFatId) == false) { //short cut
					//FAT削除あり
					webApi = new WebPFFatRecords(this.mainActivity);
					webApi.removeData(stringFatId);
				}else if (this.mainActivity != null) {
					// Unlike the other completions, the merged work table is not rebuilt here, and
					// both IDs are cleared.
					stringWeightId = null;
					stringFatId = null;
					this.mainActivity.onComplete((InputAction.WEIGHT_DELETE), result, responseEntity);
				}
			}else if (responseEntity.getEpsonWebRequestCode()==EpsonWebRequestCode.SET_FAT){//fat 更新完了
				if (this.mainActivity != null) {
					createWeightInputRecords();
					stringFatId = null;
					// Reported as WEIGHT_SET whatever inputAction holds, so a fat update reached
					// from the ADD_WEIGHT branch also ends as WEIGHT_SET.
					this.mainActivity.onComplete((InputAction.WEIGHT_SET), result, responseEntity);
				}
			}else if (responseEntity.getEpsonWebRequestCode()==EpsonWebRequestCode.DEL_FAT){//fat 削除完了
				if (this.mainActivity != null) {
					createWeightInputRecords();
					stringFatId = null;
					this.mainActivity.onComplete((inputAction), result, responseEntity);
				}
			}else if (responseEntity.getEpsonWebRequestCode()==EpsonWebRequestCode.GET_GRAPH_DATA){//ターゲットグラフ取得完了
				WebPFGoal webTempApi;
				webTempApi = new WebPFGoal(this.mainActivity);
				webTempApi.loadData(true, true);
			}else if (responseEntity.getEpsonWebRequestCode()==EpsonWebRequestCode.GET_GOAL){//Summary:目標取得完了
				WebPFWeightRecords webTempApi;
				webTempApi = new WebPFWeightRecords(this.mainActivity);
				webTempApi.loadData(true, from, to, limit, offset, order);
			}
		}else if(responseEntity.isApiError()){
			if (this.mainActivity != null) {
				if (inputAction == InputAction.WEIGHT_ADD ||
						inputAction == InputAction.WEIGHT_DELETE ||
						inputAction == InputAction.WEIGHT_GET ||
						inputAction == InputAction.WEIGHT_GET_SUMMARY ||
						inputAction == InputAction.WEIGHT_SET) {
					this.mainActivity.onComplete(inputAction, result, responseEntity);
				}
			}
		}else{
			if (this.mainActivity != null) {
				if (inputAction == InputAction.WEIGHT_ADD ||
						inputAction == InputAction.WEIGHT_DELETE ||
						inputAction == InputAction.WEIGHT_GET ||
						inputAction == InputAction.WEIGHT_GET_SUMMARY ||
						inputAction == InputAction.WEIGHT_SET) {
					this.mainActivity.onComplete(inputAction, LocalError.WEB_COMMUNICATION_FAIL, responseEntity);
				}
			}
		}
	}

	/**
	 * Joins the weight and fat work tables into one row per date string, then replaces the weight
	 * input table with them. Weight rows come first; a fat row with the same date fills that
	 * entry's fat fields, and one without creates a fat-only entry. Example: weight on date A and
	 * fat on A and B gives two rows, A with both values and B with fat only. If two rows of one
	 * kind share a date, the later one in select order wins. Rows are inserted in HashMap
	 * iteration order, not date order.
	 */
	private void createWeightInputRecords(){
		Map<String, WeightInputRecordEntity> inputRecordMap = new HashMap<>();
		List<WorkBodyWeightRecordEntity> bodyWeightRecords = WorkBodyWeightRecordsModel.selectAll(workDatabase);
		for (WorkBodyWeightRecordEntity workBodyWeightRecord : bodyWeightRecords) {
			WeightInputRecordEntity weightInputRecordEntity = new WeightInputRecordEntity();
			weightInputRecordEntity.setDate(workBodyWeightRecord.getDate());
			weightInputRecordEntity.setWeightId(workBodyWeightRecord.getId());
			weightInputRecordEntity.setWeight(workBodyWeightRecord.getValue());

			inputRecordMap.put(workBodyWeightRecord.getDate(), weightInputRecordEntity);
		}
		List<WorkBodyFatRecordEntity> bodyFatRecords = WorkBodyFatRecordsModel.selectAll(workDatabase);
		for (WorkBodyFatRecordEntity workBodyFatRecord : bodyFatRecords) {
			WeightInputRecordEntity weightInputRecordEntity = inputRecordMap.get(workBodyFatRecord.getDate());
			if (weightInputRecordEntity == null) {
				weightInputRecordEntity = new WeightInputRecordEntity();
				weightInputRecordEntity.setDate(workBodyFatRecord.getDate());
				weightInputRecordEntity.setFatId(workBodyFatRecord.getId());
				weightInputRecordEntity.setFat(workBodyFatRecord.getValue());
				inputRecordMap.put(workBodyFatRecord.getDate(), weightInputRecordEntity);
			} else {
				weightInputRecordEntity.setFatId(workBodyFatRecord.getId());
				weightInputRecordEntity.setFat(workBodyFatRecord.getValue());
				inputRecordMap.put(workBodyFatRecord.getDate(), weightInputRecordEntity);
			}
		}
		WorkWeightInputRecordsModel.deleteAll(workDatabase);
		for (Map.Entry<String, WeightInputRecordEntity> entry : inputRecordMap.entrySet()) {
			WorkWeightInputRecordsModel.insertOne(workDatabase, entry.getValue());
		}
	}

	/**
	 * Static, so values set by one instance's entry point are read by whichever instance's onGet
	 * answers.
	 */
	private static String stringWeightId;
	private static String stringFatId;
	private static String stringDate;
	private static String stringWeight;
	private static String stringFat;


	/**
	 * Makes the fat-fetch completion report WEIGHT_GET_SUMMARY.
	 */
	private static boolean summary;
	/**
	 * Stored by getEstimationGraph; in the shown code it is called only there, when no activity is
	 * present.
	 */
	private static Callback callback;

	/**
	 * Lets other code preset the fat ID that the ADD_WEIGHT branch reads, turning the fat step of
	 * an add into an update.
	 */
	public static void setStringFatId(String stringFatId) {
		InputWeightApp.stringFatId = stringFatId;
	}

	/**
	 * addData and setData overwrite this value and deleteData nulls it, so a value set here lasts
	 * only until the next such call.
	 */
	public static void setStringFat(String stringFat) {
		InputWeightApp.stringFat = stringFat;
	}

	/**
	 * 体重の取得開始
	 */
	public void getData(Date start, Long numberOfDays){
		LogUtils.d(LogUtils.m() + ":" + start);
		inputAction = InputAction.WEIGHT_GET;
		summary = false;
		// Both work tables are cleared so the merge at the end sees only this range.
		WorkBodyWeightRecordsModel.deleteAll(workDatabase);
		WorkBodyFatRecordsModel.deleteAll(workDatabase);
		Calendar end = Calendar.getInstance();
		end.setTime(start);
		// End is inclusive: numberOfDays 7 moves end 6 days past start, and numberOfDays 1 leaves
		// end equal to start.
		end.add(Calendar.DAY_OF_MONTH, (int)(numberOfDays-1));
		LogUtils.d(LogUtils.m() + ":" + start.getTime() + ":" + end.getTime());

		// Both patterns read this one array; index 0 picks start and index 1 picks end, each
		// formatted as yyyy-MM-dd.
		Object[] objectStrings = {
				start.getTime(),
				end.getTime(),
		};
		MessageFormat messageFormatFrom = new MessageFormat("{0,date,yyyy-MM-dd}");
		from = messageFormatFrom.format(objectStrings);
		MessageFormat messageFormatTo = new MessageFormat("{1,date,yyyy-MM-dd}");
		to = messageFormatTo.format(objectStrings);
		// At most 100 records of each kind, oldest first.
		limit = 100;
		offset = 0;
		order = "asc";
		WebPFWeightRecords webApi;
		webApi = new WebPFWeightRecords(this.mainActivity);
		webApi.loadData(true, from, to, limit, offset, order);
	}

	/**
	 * 体重の取得開始
	 */
	public void getNewData(){
		LogUtils.d(LogUtils.m() + ":");
		inputAction = InputAction.WEIGHT_GET;
		summary = false;
		WorkBodyWeightRecordsModel.deleteAll(workDatabase);
		WorkBodyFatRecordsModel.deleteAll(workDatabase);
		// Asks for the single newest record with no date bounds; onGet spots limit 1 and saves the
		// values to preferences.
		limit = 1;
		offset = 0;
		order = "desc";
		WebPFWeightRecords webApi;
		webApi = new WebPFWeightRecords(this.mainActivity);
		webApi.loadData(true, null, null, limit, offset, order);
	}

	/**
	 * Hands the request to InputWebService instead of calling the web API here; the service gets
	 * the action, start date and day count in the getRequest extra.
	 */
	public void getEstimationGraph(Date start, Long numberOfDays, Callback callback){
		WorkEstimationGraphCoordinateRecordsModel.deleteAll(workDatabase);
		inputAction = InputAction.WEIGHT_GET_SUMMARY;
		summary = true;
		WorkBodyWeightRecordsModel.deleteAll(workDatabase);
		WorkBodyFatRecordsModel.deleteAll(workDatabase);
		InputWeightApp.callback = callback;
		if (this.mainActivity != null) {
			Intent serviceIntent = new Intent(this.mainActivity, InputWebService.class);
			InputServiceGetRequestEntity getRequestEntity = new InputServiceGetRequestEntity();
			getRequestEntity.setInputAction(inputAction);
			getRequestEntity.setStartDate(start);
			getRequestEntity.setNumberOfDays(numberOfDays);
			serviceIntent.putExtra("getRequest", getRequestEntity);
			this.mainActivity.startService(serviceIntent);
		}else if (callback != null) {
			LogUtils.d(LogUtils.m());
			callback.onReadComplete(InputAction.WEIGHT_GET_SUMMARY, LocalError.UNKNOWN_ERROR, null);
		}
	}

	/**
	 * 体重を登録する
	 */
	public void addData(Date date, String weight, String fat){
		// Weight goes first when present, and its response chains the fat. With weight empty the
		// fat is stored directly and the ADD_FAT branch ends the operation. If both are empty,
		// BadLogicException is thrown before any call.
		inputAction = InputAction.WEIGHT_ADD;
		stringDate = DateTimeConvertHelper.getDbDateString(date);
		stringWeight = weight;
		stringFat = fat;
		if (StringUtils.isEmpty(stringWeight) == false) {
			WebPFWeightRecords webApi;
			webApi = new WebPFWeightRecords(this.mainActivity);
			webApi.storeData(true, stringDate, stringWeight);
		}else if (StringUtils.isEmpty(stringFat) == false) { //short cut
			//新規FAT追加
			WebPFFatRecords webApi;
			webApi = new WebPFFatRecords(this.mainActivity);
			webApi.storeData(stringDate, stringFat);
		}else{
			throw new BadLogicException(" weight, fat, 共に null というのはおかしい");
		}
	}

	/**
	 * 体重を登録する
	 */
	public void setData(String weightId, String fatId, Date date, String weight, String fat){
		// An empty weightId stores a new weight instead of updating one, while inputAction stays
		// WEIGHT_SET; onGet then picks the fat step from the stored fat ID and value.
		stringWeightId = weightId;
		stringFatId = fatId;
		stringDate = DateTimeConvertHelper.getDbDateString(date);
		stringWeight = weight;
		stringFat = fat;
		inputAction = InputAction.WEIGHT_SET;
		if (StringUtils.isEmpty(weightId)) { //short cut
			WebPFWeightRecords webApi;
			webApi = new WebPFWeightRecords(this.mainActivity);
			webApi.storeData(true, stringDate, stringWeight);
		}else {
			WebPFWeightRecords webApi;
			webApi = new WebPFWeightRecords(this.mainActivity);
			webApi.updateData(stringWeightId, stringDate, stringWeight);
		}
	}

	/**
	 * 体重の削除
	 * @param weightId 体重記録Id
	 * @param fatId 脂肪記録Id
	 */
	public void deleteData(String weightId, String fatId){
		stringWeightId = weightId;
		stringFatId = fatId;
		// A delete sends no values, so only the IDs drive the DEL_WEIGHT and DEL_FAT branches.
		stringWeight = null;
		stringFat = null;
		inputAction = InputAction.WEIGHT_DELETE;
		// Weight is removed first and DEL_WEIGHT chains the fat removal; with only a fat ID the
		// fat is removed directly. If both IDs are empty, an exception is thrown before any call.
		if (StringUtils.isEmpty(stringWeightId) == false) { //short cut
			WebPFWeightRecords webApi;
			webApi = new WebPFWeightRecords(this.mainActivity);
			webApi.removeData(stringWeightId);
		}else if (StringUtils.isEmpty(stringFatId) == false) { //short cut
			WebPFFatRecords webApi;
			webApi = new WebPFFatRecords(this.mainActivity);
			webApi.removeData(stringFatId);
		}else{
			throw new BadLogicException(" weightId, fatId, 共に null というのはおかしい");
		}
	}


	/**
	 * Copies all eight fields one by one into a new entity, so later setter calls on the copy
	 * leave the source entity's fields as they were.
	 */
	static public WeightInputRecordEntity createWorkWeightInputRecordEntity(WeightInputRecordEntity entity){
		WeightInputRecordEntity retEntity = new WeightInputRecordEntity();
		retEntity.set_id(entity.get_id());
		retEntity.setCreatedAt(entity.getCreatedAt());
		retEntity.setDate(entity.getDate());
		retEntity.setFat(entity.getFat());
		retEntity.setFatId(entity.getFatId());
		retEntity.setUpdatedAt(entity.getUpdatedAt());
		retEntity.setWeight(entity.getWeight());
		retEntity.setWeightId(entity.getWeightId());
		return retEntity;
	}

	/**
	 * Receives the result of an estimation graph read; in the shown code getEstimationGraph calls
	 * it only when no activity is available.
	 */
	public interface Callback {
		void onReadComplete(InputAction inputAction, LocalError result, WebResponseEntity responseEntity);
	}
}
