/*
 * Parses a multipart user profile response into a profile record. The boundary is read from the
 * response's Content-Type, then Apache Commons FileUpload's MultipartStream walks the parts. A
 * part whose headers mention both json and profile is decoded with Gson into the text fields, and
 * a part whose headers mention binary and profile becomes the picture bytes. Other parts are
 * skipped, and an IOException stops parsing but still returns whatever was filled in up to that
 * point.
 */
package com.epson.pulsenseview.application.WebAppUsersApp;

import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.entity.sqlite.WorkProfileRecordEntity;
import com.epson.pulsenseview.entity.webresponse.UserProfileEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.utility.LogUtils;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.fileupload.MultipartStream;

/**
 * Holds only the static multipart parser that GetUserProfile uses for its response.
 */
public class BaseUserProfile extends EpsonWebRequestSpecImpl {

	public static WorkProfileRecordEntity toWorkEntity(WebResponseEntity responseEntity) {

		WorkProfileRecordEntity recordEntity = new WorkProfileRecordEntity();

        Gson gson = new Gson();

        //マルチパートのResponse Bodyを展開
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(responseEntity.getBody());

            String boundary = null;
            String contentType = responseEntity.getContentType();
            // Takes the text between "boundary=" (9 characters, hence +9) and the next ";", or the
            // end of the value if no ";" follows. For example,
            // "multipart/form-data;boundary=XYZ;charset=utf-8" gives "XYZ".
            if (contentType.length() > 0) {
                LogUtils.d(contentType);

                //マルチパートのboundary部を取得
                int pos1 = contentType.indexOf("boundary=");
                // Searching from pos1 + 9 finds the semicolon after the boundary value, not one
                // earlier in the media type such as the one before "boundary=".
                int semicolon = contentType.indexOf(';', pos1 + 9);
                boundary = contentType.substring(pos1 + 9, semicolon < 0 ? contentType.length() : semicolon);
                LogUtils.d("boundary=" + boundary);
            }

            //マルチパートのResponse Bodyごとに処理
            MultipartStream multipartStream = new MultipartStream(is, boundary.getBytes());
            // skipPreamble moves past any text before the first boundary and reports whether a
            // part follows; false means there are no parts and the record is returned empty.
            boolean nextPart = multipartStream.skipPreamble();

            while (nextPart) {
                //"Content-Type"などを取得
                String headers = multipartStream.readHeaders();

                // The checks look for the words anywhere in the part's header block, not in a
                // particular header, and indexOf(...) > 0 ignores a match at position 0.
                if (headers.indexOf("json") > 0 && headers.indexOf("profile") > 0) {
                    //JSON形式のProfileの中身を取得、保存
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    multipartStream.readBodyData(baos);
                    // baos.toString() decodes the part with the platform default charset, not the
                    // charset named in the part headers.
                    final UserProfileEntity dsEntity = gson.fromJson(baos.toString(), UserProfileEntity.class);
                    // Each profile field is copied one to one; a later JSON part would overwrite
                    // these values.
                    recordEntity.setUserId(dsEntity.getUser_id());
                    recordEntity.setUserName(dsEntity.getUser_name());
                    recordEntity.setDietAdviceFlag(dsEntity.getDiet_advice_flag());
                    recordEntity.setMailReceiptFlag(dsEntity.getMail_receipt_flag());
                    recordEntity.setMailReceiptTimestamp(dsEntity.getMail_receipt_timestamp());
                    recordEntity.setServiceStartingDate(dsEntity.getService_starting_date());
                    recordEntity.setLastLoginTimestamp(dsEntity.getLast_login_timestamp());

                } else if (headers.indexOf("binary") > 0 && headers.indexOf("profile") > 0) {
                    //プロフィール画像
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    multipartStream.readBodyData(baos);
                    // The picture is kept as raw bytes; GetUserProfile writes them to file
                    // storage.
                    recordEntity.setPic(baos.toByteArray());
                }
                // readBoundary returns false after the closing boundary, which ends the loop.
                nextPart = multipartStream.readBoundary();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The record is returned even when no matching part was found, in which case its fields
        // keep their defaults.
        return recordEntity;
	}
}
