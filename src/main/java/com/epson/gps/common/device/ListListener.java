package com.epson.gps.common.device;

import java.util.List;

/** リストリスナー */
public interface ListListener {
    /**
     * リストを取得できた場合にイベントが投げられる
     * @param list アイテムリスト
     */
    void onList(List<DcWriteData> list);
}
