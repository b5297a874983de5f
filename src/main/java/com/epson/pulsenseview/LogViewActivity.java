/*
 * Screen that shows the latest log text from SDCardLog, scrolled to its end. The mail button and
 * the options-menu item both pass sending to SendLogHelper.
 */
package com.epson.pulsenseview;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.controller.BaseActivity;
import com.epson.pulsenseview.helper.SendLogHelper;
import com.epson.pulsenseview.model.local.SDCardLog;

public class LogViewActivity extends BaseActivity {
	
	/**
	 * onOptionsItemSelected matches the literal 2 rather than this constant, so the two must
	 * change together.
	 */
	private static final int MENU_ID_MENU1 = 2;
	
	private AQuery aq = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_view);
		aq = new AQuery(this);
		
	    // AQuery binds the click by method name, so sendLog must stay public and keep that name.
	    aq.id(R.id.mail).clicked(this, "sendLog");
	    aq.id(R.id.logtext).text(inputLog());
	    scrollFocusDown();
	}
	
	
	//==== onCreateOptionsMenu ====================================================================
	/**
	 * オプションメニュー生成
	 * メール送信メニューの追加処理
	 *
	 * @param menu メニュー
	 * @return true 固定
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		menu.add(0, MENU_ID_MENU1, 0, "メール送信");

	    super.onCreateOptionsMenu(menu);

	    return true;
	}
	
    //==== onOptionsItemSelected ==================================================================
    /**
     * オプションメニュー時の処理
     *
     *@param item アイテム
     *@return true メニュー処理済
     *        false 処理なし
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean ret;
		switch(item.getItemId()) 
		{
			//メール送信
			case 2:
				sendLog();
				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		
		return ret;
	}
	
	
	public void sendLog() {
		new SendLogHelper().sendLog(this);
	}
	
	private String inputLog() {
		return SDCardLog.readLastedLog();
	}
	
	private void scrollFocusDown() {
		final ScrollView scroll = (ScrollView)aq.id(R.id.scrollView).getView();
		
		// Posting defers the scroll until after layout, so fullScroll sees the full height of the
		// loaded text.
		scroll.post(new Runnable() {
			
			 @Override
			 public void run() {
		        scroll.fullScroll(ScrollView.FOCUS_DOWN);
		    }
		});
	}

}
