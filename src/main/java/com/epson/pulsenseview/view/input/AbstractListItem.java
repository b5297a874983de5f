/*
 * Holds a list cell's position (-1 until set), layout, required height and update flag; Lombok
 * @Data generates the accessors.
 */
package com.epson.pulsenseview.view.input;

import android.widget.LinearLayout;

import lombok.Data;

@Data
public abstract class AbstractListItem {

	// アイテムの位置を保持（未設定は-1）
	protected int itemPosition = -1;

	protected LinearLayout itemLayout = null;
	// 作成時に必要なHeightを保持
	protected int itemHeight = 0;
	// セルアイテムがデータアップデートを必要としているかを保持します
	protected boolean isUpdate = false;

}
