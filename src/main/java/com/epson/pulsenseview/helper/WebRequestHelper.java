/*
 * Turns a WebRequestEntity into an Apache HTTP request by looking up, per request code, a spec
 * that supplies the URL, method, Accept, Content-Type and Authorization values; the constructor
 * fills that table once per helper instance. JSON or form bodies are attached only for POST, and
 * for PUT only JSON, and build logs each request with credentials and body values masked. Binary
 * uploads follow a separate path: makeMultipartPostData assembles a multipart body from JSON
 * parameters and blobs read from the SQLite work table, and sendBinaryData sends those bytes over
 * a URLConnection using the headers and method of an already built request. All clients from
 * createHttpClient share one lazily created thread-safe connection manager, with 30-second
 * timeouts.
 */
package com.epson.pulsenseview.helper;

import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.WebAppAlarmApp.GetAlarmSetting;
import com.epson.pulsenseview.application.WebAppAlarmApp.SetAlarmSetting;
import com.epson.pulsenseview.application.WebAppDevicesApp.GetDeviceSetting;
import com.epson.pulsenseview.application.WebAppDevicesApp.SetDeviceSetting;
import com.epson.pulsenseview.application.WebAppEventMarkersApp.AddEventMarker;
import com.epson.pulsenseview.application.WebAppEventMarkersApp.GetEventMarker;
import com.epson.pulsenseview.application.WebAppEventMarkersApp.SetEventMarker;
import com.epson.pulsenseview.application.WebAppLoginHistory.AddLoginHistory;
import com.epson.pulsenseview.application.WebAppOneTimeKeyApp.GetOneTimeKey;
import com.epson.pulsenseview.application.WebAppPhysicalFitnessApp.GetPhysicalFitness;
import com.epson.pulsenseview.application.WebAppPhysicalFitnessApp.SetPhysicalFitness;
import com.epson.pulsenseview.application.WebAppSleepSettingApp.GetSleepSetting;
import com.epson.pulsenseview.application.WebAppSleepSettingApp.SetSleepSetting;
import com.epson.pulsenseview.application.WebAppUsersApp.DelUserAccount;
import com.epson.pulsenseview.application.WebAppUsersApp.GetUserAccount;
import com.epson.pulsenseview.application.WebAppUsersApp.GetUserProfile;
import com.epson.pulsenseview.application.WebAppUsersApp.PutUserProfile;
import com.epson.pulsenseview.application.WebAppUsersApp.SetEmail;
import com.epson.pulsenseview.application.WebAppUsersApp.SetPassword;
import com.epson.pulsenseview.application.WebAppUsersApp.SetUserAccount;
import com.epson.pulsenseview.application.WebAuth.RefreshAccessToken;
import com.epson.pulsenseview.application.WebAuth.ReqestHoleTokens;
import com.epson.pulsenseview.application.WebPFBasicInfoApp.AddDeviceExercise;
import com.epson.pulsenseview.application.WebPFBasicInfoApp.AddDevicePulse;
import com.epson.pulsenseview.application.WebPFBasicInfoApp.AddDeviceWorkout;
import com.epson.pulsenseview.application.WebPFBasicInfoApp.GetBasicInfo;
import com.epson.pulsenseview.application.WebPFBasicInfoApp.GetCalorieMatrix;
import com.epson.pulsenseview.application.WebPFBasicInfoApp.GetPulseSummary;
import com.epson.pulsenseview.application.WebPFBasicInfoApp.SetBasicInfo;
import com.epson.pulsenseview.application.WebPFDeviceInfoApp.AddDeviceInfo;
import com.epson.pulsenseview.application.WebPFExerciseRecordsApp.AddExercise;
import com.epson.pulsenseview.application.WebPFExerciseRecordsApp.DelExercise;
import com.epson.pulsenseview.application.WebPFExerciseRecordsApp.GetExercise;
import com.epson.pulsenseview.application.WebPFExerciseRecordsApp.SetExercise;
import com.epson.pulsenseview.application.WebPFFatRecordsApp.AddBodyFat;
import com.epson.pulsenseview.application.WebPFFatRecordsApp.DelBodyFat;
import com.epson.pulsenseview.application.WebPFFatRecordsApp.GetBodyFat;
import com.epson.pulsenseview.application.WebPFFatRecordsApp.SetBodyFat;
import com.epson.pulsenseview.application.WebPFGenerateAdviceApp.AddAdvice;
import com.epson.pulsenseview.application.WebPFGenerateEstimationGraphApp.GetGraphData;
import com.epson.pulsenseview.application.WebPFGoalApp.GetCalculateGoal;
import com.epson.pulsenseview.application.WebPFGoalApp.GetGoal;
import com.epson.pulsenseview.application.WebPFGoalApp.SetGoal;
import com.epson.pulsenseview.application.WebPFHRTrendsApp.AddHRTrend;
import com.epson.pulsenseview.application.WebPFHRTrendsApp.GetHRTrend;
import com.epson.pulsenseview.application.WebPFHRTrendsApp.SetHRTrend;
import com.epson.pulsenseview.application.WebPFMealRecordsApp.AddMeal;
import com.epson.pulsenseview.application.WebPFMealRecordsApp.DelMeal;
import com.epson.pulsenseview.application.WebPFMealRecordsApp.GetMeal;
import com.epson.pulsenseview.application.WebPFMealRecordsApp.GetMealSummary;
import com.epson.pulsenseview.application.WebPFMealRecordsApp.SetMeal;
import com.epson.pulsenseview.application.WebPFPulsesApp.GetPulse;
import com.epson.pulsenseview.application.WebPFSleepRecordsApp.AddSleep;
import com.epson.pulsenseview.application.WebPFSleepRecordsApp.DelSleep;
import com.epson.pulsenseview.application.WebPFSleepRecordsApp.GetSleep;
import com.epson.pulsenseview.application.WebPFSleepRecordsApp.GetSleepSummary;
import com.epson.pulsenseview.application.WebPFSleepRecordsApp.SetSleep;
import com.epson.pulsenseview.application.WebPFWeightRecordsApp.AddBodyWeight;
import com.epson.pulsenseview.application.WebPFWeightRecordsApp.DelBodyWeight;
import com.epson.pulsenseview.application.WebPFWeightRecordsApp.GetBodyWeight;
import com.epson.pulsenseview.application.WebPFWeightRecordsApp.SetBodyWeight;
import com.epson.pulsenseview.application.WebPFWorkoutPulseRecordsApp.GetWorkoutPulse;
import com.epson.pulsenseview.application.WebPFWorkoutRecordsApp.DelWorkout;
import com.epson.pulsenseview.application.WebPFWorkoutRecordsApp.GetWorkout;
import com.epson.pulsenseview.application.WebPFWorkoutRecordsApp.SetWorkout;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.helper.application.WebAppLocations.AddBulkLocation;
import com.epson.pulsenseview.helper.application.WebAppLocations.AddLocation;
import com.epson.pulsenseview.helper.application.WebAppLocations.GetLocation;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkBinaryBodyRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * リクエストクラス
 */
public class WebRequestHelper {

	/**
	 * Thirty seconds (1000 * 30 = 30000 ms), used as both the connect and the read/socket timeout
	 * in sendBinaryData and createHttpParams.
	 */
	public static final int TIMEOUT_MILLIS = 1000 * 30;
    /**
     * Separates the parts built by makeMultipartPostData: each part opens with "--" + BOUNDARY and
     * the body ends with "--" + BOUNDARY + "--", so any multipart Content-Type header sent with
     * that body must name this exact value or the server cannot split the parts.
     */
    public static final String BOUNDARY = "_multipart_boundary_line_";

    // 外部からの電文種ごとにSpecを保持
	private Map<EpsonWebRequestCode,EpsonWebRequestSpec> specMap;
	
	/**
	 * Shared by every client from createHttpClient; volatile so that, under the double-checked
	 * locking in getClientConnectionManager, other threads never see a reference to a partly
	 * constructed manager.
	 */
	private static volatile ThreadSafeClientConnManager clientConnectionManager;
	
	/**
	 * Monitor guarding the one-time creation of clientConnectionManager.
	 */
	private static Object lock = new Object();
	
	/**
	 * Registers one spec instance per request code; a code with no entry here makes specMap.get
	 * return null in build, which then throws a NullPointerException at spec.getUrl().
	 */
	public WebRequestHelper() {
		specMap = new HashMap<EpsonWebRequestCode,EpsonWebRequestSpec>();

		specMap.put(EpsonWebRequestCode.GET_REFRESH_TOKEN, new ReqestHoleTokens());
		specMap.put(EpsonWebRequestCode.GET_ACCESS_TOKEN, new RefreshAccessToken());

		specMap.put(EpsonWebRequestCode.GET_ACCOUNT, new GetUserAccount());
		specMap.put(EpsonWebRequestCode.SET_ACCOUNT, new SetUserAccount());
		specMap.put(EpsonWebRequestCode.DEL_ACCOUNT, new DelUserAccount());
		
		specMap.put(EpsonWebRequestCode.SET_EMAIL, new SetEmail());
		specMap.put(EpsonWebRequestCode.SET_PASSWORD, new SetPassword());
		
		specMap.put(EpsonWebRequestCode.GET_BASIC_INFO, new GetBasicInfo());
		specMap.put(EpsonWebRequestCode.SET_BASIC_INFO, new SetBasicInfo());

		specMap.put(EpsonWebRequestCode.GET_MEAL, new GetMeal());
		specMap.put(EpsonWebRequestCode.SET_MEAL, new SetMeal());
		specMap.put(EpsonWebRequestCode.ADD_MEAL, new AddMeal());
		specMap.put(EpsonWebRequestCode.DEL_MEAL, new DelMeal());
		specMap.put(EpsonWebRequestCode.GET_MEAL_SUMMARY, new GetMealSummary());
		
		specMap.put(EpsonWebRequestCode.GET_EXERCISE, new GetExercise());
		specMap.put(EpsonWebRequestCode.SET_EXERCISE, new SetExercise());
		specMap.put(EpsonWebRequestCode.ADD_EXERCISE, new AddExercise());
		specMap.put(EpsonWebRequestCode.DEL_EXERCISE, new DelExercise());
		
		specMap.put(EpsonWebRequestCode.GET_SLEEP, new GetSleep());
		specMap.put(EpsonWebRequestCode.SET_SLEEP, new SetSleep());
		specMap.put(EpsonWebRequestCode.ADD_SLEEP, new AddSleep());
		specMap.put(EpsonWebRequestCode.DEL_SLEEP, new DelSleep());
		specMap.put(EpsonWebRequestCode.GET_SLEEP_SUMMARY, new GetSleepSummary());
		
		specMap.put(EpsonWebRequestCode.GET_WEIGHT, new GetBodyWeight());
		specMap.put(EpsonWebRequestCode.SET_WEIGHT, new SetBodyWeight());
		specMap.put(EpsonWebRequestCode.ADD_WEIGHT, new AddBodyWeight());
		specMap.put(EpsonWebRequestCode.DEL_WEIGHT, new DelBodyWeight());
		
		specMap.put(EpsonWebRequestCode.GET_FAT, new GetBodyFat());
		specMap.put(EpsonWebRequestCode.SET_FAT, new SetBodyFat());
		specMap.put(EpsonWebRequestCode.ADD_FAT, new AddBodyFat());
		specMap.put(EpsonWebRequestCode.DEL_FAT, new DelBodyFat());
		
		specMap.put(EpsonWebRequestCode.GET_GOAL, new GetGoal());
		specMap.put(EpsonWebRequestCode.SET_GOAL, new SetGoal());
		
		specMap.put(EpsonWebRequestCode.ADD_DEVICE_EXERCISE, new AddDeviceExercise());
		specMap.put(EpsonWebRequestCode.ADD_DEVICE_PULSE, new AddDevicePulse());
		specMap.put(EpsonWebRequestCode.GET_PULSE, new GetPulse());
		specMap.put(EpsonWebRequestCode.GET_PULSE_SUMMARY, new GetPulseSummary());
		
		specMap.put(EpsonWebRequestCode.GET_CALORIE_MATRIX, new GetCalorieMatrix());
		
		specMap.put(EpsonWebRequestCode.ADD_ADVICE, new AddAdvice());
		
		specMap.put(EpsonWebRequestCode.GET_GRAPH_DATA, new GetGraphData());
		
		specMap.put(EpsonWebRequestCode.GET_CALCULATE_GOAL, new GetCalculateGoal());

		specMap.put(EpsonWebRequestCode.GET_PROFILE, new GetUserProfile());
		specMap.put(EpsonWebRequestCode.SET_PROFILE, new PutUserProfile());
		
		specMap.put(EpsonWebRequestCode.GET_EVENT_MARKER, new GetEventMarker());
		specMap.put(EpsonWebRequestCode.SET_EVENT_MARKER, new SetEventMarker());
		specMap.put(EpsonWebRequestCode.ADD_EVENT_MARKER, new AddEventMarker());

		specMap.put(EpsonWebRequestCode.GET_LOCATION, new GetLocation());
		specMap.put(EpsonWebRequestCode.ADD_LOCATION, new AddLocation());
		specMap.put(EpsonWebRequestCode.ADD_LOCATION_BULK, new AddBulkLocation());
		
		specMap.put(EpsonWebRequestCode.GET_DEVICE_SETTING, new GetDeviceSetting());
		specMap.put(EpsonWebRequestCode.SET_DEVICE_SETTING, new SetDeviceSetting());
		
		specMap.put(EpsonWebRequestCode.GET_ALARM_SETTING, new GetAlarmSetting());
		specMap.put(EpsonWebRequestCode.SET_ALARM_SETTING, new SetAlarmSetting());
		
		specMap.put(EpsonWebRequestCode.GET_SLEEP_SETTING, new GetSleepSetting());
		specMap.put(EpsonWebRequestCode.SET_SLEEP_SETTING, new SetSleepSetting());

		specMap.put(EpsonWebRequestCode.GET_PHYSICAL_FITNESS, new GetPhysicalFitness());
		specMap.put(EpsonWebRequestCode.SET_PHYSICAL_FITNESS, new SetPhysicalFitness());

		specMap.put(EpsonWebRequestCode.GET_ONE_TIME_KEY, new GetOneTimeKey());
		
		specMap.put(EpsonWebRequestCode.GET_WORKOUT, new GetWorkout());
		specMap.put(EpsonWebRequestCode.GET_WORKOUT_PULSE, new GetWorkoutPulse());
		specMap.put(EpsonWebRequestCode.SET_WORKOUT, new SetWorkout());
		specMap.put(EpsonWebRequestCode.DEL_WORKOUT, new DelWorkout());
		specMap.put(EpsonWebRequestCode.ADD_DEVICE_WORKOUT, new AddDeviceWorkout());

		specMap.put(EpsonWebRequestCode.GET_HR_TREND, new GetHRTrend());
		specMap.put(EpsonWebRequestCode.SET_HR_TREND, new SetHRTrend());
		specMap.put(EpsonWebRequestCode.ADD_HR_TREND, new AddHRTrend());

        specMap.put(EpsonWebRequestCode.ADD_LOGIN_HISTORY, new AddLoginHistory());
		specMap.put(EpsonWebRequestCode.ADD_DEVICE_INFO, new AddDeviceInfo());

	}

	/**
	 * Returns the live map rather than a copy, so a caller that puts or replaces an entry changes
	 * what build sends for that code on this helper instance.
	 */
	public Map<EpsonWebRequestCode, EpsonWebRequestSpec> getSpecMap() {
		return specMap;
	}
	
	/**
	 * Looks up the spec for the entity's code, builds the URL, lets getRequest pick the request
	 * class and body, then sets headers and logs; body values and the Authorization value are
	 * replaced by *** in the log.
	 */
	public HttpUriRequest build(WebRequestEntity webRequestEntity) {
		EpsonWebRequestSpec spec = specMap.get(webRequestEntity.getEpsonWebRequestCode());

		// Combines the spec's URL with the entity's URL parameters and query parameters into the
		// final address.
		String url = UrlUtils.buildUrl(
				spec.getUrl(), webRequestEntity.getUrlParams(), webRequestEntity.getQueryParams());
		LogUtils.f("HTTP通信開始:" + webRequestEntity.getEpsonWebRequestCode() + ":" + spec.getMethod().toString());
		LogUtils.f(url);

		HttpUriRequest request = getRequest(spec, url, webRequestEntity);
		// Headers are set after getRequest so they sit on the finished request object; setHeader
		// replaces any earlier header of the same name.
		request.setHeader("Accept", spec.getAccept());
		LogUtils.f("Accept:" + spec.getAccept());
		// A spec with a null Content-Type leaves the header off entirely, rather than sending an
		// empty value.
		if (spec.getContentType() != null) {
			request.setHeader("Content-Type", spec.getContentType());
			LogUtils.f("Content-Type:" + spec.getContentType());
		}

		// Every request carries the spec's Authorization value, including token requests; only a
		// placeholder reaches the log.
		request.setHeader("Authorization", spec.getAuthorization());
		// 認証情報はログに出さない
		LogUtils.f("Authorization:***");

		// Checks the JSON body before the post parameters, the same precedence getRequest uses, so
		// when both are set only the JSON body is logged; for form parameters the keys are logged
		// but each value is masked.
		if (webRequestEntity.getJsonBody() != null) {
			LogUtils.f("リクエストボディ:***");
		}
		else if (webRequestEntity.getPostParams() != null) {

			for (Entry<String, String> e: webRequestEntity.getPostParams().entrySet()) {
				LogUtils.f("リクエストボディ:" + e.getKey() + ":***");
			}
		}
		
		return request;
	}

	/**
	 * Does no spec lookup, URL building or logging; it only stores the entity in a new
	 * HttpUriRequestSerializable, so an unknown code is not detected at this point.
	 */
	public HttpUriRequestSerializable buildSerializable(WebRequestEntity webRequestEntity) {
		HttpUriRequestSerializable serializable;
		serializable = getRequestSerializable(webRequestEntity);
		return serializable;
	}

	private HttpUriRequestSerializable getRequestSerializable(WebRequestEntity webRequestEntity) {
		HttpUriRequestSerializable serializable = new HttpUriRequestSerializable();
		serializable.setWebRequestEntity(webRequestEntity);
		return serializable;
	}

	/**
	 * Chooses the request class from the spec's method and attaches a body only for POST and PUT;
	 * static, so it can be called without a helper instance as long as the caller supplies the
	 * spec.
	 */
	public static HttpUriRequest getRequest(EpsonWebRequestSpec spec, String url, WebRequestEntity webRequestEntity) {

		try {
			switch(spec.getMethod()) {
			case GET:
				// GET and DELETE ignore any JSON body or post parameters in the entity.
				return new HttpGet(url);
			case POST:
				HttpPost httpPost = new HttpPost(url);

				// A JSON body takes precedence: post parameters are used only when the JSON body
				// is null, and when both are null the POST goes out with no entity.
				if (webRequestEntity.getJsonBody() != null) {
					LogUtils.d("リクエストボディ:***");
					StringEntity entity = new StringEntity(
							webRequestEntity.getJsonBody(), "UTF-8");
					httpPost.setEntity(entity);
				}
				else if (webRequestEntity.getPostParams() != null) {
					// Each entry becomes one form field; for example {"a":"x y"} is sent as the
					// form-encoded body a=x+y in UTF-8.
					Map<String, String> bodyMap = webRequestEntity.getPostParams();
					List<NameValuePair> params = new ArrayList<>();
					for (Entry<String, String> e: bodyMap.entrySet()) {
						params.add(new BasicNameValuePair(e.getKey(), e.getValue()));
					}
					httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				}

				return httpPost;
			case PUT:
				// PUT carries only a JSON body; post parameters on the entity are ignored for this
				// method.
				HttpPut httpPut = new HttpPut(url);
				if (webRequestEntity.getJsonBody() != null) {
					StringEntity entity = new StringEntity(
							webRequestEntity.getJsonBody(), "UTF-8");
					httpPut.setEntity(entity);
				}
				return httpPut;
			case DELETE:
				return new HttpDelete(url);
			default:
				// Reached only for a method value not listed above.
				throw new BadLogicException();
			}
		} catch (UnsupportedEncodingException e) {
			// Both entity constructors above declare UnsupportedEncodingException; it is rethrown
			// unchecked so callers of build need no catch block.
			throw new InvalidArgumentException("invalid jsonBody: " + webRequestEntity.getJsonBody());
		}
	}

    /**
     * マルチパートのPostパラメータ生成
     */
    public static byte[] makeMultipartPostData(HashMap<String, String> parameterMap, HashMap<String, Long> binaryIds) {

        // Collects the whole body in memory; closing a ByteArrayOutputStream has no effect, so the
        // close in finally only satisfies the stream contract.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            // パラメータ（JSON形式）をセット
            Iterator<Entry<String, String>> parameterIterator = parameterMap.entrySet().iterator();

            // Each parameter becomes one part; for example name "profile" with value {"x":1}
            // produces --_multipart_boundary_line_, then Content-Disposition: form-data;
            // name="profile", then the JSON Content-Type line, a blank line and {"x":1}, each line
            // ended by CRLF.
            while (parameterIterator.hasNext()) {
                Entry<String, String> parameterEntry = parameterIterator.next();
                String name = parameterEntry.getKey();
                String value = parameterEntry.getValue();
                // getBytes() without an argument encodes with the platform default charset, both
                // here and for the header lines below.
                outputStream.write(("--" + BOUNDARY + "\r\n").getBytes());
                outputStream.write("Content-Disposition: form-data; ".getBytes());
                outputStream.write(("name=\"" + name + "\"\r\n").getBytes());
                outputStream.write("Content-Type: application/json;charset=utf-8\r\n".getBytes());
                outputStream.write("\r\n".getBytes());
                outputStream.write((value + "\r\n").getBytes());
            }

            // バイナリデータをセット

            Database db = Database.open(true);
            // Each key names the form field and each value is the _id of a row whose blob is
            // loaded from the work binary table; the id is concatenated straight into the where
            // clause.
            Iterator<Entry<String, Long>> binaryIdIterator = binaryIds.entrySet().iterator();

            while (binaryIdIterator.hasNext()) {
                Entry<String, Long> fileEntry = binaryIdIterator.next();
                String fileNameStr = fileEntry.getKey();
                byte[] binary = WorkBinaryBodyRecordsModel.select(db, "where _id = " + fileEntry.getValue());
                // An id with no matching row yields null and that part is simply left out, so the
                // body can hold fewer binary parts than binaryIds has entries.
                if (binary != null) {
                    outputStream.write(("--" + BOUNDARY + "\r\n").getBytes());
                    outputStream.write("Content-Transfer-Encoding: binary\r\n".getBytes());
                    outputStream.write("Content-Type: application/octet-stream\r\n".getBytes());
                    outputStream.write("Content-Disposition: form-data; ".getBytes());
                    outputStream.write(("name=\"" + fileNameStr + "\"\r\n").getBytes());
                    outputStream.write("\r\n".getBytes());
                    outputStream.write(binary);
                    outputStream.write("\r\n".getBytes());
                }
            }

            // The closing delimiter is written even when both maps are empty, in which case the
            // body is just this one line.
            outputStream.write(("--" + BOUNDARY + "--\r\n").getBytes());

            return outputStream.toByteArray();

        } catch (IOException e) {
			e.printStackTrace();
            // Returning null on a write failure makes sendBinaryData return null too, since it
            // treats a null array as nothing to send.
            return null;
		} finally {
            try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

    }

	/**
	 * Sends a prepared body through URLConnection instead of HttpClient, copying the headers and
	 * method of a request already built by build; returns null when arr is null or when no status
	 * code can be read after a failure.
	 */
	public static WebResponseEntity sendBinaryData(EpsonWebRequestCode epsonWebRequestCode, HttpUriRequest request, byte[] arr) {

		if (arr == null) {
			return null;
		}

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		URLConnection urlConnection = null;

		WebResponseEntity webResponseEntity = null;

		OutputStream outStream = null;
		InputStream inputStream  = null;

		try {

        	// The connection is later cast to HttpURLConnection, which requires the request URI to
        	// be an http or https address.
        	urlConnection = request.getURI().toURL().openConnection();

			// ヘッダーセット
			for (Header header: request.getAllHeaders()) {
				// Every header of the built request is copied, including Authorization and
				// Content-Type, so the multipart Content-Type must already be present on the
				// request.
				urlConnection.setRequestProperty(header.getName(), header.getValue());
			}

			LogUtils.d("ヘッダー:\n");

			for (Entry<String, List<String>> e: urlConnection.getRequestProperties().entrySet()) {
				LogUtils.d(e.getKey() + ":");

				for (String s: e.getValue()) {
					LogUtils.d(s + ", ");
				}
			}

			((HttpURLConnection)urlConnection).setRequestMethod(request.getMethod());

			urlConnection.setConnectTimeout(TIMEOUT_MILLIS);
			urlConnection.setReadTimeout(TIMEOUT_MILLIS);
			// Output must be enabled before connect(), otherwise getOutputStream fails.
			urlConnection.setDoOutput(true);
			urlConnection.connect();

        	outStream = urlConnection.getOutputStream();
        	outStream.write(arr);
			LogUtils.d("本文:" + new String(arr));

			// Closing the output stream completes the request body before the response is read.
			outStream.close();

    		int bytesRead = 0;
    		byte[] buf = new byte[1024];
    		    		
    		// For a status of 400 or higher getInputStream throws IOException, so HTTP errors are
    		// handled in the catch block, where the status and error body are read.
    		inputStream = urlConnection.getInputStream();
            while ( (bytesRead = inputStream.read(buf)) != -1) {
           		byteArrayOutputStream.write(buf, 0, bytesRead);
            }

            // Success path: the entity gets the code, the HTTP status, the response content type
            // and the full body read above.
            webResponseEntity = new WebResponseEntity(
            		epsonWebRequestCode,
            		((HttpURLConnection) urlConnection).getResponseCode(),
            		urlConnection.getContentType(),
            		byteArrayOutputStream.toByteArray());
			LogUtils.d("レスポンスコード:" + webResponseEntity.getStatusCode());

		} catch (IOException e) {

			e.printStackTrace();

			// エラー発生時
			try {
        		// When the server answered with an error status, getResponseCode still works and
        		// the entity is built with the body collected so far; if it throws as well,
        		// webResponseEntity stays null and that null is returned.
        		webResponseEntity = new WebResponseEntity(
        				epsonWebRequestCode,
        				((HttpURLConnection) urlConnection).getResponseCode(),
        				urlConnection.getContentType(),
        				byteArrayOutputStream.toByteArray());
				LogUtils.d("レスポンスコード:" + webResponseEntity.getStatusCode());
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// The error stream holds the server's error body; when present, it replaces the body
			// set just above.
			InputStream errorInputStream = ((HttpURLConnection) urlConnection).getErrorStream();
            if (errorInputStream != null) {

       			ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                byte[] buf2 = new byte[1024];

        		try {
                    int len;
    		        while ((len = errorInputStream.read(buf2)) > 0) {
    		        	byteArrayOutputStream2.write(buf2, 0, len);
    		        }
    		        webResponseEntity.setBody(byteArrayOutputStream2.toByteArray());
        	        LogUtils.d(new String(webResponseEntity.getBody(), "UTF-8"));

    			} catch (IOException e1) {
    				e1.printStackTrace();
    			}

    			try {
    				errorInputStream.close();
    			} catch (IOException e1) {
    				e1.printStackTrace();
    			}

            }

		} finally {
			// Streams are closed in finally so a failure at any step still releases them; closing
			// outStream again after the earlier close does nothing.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

	        try {
				byteArrayOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	    // Null when arr was null or when the failure left no readable status code; otherwise it
	    // holds the status and either the normal or the error body.
	    return webResponseEntity;
	}

	/**
	 * A new parameter set on each call, with socket timeout and connect timeout both set to
	 * TIMEOUT_MILLIS (30000 ms).
	 */
	private static HttpParams createHttpParams() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS); // タイムアウトをセット                
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS); // 接続タイムアウトをセット
		return params;
	}

	/**
	 * Double-checked lazy creation: the unsynchronized null check skips the lock once the manager
	 * exists, and the second check inside the lock keeps two racing threads from both creating
	 * one. http uses plain sockets on port 80 and https the default SSL socket factory on port
	 * 443.
	 */
	public static ClientConnectionManager getClientConnectionManager() {
    	if (clientConnectionManager == null) {
    		synchronized (lock) {
        		if (clientConnectionManager == null) {
        	        SchemeRegistry registry = new SchemeRegistry();
        	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80)); // httpスキームのポートは80
        	        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443)); // httpsスキームのポートは443
            		clientConnectionManager = new ThreadSafeClientConnManager(createHttpParams(), registry);
        		}
    		}
    	}
    	return clientConnectionManager;
	}
	
	public static DefaultHttpClient createHttpClient() {
		// Each call builds a new client, but all of them share the single pooled connection
		// manager, so connections can be reused across clients; the timeout parameters are applied
		// to each client again.
		DefaultHttpClient httpClient = new DefaultHttpClient(getClientConnectionManager(), createHttpParams());
		return httpClient;
	}
	
}
