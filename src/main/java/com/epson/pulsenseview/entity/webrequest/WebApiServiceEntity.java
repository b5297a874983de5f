package com.epson.pulsenseview.entity.webrequest;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.helper.HttpUriRequestSerializable;

import java.io.Serializable;

import lombok.Data;

/**
 * WebApiServiceからコールバックに渡すデータEntity
 */
@Data
public class WebApiServiceEntity implements Serializable {

    /**
     * サーバーに送るリクエスト
     */
    private HttpUriRequestSerializable request;

    /**
     * EpsonWebRequestCode
     */
    private EpsonWebRequestCode epsonWebRequestCode;

    /**
     * リクエストを行う前にアクセストークンの再取得を行うかどうか
     */
    private boolean checkAccessToken;
}
