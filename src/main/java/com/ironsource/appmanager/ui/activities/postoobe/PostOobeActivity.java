package com.ironsource.appmanager.ui.activities.postoobe;

import android.content.Intent;
import android.os.Bundle;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.device.OrientationLocker;
import com.ironsource.appmanager.callbacks.PostOobeFlowHolder;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.postoobe.FeedOfferState;
import com.ironsource.appmanager.ui.flow.FinishRequestListener;

/**
 * This base {@link android.app.Activity} delegates control over the activity to a specific implementation
 * of {@link PostOobeFlow}.
 * <ul>
 * <li>Back presses not consumed by the {@link PostOobeFlow} are passed to the super class.</li>
 * <li>The state of the {@link PostOobeFlow} is saved with the instance state.</li>
 * </ul>
 */
public abstract class PostOobeActivity extends ContextBaseActivity implements PostOobeFlowHolder, FinishRequestListener {

  protected PostOobeFlow flow;
  protected boolean showActivityAllowed;

  private FeedOfferState postOobeData;

  @Override
  public FeedOfferState getFlow() {
    return postOobeData;
  }

  @Override
  public void setFlow(FeedOfferState postOobeData) {
    this.postOobeData = postOobeData;
  }

  @Override
  public void onBackPressed() {
    // The flow gets the first chance at the press; only an unconsumed press reaches the default
    // handling.
    if (!flow.handleBackPress()) {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_post_oobe);

    Logger.logCalled();

    // The flow is created even when the activity is not shown, so onBackPressed and
    // onSaveInstanceState always have one.
    flow = createFlow(savedInstanceState);

    // This is decided once on first creation; after recreation the saved value is reused so the
    // decision stays the same.
    showActivityAllowed = savedInstanceState == null
        ? shouldShowActivity()
        : savedInstanceState.getBoolean("com.ironsource.STATE_IS_SHOW_ACTIVITY_ALLOWED");

    // When this is not allowed, the flow is created but never started.
    if (showActivityAllowed) {
      OrientationLocker.lockPortraitIfPhone(this);

      String screenTag = getScreenTag();
      flow.start(savedInstanceState, screenTag);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    flow.setStartingActivity(false);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    // Activities opened from the flow's screens (e.g. terms) are not the user leaving.
    flow.setStartingActivity(true);
    super.startActivityForResult(intent, requestCode, options);
  }

  @Override
  protected void onDestroy() {
    Logger.logCalled();
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Logger.logCalled();

    // The key must match the one read in onCreate.
    outState.putBoolean("com.ironsource.STATE_IS_SHOW_ACTIVITY_ALLOWED", showActivityAllowed);
    flow.saveState(outState);
  }

  @Override
  public void onFinishRequested() {
    // advance returns false when no new screen was shown, which ends the activity.
    if (!flow.advance()) {
      finishFlow();
    }
  }

  protected void finishFlow() {
    finishActivity();
  }

  private void finishActivity() {
    finish();
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  protected abstract PostOobeFlow createFlow(Bundle savedInstanceState);

  protected abstract boolean shouldShowActivity();

  protected abstract String getScreenTag();
}
