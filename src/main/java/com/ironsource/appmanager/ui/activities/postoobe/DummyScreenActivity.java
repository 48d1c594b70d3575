/*
 * An abstract activity base for placeholder screens. onCreate applies the theme colors to the
 * window and status bar and locks portrait on phones. onStart reports the screen under the
 * subclass's label. finishDummyScreen reports a fixed screen name, then closes with a fade, so
 * subclasses supply only a label and decide when to finish.
 */
package com.ironsource.appmanager.ui.activities.postoobe;

import android.os.Bundle;

import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.labels.Labeled;
import com.ironsource.appmanager.device.OrientationLocker;
import com.ironsource.appmanager.device.StatusBarUtils;
import com.ironsource.appmanager.device.ThemeColors;

public abstract class DummyScreenActivity extends ContextBaseActivity implements Labeled {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The theme is applied to the decor view so that every view in the window picks up the theme
    // colors.
    ThemeColors.applyThemeTo(getWindow().getDecorView());

    StatusBarUtils.setStatusBarColor(this, ThemeColors.getPrimaryDarkColor());
    // This runs on every creation, including recreation after rotation, so the lock is applied
    // again each time.
    OrientationLocker.lockPortraitIfPhone(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // reporting entering to the activity
    AnalyticsDispatcher.getInstance().onScreen(getLabel(), null);
  }

  /**
   * Finishes the dummy screen with a fading animation.
   */
  public void finishDummyScreen() {
    final String screenName = "post finish dummy screen";
    // This second report is made before finishing, so analytics sees the exit as a distinct
    // screen.
    AnalyticsDispatcher.getInstance().onScreen(screenName, null);

    this.finish();
    // This must come right after finish() so that the fade replaces the default exit animation of
    // this closing activity.
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }
}
