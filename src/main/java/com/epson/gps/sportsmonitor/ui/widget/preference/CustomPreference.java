/*
 * Models one row of a custom settings list whose state lives in fields rather than in stored
 * preferences. The constructor reads XML attributes into fields. createView inflates the row and
 * bindView pushes title, summary, icon, enabled state, radio button or check box, right button and
 * text colors into it, keeping the last bound view so later setters can refresh it directly. The
 * enabled state combines three flags and spreads through a dependents list built by
 * resolveDependency. Clicks go through performClick, and onAttachedToManager must set the manager
 * before clicks, right-button binding or configuration changes, since those read its fields.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.os.Parcel;
import android.view.AbsSavedState;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.widget.BlockUIViewClickListener;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.epson.gps.common.app.widget.WidgetUtils;
import com.epson.gps.common.supportlib.app.resources.ColorResources;
import com.epson.gps.sportsmonitor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <div class="pdlevel3" id="class_CustomPreference">
 *  <h3>CustomPreference</h3>
 *  <p>
 *  カスタムPreferenceコンポーネント。
 *  SharedPreferenceとのアクセスは行わない。
 *  </p>
 *  <p>
 *      XML定義では R.styleable.CustomPreference を参照せよ。
 *  </p>
 *
 *   <h4>Known Direct Subclasses</h4>
 *   <ul>
 * <li>{@link CustomPreferenceGroup}</li>
 *   </ul>
 *
 *
 * </div>
 */
public class CustomPreference {

  /** ManagerへのReference */
  public CustomPreferenceManager manager;
  /** Context */
  protected Context context;


  /**
   * Assigned from the manager's generateRequestCode when the preference is attached; it stays 0
   * until then.
   */
  long itemId;

  /**
   * showRightButton, setTextColorMode and setSelectionMode use it to refresh the row immediately;
   * only bindView assigns it, so after onConfigurationChanged it still points at the old view.
   */
  private View boundView;	/* bind後にnullでない値になる */

  private String key;
  /**
   * getKey resolves this id only when key is null, and -1 counts as unset per hasResId.
   */
  public int keyResId = -1; // keyのResourceId。keyとリソースIdのどちらかが設定されているはず

  /** 変更リスナ */
  public CustomPreference.OnPreferenceChangeListener changeListener;

  /*package*/ CustomPreference.OnPreferenceChangeInternalListener internalListener;



  /** マネージャ登録時に onSetInitialValue へ渡される初期値 */
  public Object defaultValue;


    /** 依存するkey */
    private String dependencyKey;

    /**
     * Set by ensureKey; once true, setKeyResId checks again that a key can still be resolved.
     */
    private boolean keyAssigned;

    int titleResId = -1;		//#< resIdでの無効値
    private TextView titleView; /*別途findViewでセットされる*/

    int summaryResId = -1;	//#< resIdでの無効値
    /*package*/ String summaryText;
    private TextView summaryView;


    private int iconResId = -1;

    /**
     *  右側のボタンの表示モード。
     *  0: すべて非表示 / 1: ボタンを表示 / 2: 別の表示のみ
     *  @see #updateRightButton(View)
     */
    private int rightButtonMode = 0;

    /*
     * シングル選択系のチェックマーク
     *
     * */
    private CompoundButton checkedButton;

    /** 選択モード。0: なし / 1: ラジオボタン / 2,3: チェックボックス */
    private int selectionMode = 0;

    /**
     * When true, setSelectionMode keeps the selectionMode read from XML and only refreshes the
     * bound view.
     */
    private boolean hasExplicitSelection=false;

    /** 色の状態。0: 通常 / 1: 強調 */
    private int textColorMode = 0;

    /**
     * 色などの動的処理を実行しない。
     * 変更の処理 (isEnableなど) は実行される。
     */
    boolean fixedColors=false;





    /**
     * Preferenceに付加的な情報を付けるためのオブジェクトです。
     */
    Bundle	extras;

    /**
     * 有効状態
     * @see #setEnabledState(boolean)
     */
    private boolean enabled = true;

    boolean selectable = true;

    /**
     * False while the preference this one depends on reports shouldDisableDependents; it is one of
     * the three flags ANDed in isEnabled.
     */
    private boolean dependencyMet = true;

    /**
     * Holds the preferences whose dependency key points here, added by their resolveDependency; it
     * is created lazily, so null means no dependents.
     */
    private List<CustomPreference> dependents;

    /**
     * setParentEnabled(true) clears it and setParentEnabled(false) sets it; it is the third flag
     * in isEnabled.
     */
    private boolean sensitive = true;

    /**
     * trueならbind時にView全体へ有効状態を反映します。
     */
    private boolean applyEnabledState = true;


    /**
     * Also used as the fallback when the layout attribute is present but yields no resource id.
     */
    private static final int defaultLayoutResId = R.layout.custom_preference_row;

    /** @see #createView(View, ViewGroup) */
    int layoutResId = defaultLayoutResId;

    /**
     * widget用のレイアウトID。
     *
     */
    int widgetLayoutResId = -1;

    /**
     * ライブラリ定義のクラスで、既定のレイアウトのままかどうか。
     *
     */
    boolean fromLibrary = true;


    /**
     *  クリック時に起動するインテント
     *
     */
    Intent intent;

    /**
     * フラグメントのクラス名（フルパス）です。
     * このオブジェクトが参照するフラグメントの名称を指定するのに用います。
     */
    String fragmentName;





    /**
     * この項目がチェックされたイベントのリスナです。
     */
    public CustomPreference.OnCheckableStateListener checkedListener;

    /**
     * The stored check state survives without a bound button, so applySelection can restore it on
     * the next bind; InternalCheckedChangeListener writes the button's state back here.
     */
    boolean checked;
    /**
     * One listener instance per preference, reattached to whichever radio button or check box
     * applySelection picks.
     */
    private final CustomPreference.InternalCheckedChangeListener checkedChangeListener = new CustomPreference.InternalCheckedChangeListener(this);


    /**
     * クリック時に選択状態を同期します。
     * @see #setSelectionMode(int)
     */
    protected void onClick() {
      // performClick calls this before any click listener runs, so those listeners already see the
      // new checked value.
      syncChecked();
      // The UI block is released through the manager's activity helper, so a manager must be
      // attached.
      manager.activityHelper.unblock();
    }




    /**
     * 選択モードに応じてチェック状態を更新します。
     * ラジオボタンはチェックオン、チェックボックスは反転します。
     */
    public final void syncChecked(){

          // Mode 1 (radio) always sets true, so clicking a checked radio leaves it on; modes 2 and
          // 3 invert, e.g. checked true becomes false; mode 0 or any other value changes nothing.
          switch (selectionMode) {
          case 1:
          case 2:
          case 3:

              boolean targetValue = true;
              switch (selectionMode) {
              case 2:
              case 3:
                  targetValue = !checked;
                  break;
              }
              setChecked(targetValue);
              break;
          }
    }



    /** コンストラクタ */
    public CustomPreference(Context context, AttributeSet set, int defStyle){

    	// Any attribute that neither the XML nor the style supplies leaves its field at the
    	// initial value.
    	this.context		= context;

    	// 属性を読み込んでデフォルトから変更する。
    	TypedArray a = context.obtainStyledAttributes(
    			set, R.styleable.CustomPreference, defStyle, 0);
    	int count = a.getIndexCount();


    	// Indices run from last to first; each index appears once, so the order does not change
    	// the result.
    	int i = count;
    	// The case labels are positions within R.styleable.CustomPreference, as returned by
    	// getIndex.
    	for (i--;i>=0;i--) {
    	    int attr = a.getIndex(i);
    	    switch (attr) {
    	    case 0: // hasExplicitSelection
    	        hasExplicitSelection = a.getBoolean(attr, hasExplicitSelection);
    	        break;
    	    case 1: // textColorMode
    	        textColorMode = a.getInt(attr, textColorMode);
                break;
    		case 2: // selectionMode
    		    selectionMode = a.getInt(attr, selectionMode);
    			break;
    		case 3: // rightButtonMode
                rightButtonMode = a.getInt(attr, rightButtonMode);
                break;


    		case 4: // dependency
                    dependencyKey = a.getString(attr);
                 break;


    		case 9: // layout
    		    layoutResId = a.getResourceId(attr, defaultLayoutResId);
    			break;
    		case 15: // widgetLayout
    		    widgetLayoutResId  = a.getResourceId(attr, -1);
    			break;
    		case 14: // title
    		    titleResId = a.getResourceId(attr, -1);
    			break;
    		case 13: // summary
    		    summaryResId = a.getResourceId(attr, -1);
    			// The summary is read both as a resource id and as a string: a literal string
    			// yields id -1 plus the text, so bindView falls back to summaryText.
    			summaryText = a.getString(attr);
    			break;
    		case 5: // enabled
                    enabled = a.getBoolean(attr, true);
                    break;
    		case 11: // selectable
    		    selectable = a.getBoolean(attr, true);
                    break;
    		case 8: // key
    		    key = a.getString(attr);
    		    // With a resource reference both the resolved text and the id are stored; with a
    		    // literal only the text is stored and keyResId stays -1.
    		    keyResId   = a.getResourceId(attr, -1);
                    break;
    		case 6: // fragment
    		    fragmentName = a.getString(attr);
                    break;
            case 12: // shouldDisableView
                // This attribute decides whether bindView enables or disables the whole row view
                // tree.
                applyEnabledState = a.getBoolean(attr, applyEnabledState);
            	break;
            case 7: // icon
                    iconResId = a.getResourceId(attr,-1);
                	break;

    	    }
    	}
    	// The TypedArray must be recycled once and not read after this.
    	a.recycle();


    	// 本パッケージ・android.preference・com.android のクラスならTrue
    	if(getClass().getName().startsWith("com.epson.gps.sportsmonitor.ui.widget.preference")
    			|| getClass().getName().startsWith("android.preference")
    			|| getClass().getName().startsWith("com.android")
    			){
    		// The class-name prefix check means a subclass declared outside these packages starts
    		// with fromLibrary false; setLayoutResource can also clear it later.
    		fromLibrary = true;
    	}else{
    		fromLibrary = false;
    	}
    }

    /**
     * @param context Context
     * @param set XMLの属性
     */
    public CustomPreference(Context context, AttributeSet set){
    	// Uses the theme attribute customPreferenceStyle as the default style.
    	this(context, set, R.attr.customPreferenceStyle);
    }

    /** 属性なしで生成する。 */
    public CustomPreference(Context context){
        this(context, null /* default style */);
    }



    /**
     * 基本リソースレイアウトを変更します。
     * @param resId
     */
    public final void setLayoutResource(int resId){
      // Setting the same id again leaves fromLibrary alone; any different id clears it, and
      // nothing in this class sets it back to true.
      if(resId != layoutResId){
        // 変更された
        fromLibrary = false;
      }
      layoutResId = resId;
    }




    /**
     * 表示を作成します。
     *
     * @return the prepared view
     */
    public final View createView(View convertView, ViewGroup parent) {
      // A recycled convertView is rebound without reinflating; only a fresh view gets the widget
      // layout inserted.
      if(convertView == null){
          LayoutInflater inflater = (LayoutInflater)context.getSystemService
                  (Context.LAYOUT_INFLATER_SERVICE);

          // Passing false for attachToRoot lets the parent's layout params apply while leaving it
          // to the caller to add the view.
          View aCoreView =  inflater.inflate(layoutResId, parent, false);

          /* widgetのレイアウトを挿すことができる */
          ViewGroup widgetFrame =  (ViewGroup)aCoreView.findViewById(R.id.widget_frame);
          if( widgetFrame != null ){

            // Without a widget layout id the widget_frame is hidden so that it takes no space.
            if(hasResId(widgetLayoutResId) == true){
              inflater.inflate(widgetLayoutResId, widgetFrame);
            }else{
              widgetFrame.setVisibility(View.GONE);
            }
          }
          convertView = aCoreView;
      }

      // Binding runs on every call, whether the view is new or recycled.
      bindView(convertView);
      return convertView;
  }


    public final void showRightButton(){
        // Mode 1 shows the divider and the button and hides the arrow.
        rightButtonMode = 1;
        /*表示のセットなので明示的に実施*/
        if(boundView != null){
            updateRightButton(boundView);
        }
    }

    /** 右ボタンの表示をrightButtonModeに合わせ、クリックリスナを設定します */
    private void updateRightButton(View targetView){
        // Layouts without pref_right_button_group are left untouched; with it, the divider, button
        // and arrow ids must all be present, and a mode other than 0 to 2 keeps their current
        // visibility.
        if((ViewGroup)targetView.findViewById(R.id.pref_right_button_group) != null){
            switch(rightButtonMode){
            case 0:
                targetView.findViewById(R.id.pref_right_divider).setVisibility(View.GONE);
                targetView.findViewById(R.id.pref_right_button).setVisibility(View.GONE);
                targetView.findViewById(R.id.pref_right_arrow).setVisibility(View.GONE);
                break;
            case 1:
                targetView.findViewById(R.id.pref_right_divider).setVisibility(View.VISIBLE);
                targetView.findViewById(R.id.pref_right_button).setVisibility(View.VISIBLE);
                targetView.findViewById(R.id.pref_right_arrow).setVisibility(View.GONE);
                break;
            case 2:
                targetView.findViewById(R.id.pref_right_divider).setVisibility(View.GONE);
                targetView.findViewById(R.id.pref_right_button).setVisibility(View.GONE);
                targetView.findViewById(R.id.pref_right_arrow).setVisibility(View.VISIBLE);
                break;
            }
            // The click listener is attached in every mode, even when the button is hidden, and it
            // reads manager.activityHelper, so the manager must be attached before such a layout
            // is bound.
            targetView.findViewById(R.id.pref_right_button).setOnClickListener(
                    new CustomPreference.InternalRightBtnOnClickListener(this, manager.activityHelper));
        }
    }



  /** 右のボタンへのclickリスナ */
  public View.OnClickListener rightButtonClickListener;



  public final void setTextColorMode(int colorMode){
      // The mode is stored even without a bound view and takes effect at the next bindView.
      this.textColorMode = colorMode;

      /*表示のセットなので明示的に実施*/
      if(boundView != null){
          applyTextColors(boundView);
      }
  }

  /** bindViewで表示更新する場合、それで再設定もできる */
  private void applyTextColors(View targetView){
    // Category classes set fixedColors, so their text keeps the colors the layout defines.
    if(fixedColors){ return;} // skip
    View aView = targetView;
    TextView titleHolder = (TextView)aView.findViewById(R.id.title);
    TextView summaryHolder = (TextView)aView.findViewById(R.id.summary);
    // Mode 0 uses the normal colors and mode 1 the disabled-look colors; any other value leaves
    // the current colors untouched.
    switch(textColorMode){
    case 0:{
        if(titleHolder != null){
          titleHolder.setTextColor(
                        ColorResources.getColor(
                                R.color.pref_title_normal));
        }

        if(summaryHolder != null ){
          summaryHolder.setTextColor(
                        ColorResources.getColor(
                                R.color.pref_summary_normal));
        }
        }break;
    case 1:{
        if(titleHolder != null){
          titleHolder.setTextColor(
                        ColorResources.getColor(
                                R.color.pref_title_disabled));
        }

        if(summaryHolder != null ){
          summaryHolder.setTextColor(
                        ColorResources.getColor(
                                R.color.pref_summary_disabled));
        }
        }break;
    }

  }

  /**
   * 選択モードを設定します。hasExplicitSelectionの場合は変更しません。
   */
  public final void setSelectionMode(int selectionMode){
    if(!hasExplicitSelection){
      this.selectionMode = selectionMode;
    }
    /*表示のセットなので明示的に実施*/
    if(boundView != null){
        // 表示の変更する。
        applySelection(boundView);
    }

  }


    /** key属性が設定されていること */
    private void ensureKey(){
        // Passes when either key text or keyResId is present, throws IllegalStateException when
        // both are missing, and then marks the key as assigned.
        if(key == null){
          if(hasResId(keyResId) == true){
            //# keyのリソースIdのみ設定されている
          }else{
            throw new IllegalStateException("Preference does not have a key assigned.");
          }
        }
        keyAssigned = true;
    }

    private boolean hasKey()
    {
        // Looks only at the key field, so a key given only by keyResId counts as absent here and
        // in save and restore.
        return !TextUtils.isEmpty(key);
    }


    public final void setKeyResId(int keyResId){
        this.keyResId = keyResId;
        // Clearing key makes getKey resolve the new id. If a key was confirmed earlier, ensureKey
        // runs again and throws when keyResId is -1.
        this.key = null;
        if (keyAssigned && !hasKey()) {
            ensureKey();
        }
    }


    /**
     * Hides the button the mode does not use, makes the mode's button the checkedButton, and then
     * restores the stored checked value.
     */
    private void applySelection(View targetView){
      if(targetView != null ){

      RadioButton radio = (RadioButton)targetView.findViewById(R.id.pref_radio);
      CheckBox chk = (CheckBox)targetView.findViewById(R.id.pref_check);

      switch(selectionMode){
      case 0:
          this.checkedButton = null;
          if(radio != null){
              radio.setVisibility(View.GONE);
              // The listener is removed before resetting to false so that the reset neither
              // reaches the checked listeners nor overwrites the stored checked field.
              radio.setOnCheckedChangeListener(null);
              radio.setChecked(false);
          }
          if(chk != null){
              chk.setVisibility(View.GONE);
              chk.setOnCheckedChangeListener(null);
              chk.setChecked(false);
          }
          break;
      case 1:
          if(radio != null){
              this.checkedButton = radio;
              radio.setOnCheckedChangeListener(null);
              radio.setChecked(false);
              // The listener is reattached after the silent reset so that the final restore and
              // user taps are reported.
              radio.setOnCheckedChangeListener(checkedChangeListener);
              radio.setVisibility(View.VISIBLE);
          }
          if(chk != null){
              chk.setVisibility(View.GONE);
              chk.setOnCheckedChangeListener(null);
              chk.setChecked(false);
          }
          break;
      case 2:
      case 3:
          if(radio != null){
              radio.setVisibility(View.GONE);
              radio.setOnCheckedChangeListener(null);
              radio.setChecked(false);
          }
          if(chk != null){
              /*check box*/
              this.checkedButton = chk;
              checkedButton.setOnCheckedChangeListener(null);
              chk.setChecked(false);
              checkedButton.setOnCheckedChangeListener(checkedChangeListener);
              chk.setVisibility(View.VISIBLE);
          }
          break;
      }
      }

      // 保持しているチェック状態を反映する
      if(checkedButton != null){
    	  // Because the listener is attached again, restoring true fires it: with checked true in
    	  // mode 2 the box goes false silently, then true with listeners notified.
    	  this.checkedButton.setChecked(checked);
      }
    }






    public final void setChecked(boolean newCheckedState) {
        // The field is updated first. A bound button then reports the change through its listener,
        // and if the button already has that value no listener is called.
        checked = newCheckedState;
        if(checkedButton != null){
            // リスナが設定されていれば、ここでcheckedChangeListener.onCheckedChangedが呼ばれる。
            checkedButton.setChecked(newCheckedState);
        }
    }

    /**
     * Viewに表示内容を反映します。
     * @see #createView(View, ViewGroup) 内からの呼び出し。
     */
    protected void bindView(View targetView) {
        // Kept so that later setters can refresh this row without a new bind.
        boundView  = targetView;

        View aView = targetView;


        /*タイトル描画*/
        titleView = (TextView)aView.findViewById(R.id.title);
        if (titleView != null ) {
            // The title can only come from its resource id; without one the view is hidden and its
            // text cleared.
            if(hasResId(titleResId)){
                titleView.setText(titleResId);
                titleView.setVisibility(View.VISIBLE);
                // title is set
            }else{
                // Title is set to null. Hide from layout.
                titleView.setVisibility(View.GONE);
                titleView.setText(null);
            }
        }

        /* summaryResIdを優先し、なければsummaryText */
        summaryView = (TextView)aView.findViewById(R.id.summary);
        if (summaryView != null) {
            // A summary resource id wins over summaryText, and with neither the view is hidden.
            if(hasResId(summaryResId)){
                summaryView.setText(summaryResId);
                summaryView.setVisibility(View.VISIBLE);
            } else if ( summaryText != null) {
                  summaryView.setText(summaryText);
                  summaryView.setVisibility(View.VISIBLE);
            } else {
                // Summary is set to null. Hide from layout.
                summaryView.setVisibility(View.GONE);
                summaryView.setText(null);
            }
        }

        /*アイコン*/
        ImageView iconView = (ImageView)aView.findViewById(R.id.icon);
        if (iconView != null) {
            if(hasResId(iconResId)){
                iconView.setImageResource(iconResId);
                iconView.setVisibility(View.VISIBLE);
            }  else {
                // Icon is not set. Hide from layout.
                iconView.setVisibility(View.GONE);
                iconView.setImageDrawable(null);
            }
        }

        // 有効状態をView全体に反映する
        if (applyEnabledState) {
            // Enables or disables every view in the row tree to match the combined isEnabled,
            // before selection, right button and colors are applied.
            setViewEnabled(aView, isEnabled());
        }


        /*選択状態の反映 text設定後*/
        applySelection(aView);

        /*右ボタンの構成を適用*/
        updateRightButton(aView);

        /*色の表示状態を適用*/
        applyTextColors(aView);

    }




    /**
       * Viewを解放し、リソースIdからテキストを再設定します。
       */
      protected void unbindView(View targetView) {
          // Null is ignored. Title and summary are reset from the TextViews cached by the last
          // bindView rather than looked up in targetView, and only when a resource id is set.
          if(targetView != null){

            WidgetUtils.refreshView(targetView);
            if(titleView != null){
                if( hasResId(titleResId) == true){
                    titleView.setText(titleResId);
                }
            }
            if(summaryView != null){
                if(hasResId(summaryResId) == true){
                    summaryView.setText(summaryResId);
                }
            }

          }
      }


  /**
   * Works depth-first: the view itself first, then each child from last to first, recursively.
   */
  private void setViewEnabled(View aView, boolean targetEnabled){
      aView.setEnabled(targetEnabled);
      if(aView instanceof ViewGroup){
          ViewGroup aViewGroup = (ViewGroup)aView;
          int i =aViewGroup.getChildCount();
          for(i--;i >=0;i--){
              setViewEnabled(aViewGroup.getChildAt(i),targetEnabled);
          }
      }

  }

  public final void setTitle(int resId) {
      // Only a real change notifies the internal listener; the bound view is not updated here.
      if (titleResId != resId) {
          this.titleResId = resId;
          notifyInternalChange();
      }
  }

  public final void setSummary(int summary) {
    if ((summaryResId!= summary)) {
        this.summaryResId = summary;
        // The string is loaded into summaryText at once, so summary must name an existing string
        // resource.
        summaryText = context.getString(summary);
        notifyInternalChange();
    }
  }

    /**
     * 有効状態を変更し、依存している項目へ反映します。
     */
    public final void setEnabledState(boolean enabled){
        // Dependents get the combined state from shouldDisableDependents, not just this flag, so a
        // preference that its own dependency keeps disabled still tells them to stay disabled.
        if(this.enabled != enabled){
            this.enabled = enabled;
            notifyDependents(shouldDisableDependents());
            notifyInternalChange();
        }
    }

    public boolean isEnabled(){
        // All three must hold: the explicit enabled flag, the dependency state and the sensitive
        // flag driven by setParentEnabled.
        return enabled && dependencyMet && sensitive;
    }

    public final String getKey(){
        // Example: key null and keyResId set returns that resource string; key null and keyResId
        // -1 returns null.
        return key == null && hasResId(keyResId) ? context.getString(keyResId) : key;
    }


  /**
   * The steps run in order and each exit shown releases the UI block: a disabled row stops first,
   * then the fragment's onPreferenceCheckedChanged may end the click, then onClick syncs the check
   * state, then the click listener, the tree click listener (only with a non-null screen) and the
   * intent get their turn.
   */
  public final void performClick(CustomPreferenceScreen preferenceScreen) {
    CustomPreferenceManager manager = this.manager;
    if (!  isEnabled() ) {
        manager.activityHelper.unblock();
        return;
    }

    // The second argument is true only when textColorMode is 1.
    if (manager.fragment.onPreferenceCheckedChanged(this, textColorMode==1)) {
        manager.activityHelper.unblock();
        return;
    }

    onClick();

    CustomPreference.OnPreferenceClickListener clickListener = this.clickListener;
    if (clickListener != null) {
        clickListener.onPreferenceClick();
        manager.activityHelper.unblock();
        return;
    }

    if (manager != null) {
        CustomPreferenceManager.OnPreferenceTreeClickListener listener
            = manager.preferenceTreeClickListener;
        if (preferenceScreen != null && listener != null
                && listener.onPreferenceTreeClick(this)) {
            manager.activityHelper.unblock();
            return;
        }
    }

    // With no listener handling the click and no intent, the method ends without a further
    // unblock; onClick has already released it.
    if (intent != null) {
        context.startActivity(intent);
        manager.activityHelper.unblock();
    }
  }

    /**
     * <h3>クリックイベントのリスナ</h3>
     * ユーザー操作によってPreferenceが選択された時に通知されます。
     *
     */
    public CustomPreference.OnPreferenceClickListener clickListener;

    /** チェック状態のリスナ */
    public CustomPreference.OnCheckableStateListener	checkableListener;



  /** 内部リスナへ変更を通知する */
  protected final void notifyInternalChange(){
      if(this.internalListener != null){
          this.internalListener.onInternalChange();
      }
  }

  /** 内部リスナへ依存関係の変更を通知する */
  protected final void notifyInternalDependencyChange(){
      if(this.internalListener != null){
          this.internalListener.onInternalDependencyChange();
      }
  }


  /** 変更リスナに新しい値を問い合わせます。リスナがない場合はtrue */
  protected final boolean callChangeListener(Object newValue) {
      // Without a listener every new value is accepted.
      if (changeListener == null) {
          return true;
      }
      return changeListener.onPreferenceValueChange(this, newValue);
  }

  /** 変更リスナへ変更を通知します。 */
  protected final void notifyChanged() {

      if (changeListener != null) {
          changeListener.onPreferenceChanged(this);
      }
  }

  /**
   * {@link CustomPreferenceManager}にこのPreferenceが関連づけられます。
   * @param preferenceManager The manager.
   */
  protected final void onAttachedToManager(CustomPreferenceManager preferenceManager) {
      // The manager is set before onSetInitialValue, so subclasses can use it there; the fragment
      // learns of the preference before the initial value is applied.
      this.manager = preferenceManager;
      itemId = preferenceManager.generateRequestCode();
      preferenceManager.fragment.onPreferenceAttached(this);
      if(defaultValue != null){
          onSetInitialValue(defaultValue);
      }

  }
  /**
   * Empty here; subclasses receive defaultValue through this hook.
   */
  protected void onSetInitialValue(Object defaultValue2) {}

  private CustomPreference findPreference(String key) {
      // Returns null for an empty key or before a manager is attached.
      if( !TextUtils.isEmpty(key) && manager != null ){
          return manager.findPreference(key);
      }
      return null;
  }


   /**
    * 依存している項目に有効にできるかの情報を与える。
    * @param disableDependents
    */
  public void notifyDependents(boolean disableDependents) {
      // Each dependent gets the same flag and may pass it on: if A is disabled,
      // B.setDependencyMet(true) clears B's dependencyMet, and B then notifies its own dependents
      // with true.
      if(this.dependents == null){
          return;
      }
      final int sp = dependents.size();
      for(int i =0;i < sp;i++){
          CustomPreference arg = dependents.get(i);
          arg.setDependencyMet(disableDependents);
      }
  }


   private void setDependencyMet(boolean value){
       // The argument means disable: dependencyMet flips to its negation only when it equals the
       // argument, so a repeated value does nothing and the cascade stops there.
       if(dependencyMet == value ){
           dependencyMet = !value;
           notifyDependents(shouldDisableDependents());
           notifyInternalChange();
       }
   }

   /**
    * 親から有効にできるかを設定します。
    * @see CustomPreference#dependencyMet
    */
   public final void setParentEnabled(boolean piv){
       // Follows the same pattern as setDependencyMet: true clears sensitive, false sets it, and a
       // repeated value is ignored.
       if(sensitive == piv){
           sensitive = !piv;
           notifyDependents(shouldDisableDependents());
           notifyInternalChange();
       }
   }


  /**
   * Only preferences with key text restore state. The super-call flag is reset first, and an
   * override that skips super.onRestoreInstanceState causes IllegalStateException.
   */
  void restoreHierarchyState(Bundle container){

      if (hasKey()) {
          Parcelable state = container.getParcelable(key);
          if (state != null) {
              savedStateCompleted = false;
              onRestoreInstanceState(state);
              if (!savedStateCompleted) {
                  throw new IllegalStateException(
                          "Derived class did not call super.onRestoreInstanceState()");
              }
          }
      }
  }
  protected void onRestoreInstanceState(Parcelable state) {
        savedStateCompleted = true;
        // At this level only EMPTY_STATE or null is accepted; any other object that reaches here
        // throws IllegalArgumentException.
        if (state != CustomPreference.BaseSavedState.EMPTY_STATE && state != null) {
            throw new IllegalArgumentException("Wrong state class -- expecting Preference State");
        }


  }

  /**
   * The base onSave and onRestore methods set this flag so that their callers can detect overrides
   * that skip super.
   */
  private boolean savedStateCompleted;

  void saveHierarchyState(Bundle container) {

      // Mirrors restore: it is skipped without key text, the state is stored under the key, and a
      // null state is not stored.
      if (hasKey()) {
          savedStateCompleted = false;
          Parcelable state = onSaveInstanceState();
          if (!savedStateCompleted) {
              throw new IllegalStateException(
                      "Derived class did not call super.onSaveInstanceState()");
          }

          if (state != null) {
              container.putParcelable(key, state);
          }
      }
  }

  /** リソースIdが設定されているか */
  protected final static boolean hasResId(int resId){
      // -1 marks an unset id; every other value, including 0, counts as set.
      return resId != -1;
  }

  protected final static String getStringOrEmpty(Context con,int resId){
      // Returns an empty string instead of loading an unset id.
      if(hasResId(resId) ==true ){
          return con.getString(resId);
      }else{
          return "";
      }
  }

  /** 指定のリソースIdがkeyのものか */
  public final boolean hasKeyResId(int resId){
      // Passing -1 returns true when no key resource id is set.
      return keyResId == resId;
  }

  protected Parcelable onSaveInstanceState() {
      savedStateCompleted = true;
      // Returns the shared AbsSavedState.EMPTY_STATE, which onRestoreInstanceState accepts.
      return CustomPreference.BaseSavedState.EMPTY_STATE; // no need to save anything
  }



  /**
   * サマリーの文字列を切り替えます。
   * 切り替えた場合は {@linkplain #summaryResId} をリセットします。
   *
   * @param newSummary
   */
  public final void setSummaryText(CharSequence newSummary) {
      // The comparison is by reference, so another object with equal text still updates and
      // notifies; null is ignored and keeps the current summary. Clearing summaryResId makes
      // bindView use this text.
      if ((this.summaryText != newSummary)) {
          if(newSummary != null){
              this.summaryResId = -1;
              this.summaryText = newSummary.toString();
              notifyInternalChange();
          }
      }
  }

  /** 構成の変更時にViewを解放し、マネージャへ通知します。 */
  public void onConfigurationChanged(Configuration config) {
      // Only an already bound view is unbound, and boundView keeps its value; the manager's
      // fragment is notified in every case, so a manager must be attached.
      View lastBoundView = boundView;
      if(lastBoundView != null){
          this.unbindView(lastBoundView);
      }
      manager.fragment.onPreferenceConfigurationChanged(this,config);
  }



  /** 依存先のPreferenceへの登録。*/
  protected void resolveDependency() {
      // Does nothing without a dependency key, and an unknown key throws. This preference joins
      // the target's dependents and starts with dependencyMet taken from the target's
      // shouldDisableDependents, so a disabled target leaves it disabled.
      if (!TextUtils.isEmpty(dependencyKey) ) {
          CustomPreference preference = findPreference(dependencyKey);
          if (preference == null ) {
              throw new IllegalStateException("Dependency \"" + dependencyKey
                      + "\" not found for preference \"" + key + "\" (titleResId: \"" + titleResId + "\"");
          }
          if(preference.dependents == null){
              preference.dependents = new ArrayList<CustomPreference>();
          }
          preference.dependents.add(this);
          setDependencyMet(preference.shouldDisableDependents());

      }
  }

  protected void unresolveDependency() {
      // Checks only for null; findPreference returns null for an empty key. remove takes out one
      // occurrence from the target's list.
      if (dependencyKey != null ) {
          final CustomPreference oldDependency = findPreference(dependencyKey);
          if (oldDependency != null) {
              if(oldDependency.dependents != null){
                  oldDependency.dependents.remove(this);
              }
          }
      }
  }


   /**
    * 無効化POLICY。外部からの動的な指定は、{@link #setEnabledState(boolean)}
    * 内部的な変更は{@linkplain #setDependencyMet(boolean)},{@link #setParentEnabled(boolean)}
    * @see CustomPreference#dependencyMet
    * @return
    */
  public boolean shouldDisableDependents() {
      // Subclasses can override this rule, as the category classes do.
      return !isEnabled();
  }

  public Object getDefaultValue() {
      // Base preferences have no value, and getValue returns this null unless overridden.
      return null;
  }

  public Object getValue() {
      return getDefaultValue();
  }

  /**
   * 画面上の表示項目を連結して返します。
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
      // Built only from resource ids, so text set by setSummaryText is left out; a title id alone
      // gives just the title, with no trailing space.
      StringBuilder sb = new StringBuilder();

      if(hasResId(titleResId)){
        sb.append(context.getString(titleResId)).append(' ');
      }
      if(hasResId(summaryResId)){
        sb.append(context.getString(summaryResId)).append(' ');
      }

      if (sb.length() > 0) {
          // Remove last ' '
          sb.setLength(sb.length() - 1);
      }
      return sb.toString();
  }

    /**
     * 選択状態の変化を受け取るリスナです。
     */
    public interface OnCheckableStateListener{
        /**
         * チェック状態の変化を受け取る。
         *
         * @param target この項目
         * @param newIsChechedState 新しい状態
         */
        public void onCheckableStateChanged(CustomPreference target, boolean newIsChechedState);
    }

    /**
     * <div class="pdlevel3">
     *
     * <h3>何のためのクラス？</h3>
     * <p>
     * シングル選択・チェック選択のボタンの状態変化を
     * CustomPreferenceとそのリスナに反映します。
     * </p>
     *
     * </div>
     */
    final static class InternalCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
        final CustomPreference	preference;

        InternalCheckedChangeListener(CustomPreference preference){
            this.preference = preference;
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            CustomPreference aPref = preference;

            // Updated before the listeners run, so they can read the new state through the
            // preference.
            aPref.checked= isChecked;	/*チェックの状態の変更があったら、チェックフラグのセット*/

            // checkableListener is notified before checkedListener, and both get the same value.
            if(aPref.checkableListener != null){
              CustomPreference.OnCheckableStateListener dlg = aPref.checkableListener;
              dlg.onCheckableStateChanged(aPref, isChecked);
            }

            if(aPref.checkedListener != null){
              aPref.checkedListener.onCheckableStateChanged(aPref, isChecked);
            }
        }
    }

    /**
     * Called when a click is needed on the Preference.
     */
    public interface OnPreferenceClickListener {
        /**
         * Called when a preference has been clicked.
         */
        boolean onPreferenceClick();
    }

    /** 右ボタンのクリックをrightButtonClickListenerへ通知する処理 */
    final static class InternalRightBtnOnClickListener extends BlockUIViewClickListener{
        final CustomPreference preference;
        public InternalRightBtnOnClickListener(CustomPreference target, BlockUiStatus hoger) {
            // hoger is handed to the BlockUIViewClickListener base class.
            super(hoger);
            preference = target;
        }

      @Override
      final public void onClicked(View arg0){
          CustomPreference target = preference;
          // The listener is read at click time, so it can be assigned after the view is bound.
          if(target.rightButtonClickListener != null){
              target.rightButtonClickListener.onClick(arg0);
          }
      }
    }

    /** Preferenceの状態保持のためのベースクラス。
     * @see android.view.AbsSavedState
     *
     */
    public static class BaseSavedState extends AbsSavedState {

      /**
       * Parcelable requires this so that BaseSavedState instances can be rebuilt from a Parcel.
       */
      public static final Parcelable.Creator<BaseSavedState> CREATOR
              = new Parcelable.Creator<BaseSavedState>() {
                  @Override
                  public final BaseSavedState[] newArray(int size) {
                      // A typed array, so the elements are BaseSavedState.
                      return new BaseSavedState[size];
                  }

                  @Override
                  public final BaseSavedState createFromParcel(Parcel in) {
                      return new BaseSavedState(in);
                  }
              };

      /**
       * Constructor called from {@link #CREATOR}
       */
      public BaseSavedState(Parcel source) {
          // Reads the superclass state that AbsSavedState wrote to the parcel.
          super(source);
      }

      /**
       * Constructor called by derived classes when creating their SavedState objects
       * 
       * @param superState The state of the superclass of this view
       */
      public BaseSavedState(Parcelable superState) {
          super(superState);
      }

     }

    /**
     * Preferenceの変更を受け取るリスナです。
     */
    public interface OnPreferenceChangeListener {

        /**
         * 新しい値への変更を問い合わせます。
         *
         * @param preference The changed preference.
         * @param newValue The new value of the preference.
         * @return True to update the state of the preference with the new value.
         */
        boolean onPreferenceValueChange(CustomPreference preference, Object newValue);

        /**
         * 明示的にnotifyChangedが呼ばれた場合に呼ばれる。
         * @param preference The changed preference.
         */
        void onPreferenceChanged(CustomPreference preference);
    }

    /**
     * Preferenceの内部的な変化を受け取るリスナです。
     */
    interface OnPreferenceChangeInternalListener {
        /** 自身の状態が変化したときに呼ばれます。 */
        void onInternalChange();
        /** 依存関係に変化があったときに呼ばれます。 */
        void onInternalDependencyChange();
    }
}
