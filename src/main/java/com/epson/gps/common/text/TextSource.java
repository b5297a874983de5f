package com.epson.gps.common.text;

/**
 * 遅延文字列。<br />
 * アプリケーション起動後の再描画、言語再設定時の画面再表示などに対応するために、
 * {@link String}の評価は {@link String}のインスタンスが{@link CharSequence}属性
 * として{TextView#setText(CharSequence)}に渡される際に評価されます。<br />
 * {@code Intent}、{@code Parcelable}へのシリアライズなどにも順応します。
 */
public interface TextSource extends CharSequence {

}
