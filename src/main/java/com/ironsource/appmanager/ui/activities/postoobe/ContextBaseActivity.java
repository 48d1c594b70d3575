/*
 * An activity base that overrides attachBaseContext: when the locale string is non-empty, the
 * incoming context is wrapped with CalligraphyContextWrapper before being attached; otherwise it
 * is attached unchanged.
 */
package com.ironsource.appmanager.ui.activities.postoobe;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ContextBaseActivity extends FragmentActivity {

  @Override
  protected void attachBaseContext(Context newBase) {
    String selectedLocale = "";

    // The base context is only wrapped when a locale is set.
    if (!TextUtils.isEmpty(selectedLocale)) {
      super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    } else {
      super.attachBaseContext(newBase);
    }
  }
}
