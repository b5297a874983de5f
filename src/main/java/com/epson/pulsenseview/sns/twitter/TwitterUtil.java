/*
 * Static helpers for the Twitter link: they read stored accounts from the SQLite records model,
 * pick the selected one, reverse-geocode the latitude and longitude held in SnsContainer through
 * the shared TwitterLogicFacade client, and map Twitter error codes to LocalError values.
 * getLocation calls getTwitterSelectedAccounts, which calls getTwitterAccounts. Both stored
 * coordinates and a selected account must exist before getLocation is called; otherwise an alert
 * is opened and null is returned. The class also computes the remaining tweet length and opens the
 * account-choice dialog.
 */
package com.epson.pulsenseview.sns.twitter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.androidquery.AQuery;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.IResultListener;
import com.epson.pulsenseview.entity.sqlite.TwitterRecordEntity;
import com.epson.pulsenseview.global.Global.SnsContainer;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.TwitterRecordsModel;
import com.epson.pulsenseview.sns.TwitterLogicFacade;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.dialog.SnsSelectDialog;
import com.epson.pulsenseview.view.dialog.TwitterSelectAccountDialog;

import java.util.ArrayList;
import java.util.List;

import twitter4j.GeoLocation;
import twitter4j.GeoQuery;
import twitter4j.Place;
import twitter4j.ResponseList;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

/**
 * Twitterユーティリティクラス.<br>
 * Twitter連携に関する内容を提供します.<br>
 */
public class TwitterUtil {

    private static final String TOKEN = "token";
    private static final String TOKEN_SECRET = "token_secret";
    private static final String PREF_NAME = "twitter_access_token";

    private AQuery aq = null;

    /**
     * コンストラクタ
     */
    public TwitterUtil(Context context) {
        aq = new AQuery(context);
    }

    /**
     * Twitterアカウント情報を取得する.<br>
     *
     * @return Twitterアカウント情報のリスト.
     */
    public static List<TwitterRecordEntity> getTwitterAccounts() {
        Database db = Database.open(false);
        List<TwitterRecordEntity> list = new ArrayList<>();
        list = TwitterRecordsModel.selectAll(db);
        return list;
    }

    /**
     * 選択中のTwitterアカウント情報を取得する.<br>
     *
     * @return 選択中のアカウント情報. 無い場合はnull.
     */
    public static TwitterRecordEntity getTwitterSelectedAccounts() {
        List<TwitterRecordEntity> list = getTwitterAccounts();
        for (TwitterRecordEntity entity : list) {
            // Only the lowest bit of getSelected marks the chosen account, so a value of 3 counts
            // as selected and 2 does not. The first match in selectAll order wins, and an empty
            // list or no set bit yields null.
            if ((entity.getSelected() & 1) == 1) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 保持している緯度経度に該当する位置情報を取得する.
     *
     * @param context
     * @return 位置情報を格納したインスタンス.
     */
    public static ResponseList<Place> getLocation(final Context context) {

        ResponseList<Place> place = null;

        LogUtils.d("getLocation() getLatitude() = " + SnsContainer.getLatitude());
        LogUtils.d("getLocation() getLongitude() = " + SnsContainer.getLongitude());
        TwitterRecordEntity entityRecord = getTwitterSelectedAccounts();

        // A missing latitude, longitude or selected account stops the method before any network
        // call. The progress dialog is closed and an alert is opened with code -1 and mode 3; -1
        // matches no case in getTwitterLocalError, so mode 3 there gives
        // SNS_TWITTER_LOCATION_ERROR.
        if(SnsContainer.getLatitude() == null
                || SnsContainer.getLongitude() == null
                || entityRecord == null) {
            DialogHelper.closeNetworkProgress();

            TwitterLogicFacade.openAlertDialog(-1, 3);
            DialogHelper.closeNetworkProgress();

            return null;
        }

        GeoLocation location = new GeoLocation(SnsContainer.getLatitude(), SnsContainer.getLongitude());

        // A null here is only logged; the calls below then throw NullPointerException, which the
        // generic catch turns into a null return with a location error alert.
        if(TwitterLogicFacade.twitter() == null) {
            LogUtils.d("twitter is NULL.");
        }

        try {
            // アクセストークンを設定.
            AccessToken token = new AccessToken(entityRecord.getAccessToken(), entityRecord.getSecretToken());

            // The selected account's token is set on the shared client before reverseGeoCode, so
            // the lookup runs under that account's credentials.
            TwitterLogicFacade.twitter().setOAuthAccessToken(token);
            GeoQuery query = new GeoQuery(location);
            place = TwitterLogicFacade.twitter().reverseGeoCode(query);


        } catch (TwitterException e) {
            e.printStackTrace();
            DialogHelper.closeNetworkProgress();

            // Twitter's own error code is passed on, so a listed code maps to its specific
            // category and any other code falls back to mode 3.
            TwitterLogicFacade.openAlertDialog(e.getErrorCode(), 3);
            return null;

        } catch (Exception e) {
            e.printStackTrace();

            DialogHelper.closeNetworkProgress();

            TwitterLogicFacade.openAlertDialog(-1, 3);
            DialogHelper.closeNetworkProgress();
            return null;
        }

        if(place != null) {
            return place;
        } else {
            return null;
        }
    }

    /**
     * ツイートに入力可能な残り文字数を取得する.
     *
     * @param status 入力中の文字列
     * @return 残り文字数
     */
    public static int getTwitterCharLength(final CharSequence status) {
        // Remaining characters are counted from a fixed budget of 117, e.g. 17 characters leave
        // 100, and input longer than 117 gives a negative count; a null status throws
        // NullPointerException.
        return 117 - status.length();
    }

    public static boolean hasAccessToken(Context context) {
        // True only when loadAccessToken yields a token for the given context.
        return loadAccessToken(context) != null;
    }

    public static void openTwitterSelectAccountDialog(FragmentManager fragmentManager, IResultListener listener) {

        TwitterSelectAccountDialog dialog = TwitterSelectAccountDialog.newInstance();
        dialog.setListener(listener);
        // The dialog is registered under the simple name of SnsSelectDialog rather than its own
        // class, so a lookup by tag must use that name.
        dialog.show(fragmentManager, SnsSelectDialog.class.getSimpleName());
    }

    /**
     * errorCodeからエラー種類を返す
     *
     * @param errorCode Twitterのエラーコード
     * @param errorMode errorCodeが該当しない場合に使う種別
     * @return エラー種類
     */
    public static LocalError getTwitterLocalError(int errorCode, int errorMode) {
        // Every path through the switch below reassigns this, so this initial value never reaches
        // the return.
        LocalError localError = LocalError.SNS_TWITTER_LOCATION_ERROR;
        // A listed error code decides the category regardless of errorMode, and only an unlisted
        // code consults errorMode. For example, (88, 1) gives SNS_TWITTER_BUSY_ERROR, (500, 3)
        // gives SNS_TWITTER_LOCATION_ERROR and (500, 7) gives SNS_TWITTER_FAILED_ERROR.
        switch (errorCode) {
            case 32:
            case 64:
            case 89:
            case 99:
            case 135:
            case 215:
            case 231:
                localError = LocalError.SNS_TWITTER_OAUTH_ERROR;
                break;
            case 34:
            case 67:
            case 68:
            case 92:
            case 93:
            case 130:
            case 131:
            case 161:
            case 179:
            case 200:
            case 220:
            case 226:
            case 251:
            case 261:
                localError = LocalError.SNS_TWITTER_SERVER_ERROR;
                break;
            case 88:
            case 185:
                localError = LocalError.SNS_TWITTER_BUSY_ERROR;
                break;
            case 141:
            case 150:
            case 186:
            case 188:
            case 189:
                localError = LocalError.SNS_TWITTER_FAILED_ERROR;
                break;
            default:
                // Mode 1 means OAuth, 2 failure and 3 location; any other mode, including 0 or a
                // negative value, falls back to SNS_TWITTER_FAILED_ERROR.
                switch (errorMode) {
                    case 1:
                        localError = LocalError.SNS_TWITTER_OAUTH_ERROR;
                        break;
                    case 2:
                        localError = LocalError.SNS_TWITTER_FAILED_ERROR;
                        break;
                    case 3:
                        localError = LocalError.SNS_TWITTER_LOCATION_ERROR;
                        break;
                    default:
                        localError = LocalError.SNS_TWITTER_FAILED_ERROR;
                        break;
                }
                break;
        }
        return localError;
    }

    /**
     * 保存したトークン情報を読み出す.
     * 現在は常にnullを返す.
     *
     * @param context
     * @return アクセストークンオブジェクト.
     */
    public static AccessToken loadAccessToken(final Context context) {
        return null;
    }

}
