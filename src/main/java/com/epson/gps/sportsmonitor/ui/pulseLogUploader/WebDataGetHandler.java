/*
 * Runs a chain of web loads before a device sync. Each successful response is identified by its
 * request code and starts the next load, in the order profile, weight, fat, basic info, account.
 * The weight and fat steps first copy the most recent local value into preferences. The account
 * step decides between starting the device sync and reporting a missing profile. Any non-success
 * status is reported in the WEB group, and nothing runs once the fragment is stopped.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.pulsenseview.application.IWebDataGetListener;
import com.epson.pulsenseview.application.WebPFBasicInfo;
import com.epson.pulsenseview.application.WebPFFatRecords;
import com.epson.pulsenseview.application.WebPFWeightRecords;
import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.sqlite.WorkAccountRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyFatRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyFatRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyWeightRecordsModel;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.util.List;

final class WebDataGetHandler implements IWebDataGetListener {
    final PulseLogUploadFragment fragment;

    WebDataGetHandler(final PulseLogUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGet(LocalError web_status, WebResponseEntity entity) {
        if (fragment.isStopped()) return;

        if (web_status == LocalError.ERROR_NONE) {
            // A success status is trusted to come with an entity, since its request code is read
            // without a null check.
            if (entity.getEpsonWebRequestCode()
                    == EpsonWebRequestCode.GET_PROFILE) {
                WebPFWeightRecords pwss = new WebPFWeightRecords(fragment.getActivity());

                // Asks for at most 100 weight records, starting at offset 0 and sorted ascending;
                // the two null arguments are passed as they stand.
                int limit = 100;
                int offset = 0;
                String sort = "asc";
                pwss.loadData(true, null, null, limit, offset,
                        sort);

            } else if (entity.getEpsonWebRequestCode() ==
                    EpsonWebRequestCode.GET_WEIGHT) {
                List<WorkBodyWeightRecordEntity> eLst = WorkBodyWeightRecordsModel
                        .selectRecent(Database.open(true));
                // The first element of selectRecent becomes the stored current weight. An empty
                // list stores null, so no earlier weight value remains.
                if (eLst.size() > 0) {
                    PreferencesUtils.setString("current_weight", eLst.get(0).getValue());
                } else {
                    PreferencesUtils
                            .setString("current_weight", null);
                }

                WebPFFatRecords pfhs = new WebPFFatRecords(fragment.getActivity());

                int limit = 100;
                int offset = 0;
                String sort = "asc";
                pfhs.loadData(true, null, null, limit, offset,
                        sort);

            } else if (entity.getEpsonWebRequestCode() ==
                    EpsonWebRequestCode.GET_FAT) {
                List<WorkBodyFatRecordEntity> eLst = WorkBodyFatRecordsModel
                        .selectRecent(Database.open(true));
                if (eLst.size() > 0) {
                    // Same rule as for weight: the first recent fat record is stored, and null is
                    // stored when there are none.
                    PreferencesUtils.setString(
                            "current_fat", eLst.get(0)
                                    .getValue());
                } else {
                    PreferencesUtils.setString(
                            "current_fat", null);
                }

                WebPFBasicInfo pdrs = new WebPFBasicInfo(fragment.getActivity());

                // Basic info is loaded with both flags set to true. The account load below uses
                // the same flag values.
                boolean blockingFlg = true;
                boolean ignoreErrorParameterFlg = true;
                pdrs.loadData(blockingFlg, ignoreErrorParameterFlg);
            } else if (entity.getEpsonWebRequestCode() ==
                    EpsonWebRequestCode.GET_BASIC_INFO) {
                WebPfUsers prag = new WebPfUsers(fragment.getActivity());

                boolean blockingFlg = true;
                boolean ignoreErrorParameterFlg = true;
                prag.loadData(blockingFlg, ignoreErrorParameterFlg);
            } else if (entity.getEpsonWebRequestCode() ==
                    EpsonWebRequestCode.GET_ACCOUNT) {
                List<WorkAccountRecordEntity> aLst = WorkAccountRecordModel
                        .selectAll(Database.open(true));

                // An empty account list does nothing: no sync starts and no error is reported, so
                // the chain stops silently.
                if (aLst.size() > 0) {
                    if (aLst.get(0).getDateOfBirth() != null) {
                        // A date of birth is required. When present, the saved state is cleared
                        // before initSyncDevice is called.
                        Global.getSaveState().clearAll();
                        fragment.initSyncDevice();
                    } else {
                        // An account without a date of birth is treated as profile not found.
                        fragment.handleError(LocalError.WEB_PROFILE_NOT_FOUND);
                    }
                }
            }
        } else {
            fragment.reportLocalError(web_status, ErrorGroup.WEB);
        }
    }
}
