package com.epson.gps.common.device;

/**
 * データリクエストリスナー
 */
public interface IntArrayRequestListener {

}
