package com.ironsource.appmanager.ui.activities.postoobe;

import android.content.Intent;
import android.os.Bundle;

/**
 * A {@link PostOobeFlow} controls the flow of post oobe.<br/>
 * {@link #start(Bundle, String)} shows the first screen, {@link #advance()} moves on
 * until {@link #isFinished()} is true.<br/>
 * {@link #handleBackPress()} is responsible for handling back press events.
 */
public interface PostOobeFlow {

  /**
   * @return true if the flow is finished.
   */
  boolean isFinished();

  /**
   * Attempts to consume {@linkplain android.app.Activity#onBackPressed()}.
   *
   * @see android.app.Activity#onBackPressed()
   */
  boolean handleBackPress();

  /**
   * Moves to the next screen.
   *
   * @return true if the next screen was shown.
   */
  boolean advance();

  /**
   * Start the post oobe flow.
   *
   * @param savedInstanceState the previous state of the flow
   * @param flowType           the type of the flow
   */
  void start(Bundle savedInstanceState, String flowType);

  /**
   * Saves the state of the flow.
   */
  void saveState(Bundle state);

  /**
   * Passes an intent to the flow.
   */
  void handleIntent(Intent intent);

  /**
   * @return true while an activity started from the flow is opening, so the flow's activity
   * stopping is not the user leaving.
   */
  boolean isStartingActivity();

  /**
   * Sets whether an activity started from the flow is opening; cleared when the flow's activity
   * resumes.
   */
  void setStartingActivity(boolean startingActivity);
}
