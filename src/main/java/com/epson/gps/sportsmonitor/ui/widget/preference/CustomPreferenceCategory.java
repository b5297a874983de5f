/*
 * Groups preference rows under a header that is never enabled: isEnabled always returns false, so
 * performClick stops at its first check and bindView disables the row. Colors are fixed, and
 * adding one category directly to another is rejected.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import com.epson.gps.sportsmonitor.R;

/**
 *
 * <div class="pdlevel3">
 *
 * <h3>何のためのクラス？</h3>
 * <p>
 * CustomPreferenceコンポーネントの一つ。<br>
 * 複数の要素を含みます。<br>
 * その名前の通り、これはグループの一つです。
 * </p>
 *
 * <h3>何に使うの？</h3>
 * <p>
 * 機能的にも見た目においてもPreferenceをグループ化します。<br>
 * 複数のPreferenceを含むことができ、登録されたそれらを区分するためのGroupです。
 * </p>
 *
 * </div>
 *
 */
public class CustomPreferenceCategory
        extends CustomPreferenceGroup {

  public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Set after the superclass constructor, so applyTextColors skips this row.
    fixedColors = true;
  }

  public CustomPreferenceCategory(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.customPreferenceCategoryStyle);
  }

  /**
   * カテゴリを直接カテゴリに追加することは許可しません。
   */
  @Override
  protected final boolean onPrepareAddPreference(CustomPreference preference) {
      if (preference instanceof CustomPreferenceCategory) {
          throw new IllegalArgumentException("Cannot add a CustomPreferenceCategory directly to a CustomPreferenceCategory");
      }

      return super.onPrepareAddPreference(preference);
  }

  /**
   * Dependents follow the superclass isEnabled, not the constant false this class returns.
   */
  @Override
  public final boolean shouldDisableDependents() {
      // Categories should always disable dependents when disabled.
      return !super.isEnabled();
  }

  @Override
  public final boolean isEnabled() {
      return false;
  }
}
