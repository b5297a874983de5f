/*
 * Holds the main screen's shared state: flags saying whether overlay screens are open or closed,
 * the meter type and the meter-or-graph layout being shown, and the selected term. Lombok's @Data
 * generates the getters and setters that other classes use to read and change these fields. init()
 * puts all ten fields back to the same values their initializers give.
 */
package com.epson.pulsenseview.view.mainapp;

import com.epson.pulsenseview.helper.TermSelectHelper;

import lombok.Data;

/**
 * MainFragment状態管理クラス<br>
 * MainActivityの外部接続情報のため
 *
 */
@Data
public class MainFragmentContext {

	// メインFragmentがHome画面に戻った場合
	private boolean close = false;

	// 各イベントマーカー画面を閉じた場合(開いてもOKだが)
	private boolean closeEventMarker = true;
	// 心拍入力を閉じた場合(開いてもOKだが)
	private boolean closeInput = true;
	// カレンダーを閉じた場合(開いてもOKだが)
	private boolean closeCalendar = true;
	// リアルタイム心拍取得特殊処理を閉じた場合(開いてもOKだが)
	private boolean closeRtHeartrate = false;
	// 目標達成を開いた場合(閉じてもOKだが)
	private boolean openTargetReach = false;
	// operationModeFullScreenを表示した場合
	private boolean showedOperationMode = false;

	// 表示中のメータータイプ
	private String currantMeterType = "meter.stress";
	// 表示中のメーター/グラフタイプ
	private String currantMeterOrGraphType = "layout.meter";
	// 表示中の年月日期間
	private TermSelectHelper termMeterGraph = new TermSelectHelper();

	/**
	 * Replaces termMeterGraph with a new instance instead of resetting it, so any caller still
	 * holding the old instance keeps the old term.
	 */
	public void init (){
		this.close = false;
		this.closeEventMarker = true;
		this.closeInput = true;
		this.closeCalendar = true;
		this.closeRtHeartrate = false;
		this.openTargetReach = false;
		this.currantMeterType = "meter.stress";
	    this.currantMeterOrGraphType = "layout.meter";
		this.termMeterGraph = new TermSelectHelper();
		this.showedOperationMode = false;
	}
}
