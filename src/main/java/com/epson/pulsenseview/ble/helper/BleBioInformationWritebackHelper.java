/*
 * Reads the device's bio information over BLE, then syncs it in one of two directions. If the user
 * changed, or the comparison with the last cached weight date says so, the profile stored in
 * preferences (gender, height, weight, birthday, activity level) is put into the model and written
 * to the device. Otherwise the device's values are sent to the server through three chained web
 * calls, and preferences are refreshed from the local database after each successful call.
 * writeback sets mActivity and mChangeUser, and the asynchronous read callback reads them later,
 * so writeback must run first. Outcomes go to the empty onReadError, onWriteError and onWriteAfter
 * hooks, which a subclass overrides.
 */
package com.epson.pulsenseview.ble.helper;

import android.support.v4.app.FragmentActivity;

import com.epson.pulsenseview.application.WebPFBasicInfo;
import com.epson.pulsenseview.application.WebPFWeightRecords;
import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.controller.BleWriter;
import com.epson.pulsenseview.ble.model.BioInformationModel;
import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.sqlite.WorkAccountRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBasicInfoRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.helper.CalorieHelper;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.model.sqlite.CacheBodyWeightRecordsModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkBasicInfoRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyWeightRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.util.List;

public class BleBioInformationWritebackHelper implements IWritebackHelper {

    BleReader reader = new BleReader();
    BleWriter writer = new BleWriter();
    FragmentActivity mActivity;
    private boolean mChangeUser;

    @Override
    public final void writeback(android.support.v4.app.FragmentActivity activity, boolean changeUser) {
        // The read callback uses mChangeUser and mActivity, so they are set to this call's values
        // before the read starts.
        mActivity = activity;
        mChangeUser = changeUser;

        // 生体情報の読み取り
        readBioInformation();
    }

    private void readBioInformation() {
        reader.read(new BleReader.BioInformationCallback() {
            @Override
            public void onReadComplete(LocalError error, DataClassId id, BioInformationModel model) {
                if (error == LocalError.ERROR_NONE) {
                    LogUtils.f("BioInformation read success");
                    updateBioInformation(model);
                } else {
                    LogUtils.f("BioInformation read fail");
                    onReadError(error);
                }
            }
        });
    }

    // 端末とサーバの体重更新日時を比較し、ローカルの生体情報を端末へ、または端末の生体情報をサーバへ書き込み
    final void updateBioInformation(BioInformationModel model) {

        // true means local values are written to the device; false means the device's values are
        // sent to the server.
        boolean mustCheckWeight;
        if (mChangeUser) {
            mustCheckWeight = true;
        } else {
            Database database = Database.open(false);

            long deviceUpdatedAt = model.getWeightLastUpdateAt();

            // serverUpdatedAt stays null when no cached weight record exists. The device's weight
            // update time and this date go to DateTimeConvertHelper.isServerUpdateAtLatestDate,
            // which picks the direction.
            List<WorkBodyWeightRecordEntity> cacheEntityList = CacheBodyWeightRecordsModel.selectLast(database);
            String serverUpdatedAt = null;
            if (cacheEntityList != null && !cacheEntityList.isEmpty()) {
                WorkBodyWeightRecordEntity cacheEntity = cacheEntityList.get(0);
                serverUpdatedAt = cacheEntity.getDate();
            }
            mustCheckWeight = DateTimeConvertHelper.isServerUpdateAtLatestDate(deviceUpdatedAt, serverUpdatedAt);
        }

        if (mustCheckWeight) {
            // 性別
            String strGender = PreferencesUtils.getString("gender");
            // Any number other than 1 becomes 0, so "2" gives 0. A non-numeric or null preference
            // makes parseInt throw and leaves -1, which fails the check below, so the model keeps
            // the device's value.
            int sex = -1;
            try {
                sex = Integer.parseInt(strGender);
                if (sex != 1) {
                    sex = 0;
                }
            } catch (NumberFormatException e) {
                // 数字以外だと例外発生
            }

            if (sex == 0 || sex == 1) {
                model.setSex(sex);
            }
            else {
                LogUtils.e("invalid value: sex = " + sex);
            }

            // 身長
            final String height = PreferencesUtils.getString("height");
            if (height != null) {
                int nHeight = -1;
                try {
                    // The decimal point is removed, so the range check holds only for values with
                    // two decimal digits. For example, "170.00" gives 17000, which is accepted.
                    // "170.5" gives 1705, which is rejected and logged.
                    nHeight = Integer.valueOf(height.replace(".",""));
                } catch (NumberFormatException e) {
                    // 数字以外だと例外発生
                }

                // 小数点以下2桁を含めた整数値でのチェック
                if (10000 <= nHeight && nHeight <= 24000) {
                    model.setHeight(nHeight);
                }
                else {
                    LogUtils.e("invalid value: height =" + nHeight);
                }
            }
            else {
                // 身長未設定時の既定値
                model.setHeight(170 * 100);
            }

            // 現在の体重
            final String strWeight = PreferencesUtils.getString("current_weight");
            if (strWeight != null) {
                int weight = -1;
                try {
                    // The same removal of the decimal point applies. For example, "65.00" gives
                    // 6500, inside 3000 to 18000. Unlike height, there is no default: a null
                    // preference leaves the device's weight unchanged.
                    weight = Integer.valueOf(strWeight.replace(".",""));
                } catch (NumberFormatException e) {
                    // 数字以外だと例外発生
                }
                if (3000 <= weight && weight <= 18000) {
                    model.setWeight(weight);
                }
                else {
                    LogUtils.e("invalid value: weight =" + weight);
                }
            }

            // 生年月日
            final String dayOfBirth = PreferencesUtils.getString("birth_day");
            try {

                // A birthday string that SimpleDate rejects throws InvalidArgumentException. It is
                // then logged, and the device's birthday is kept.
                SimpleDate simpleDate = new SimpleDate(dayOfBirth);

                int year = simpleDate.getYear();
                int month = simpleDate.getMonth();
                int day = simpleDate.getDay();
                // Day is checked only against 1 to 31, not against the length of the given month.
                if (1901 <= year && year <=2089 && month > 0 && month <= 12 && day > 0 && day <= 31) {
                    model.setBirthday(simpleDate);
                }
                else { // 日付不正
                    LogUtils.e("invalid value: dayOfBirth =" + dayOfBirth);
                }
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
                LogUtils.e("invalid value: dayOfBirth =" + dayOfBirth);
            }

            // 身体活動レベル
            final int activityLevel = PreferencesUtils.getInt("activity_level");
            // The stored level is converted to a factor times 100 and accepted only from 150 to
            // 200. The error log prints the raw level, not the converted value.
            final int paValue = CalorieHelper.toActivityLevelFactorInIntMultipliedBy100(activityLevel);
            if (150 <= paValue && paValue <= 200) {
                model.setPhysicalAcitivityLevel(paValue);
            }
            else {
                LogUtils.e("invalid value: PhysicalAcitivityLevel =" + activityLevel);
            }

            writeBioInformation(model);
        } else {
            // 端末の生体情報をサーバに書き込み
            WebResponseEntity responseEntity = updateServerBioInformation(model);
            if (responseEntity != null && responseEntity.isOk()) {
                onWriteAfter(responseEntity.getLocalError());
                LogUtils.f("Target write success");
            } else {
                onWriteError(responseEntity == null ? LocalError.WEB_COMMUNICATION_FAIL : responseEntity.getLocalError());
                LogUtils.f("Target write fail");
            }
        }
    }

    // サーバの生体情報を更新(クラウド)
    private WebResponseEntity updateServerBioInformation(BioInformationModel model){
        // Each step runs only if the previous one returned an ok response. The value returned is
        // the last response received, so on failure it is the failing step's response.
        WebResponseEntity responseEntity = null;

        // 性別と生年月日の更新
        responseEntity = updateAccount(model);

        // サーバの性別等の更新に成功したら、身長・身体活動レベルの更新処理に移行
        if (responseEntity != null && responseEntity.isOk()) {
            responseEntity = updateBasicInfo(model);

            // 身体活動レベルの更新に成功したら、体重の更新処理に移行
            if (responseEntity != null && responseEntity.isOk()) {
                responseEntity = addWeight(model);
            }
        }
        return responseEntity;
    }

    // 身長・身体活動レベルの更新(クラウド)
    private WebResponseEntity updateBasicInfo(BioInformationModel model) {
        // 身長 クラウドは3桁整数
        StringBuilder sb = new StringBuilder();
        // The model's height is in hundredths. Inserting a point after the third digit turns 17000
        // into "170.00".
        sb.append(model.getHeight());
        sb.insert(3 ,".");
        String height = sb.toString();

        // 身体活動レベル
        int level = model.getPhysicalAcitivityLevel();
        // The device's level (the factor times 100) is converted to the server's value.
        long activityLevel = CalorieHelper.convertActivityLevelDeviceToServer(level);

        WebPFBasicInfo pf = new WebPFBasicInfo(mActivity);
        WebResponseEntity responseEntity = pf.updateData(false, true, height, activityLevel);

        // 更新後のローカルDBの値を設定に反映
        if (responseEntity != null && responseEntity.isOk()) {
            // After the update, the first basic-info record in the local database supplies height
            // and activity_level to preferences. Null fields are skipped.
            List<WorkBasicInfoRecordEntity> entityList = WorkBasicInfoRecordModel.selectAll(Database.open(true));

            if (entityList.size() > 0) {
                if (entityList.get(0).getHeight() != null) {
                    PreferencesUtils.setString("height", entityList.get(0).getHeight());
                }

                if (entityList.get(0).getPhysicalActivityLevel() != null) {
                    PreferencesUtils.setLong("activity_level", entityList.get(0).getPhysicalActivityLevel());
                }
            }
        }

        return responseEntity;
    }

    // 体重の更新・登録(クラウド)
    private WebResponseEntity addWeight(BioInformationModel model) {
        WebResponseEntity responseEntity;

        // 体重 クラウドは2桁または3桁整数
        // 0.00のデータを送信しない
        String weight = null;
        final int weightInt = model.getWeight();
        // A weight of 0 leaves weight null, so no "0.00" string is sent.
        if (weightInt != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(weightInt);

            // 上2桁
            if (weightInt < 10000) { // 体重は 100未満の場合、2桁しかない
                sb.insert(2 ,".");
            } else {
                sb.insert(3 ,".");
            }
            weight = sb.toString();
        }

        // The record date is derived from the device's weight update time, not from the current
        // time.
        SimpleDate date = new SimpleDate(DateTimeConvertHelper.convertDeviceUpdateAt(model.getWeightLastUpdateAt()));

        WebPFWeightRecords pf = new WebPFWeightRecords(mActivity);
        responseEntity = pf.storeData(false, date.toString(), weight);

        // クラウドのデータをローカルに格納
        if (responseEntity != null && responseEntity.isOk()) {
            List<WorkBodyWeightRecordEntity> entityList = WorkBodyWeightRecordsModel.selectAll(Database.open(true));
            if (entityList.size() > 0) {
                // The first weight record in the local database after the store becomes the
                // current_weight preference.
                PreferencesUtils.setString("current_weight", entityList.get(0).getValue());
            }
        }

        return responseEntity;
    }

    private WebResponseEntity updateAccount(BioInformationModel model){
        String gender;
        // メンズ
        if (model.getSex() == 1) {
            gender = "1";
        } else {
            // ウーメンズ
            gender = "2";
        }

        // 生年月日
         String birthDate = model.getBirthday().toString();

        // 更新
        WebPfUsers pf = new WebPfUsers(mActivity);
        // Only gender and birthDate are passed as values; every other field is null.
        WebResponseEntity responseEntity = pf.updateData(false, true, null, null,
                null, null, gender, birthDate, null, null);

        // ローカルDB更新
        if (responseEntity != null && responseEntity.isOk()) {
            List<WorkAccountRecordEntity> entityList = WorkAccountRecordModel.selectAll(Database.open(true));
            if (entityList.size() > 0) {
                PreferencesUtils.setString("gender", entityList.get(0).getSex());
                PreferencesUtils.setString("birth_day", entityList.get(0).getDateOfBirth());
            }
        }

        return responseEntity;
    }

    // 生体情報を端末に書き込み
    private void writeBioInformation(BioInformationModel model) {
        // As in the other helpers, every successful progress report calls onWriteAfter, without
        // checking completed.
        writer.write(model, new BleWriteProgressCallback() {
            @Override
            public void onProgress(LocalError error, DataClassId id, int progress, boolean completed) {

                if (error.isSuccess()) {
                    LogUtils.f("BioInformation write success");
                    onWriteAfter(error);
                } else {
                    LogUtils.f("BioInformation write fail");
                    onWriteError(error);
                }
            }
        });
    }

    protected void onReadError(LocalError error) {}

    protected void onWriteError(LocalError error) {}

    protected void onWriteAfter(LocalError error) {}

}
