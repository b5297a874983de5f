/*
 * A category header with a second title and summary, each with its own text, gravity and
 * horizontal padding read from XML. The constructor reads these after the base attributes,
 * bindView fills the two extra TextViews after the base bind, and unbindView resets their text.
 * Like the plain category it reports itself disabled, keeps fixed colors and cannot be added
 * directly to another instance of itself.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.epson.gps.sportsmonitor.R;

/**
 * <div class="pdlevel3" id="class_CustomPreferenceCategoryTwoTitles">
 *  <h3>CustomPreferenceCategoryTwoTitles</h3>
 *   <p>
 *   2つのタイトルを表示するカテゴリです。
 *   それぞれのテキスト・配置・余白は属性で指定します。
 *   </p>
 * </div>
 *
 */
public class CustomPreferenceCategoryTwoTitles                          extends CustomPreferenceGroup {
  /**
   * -1 means unset, the same sentinel the base class uses.
   */
  private int titleResId3 = -1;
  private int titleGravity = Gravity.CENTER;
  private int titlePaddingStart = 0;
  private int titlePaddingEnd = 0;
  private int summaryResId5 = -1;
  private int summaryGravity = Gravity.CENTER;
  private int summaryPaddingStart = 0;
  private int summaryPaddingEnd = 0;
  public CustomPreferenceCategoryTwoTitles(Context context, AttributeSet set, int defStyle){
          super(context,set,defStyle);
          TypedArray a = context.obtainStyledAttributes(
                          set, R.styleable.CustomPreferenceCategoryTwoTitles, defStyle, 0);
          int count = a.getIndexCount();

          int i = count;
          // Fields not given in XML keep their initial values: CENTER gravity and zero padding.
          for (i--;i>=0;i--) {
          // The case labels are positions within R.styleable.CustomPreferenceCategoryTwoTitles.
          int attr = a.getIndex(i);
          switch (attr) {
          case 0:{
                  titleResId3 = a.getResourceId(attr, -1);
          }break;
          case 1:{
                  titleGravity = a.getInt(attr, Gravity.CENTER);
          }break;
          case 2:{
                  // getDimensionPixelSize converts the dimension to whole pixels.
                  titlePaddingStart = a.getDimensionPixelSize(attr, titlePaddingStart);
          }break;
          case 3:{
                  titlePaddingEnd = a.getDimensionPixelSize(attr, titlePaddingEnd);
          }break;
          case 4:{
                  summaryResId5 = a.getResourceId(attr, -1);
          }break;
          case 5:{
                  summaryGravity = a.getInt(attr, Gravity.CENTER);
          }break;
          case 6:{
                  summaryPaddingStart = a.getDimensionPixelSize(attr, summaryPaddingStart);
          }break;
          case 7:{
                  summaryPaddingEnd = a.getDimensionPixelSize(attr, summaryPaddingEnd);
          }break;

      }
  }
  a.recycle();

  // Set after both attribute passes, so color updates skip this header.
  this.fixedColors = true;
  }


    /**
     * @param context Context
     * @param set XMLの属性
     */
    public CustomPreferenceCategoryTwoTitles(Context context, AttributeSet set){
            this(context, set, R.attr.customPreferenceCategoryTwoTitlesStyle);
  }



  @Override
  protected final boolean onPrepareAddPreference(CustomPreference preference) {
      // Only another instance of this class is rejected here; any other rule is left to the
      // superclass.
      if (preference instanceof CustomPreferenceCategoryTwoTitles) {
          throw new IllegalArgumentException("Cannot add a CustomPreferenceCategoryTwoTitles directly to a CustomPreferenceCategoryTwoTitles");
      }
      return super.onPrepareAddPreference(preference);
  }

  @Override
  public final boolean shouldDisableDependents() {
      // CustomPreferenceCategoryTwoTitles should always disable dependents when disabled.
      return !super.isEnabled();
  }
  @Override
  public final boolean isEnabled() { return false; }

  @Override
  protected final void bindView(View targetView) {
    super.bindView(targetView);

    View view = targetView;
    // The layout must contain category_title2 and category_summary2, and both text attributes must
    // be set, since the views and ids are used directly.
    titleView2 = (TextView) view.findViewById(R.id.category_title2);
    titleView2.setGravity(this.titleGravity);
    titleView2.setText(this.titleResId3);
    // Start and end paddings go into the left and right slots of setPadding, and top and bottom
    // are set to zero.
    titleView2.setPadding(this.titlePaddingStart, 0, this.titlePaddingEnd, 0);
    summaryView6 = (TextView) view.findViewById(R.id.category_summary2);
    summaryView6.setGravity(this.summaryGravity);
    summaryView6.setText(this.summaryResId5);
    summaryView6.setPadding(this.summaryPaddingStart, 0, this.summaryPaddingEnd, 0);


  }



  /**
   * Cached by bindView and reused by unbindView, so bindView must run first.
   */
  private TextView titleView2;
  private TextView summaryView6;

  @Override
  protected final void unbindView(View arg0){
    super.unbindView(arg0);
    // Puts the stored ids back on the extra views after the base reset.
    titleView2.setText(this.titleResId3);
    summaryView6.setText(this.summaryResId5);

  }
}
