/*
 * Steps the post-OOBE screens through the fixed sequence NO_SCREEN, INTRO, SELECT_APPS, FINISH,
 * using fragment transactions into R.id.container of the owning activity. start either shows the
 * first screen or restores the step from a bundle. advance calls showNextScreen. handleBackPress
 * first lets the top fragment consume the press, and otherwise steps back. The selected offer data
 * is not held here: it is read and written through the activity, which must implement
 * PostOobeFlowHolder. saveState and start share the bundle key for the current step. Subclasses
 * supply only the feed request code.
 */
package com.ironsource.appmanager.ui.activities.postoobe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.ironsource.apeapi.internal.system.AndroidVersion;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.app.FlowLauncher;
import com.ironsource.appmanager.device.OobeHelper;
import com.ironsource.appmanager.device.StatusBarUtils;
import com.ironsource.appmanager.device.ThemeColors;
import com.ironsource.appmanager.callbacks.PostOobeFlowHolder;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.OfferContext;
import com.ironsource.appmanager.postoobe.FeedOfferState;
import com.ironsource.appmanager.ui.fragments.IntroFragmentFactory;
import com.ironsource.appmanager.ui.fragments.base.BaseIntroFragment;
import com.ironsource.appmanager.ui.flow.BackPressConsumer;

import java.util.List;

/**
 * This {@link PostOobeFlow} controls the Post OOBE step: an intro screen, then app selection,
 * then launching the selected apps.
 * 
 * Developers should provide the request code for fetching product feed using the abstract method.
 * 
 */
public abstract class PostOobeFlowController implements PostOobeFlow {

  /**
   * Held as the general fragment activity type, but getPostOobeData and setPostOobeData cast it to
   * PostOobeFlowHolder. Any other activity causes a ClassCastException at that point.
   */
  protected FragmentActivity activity;
  /**
   * The current step of the flow, NO_SCREEN until start shows one. It becomes FINISH once the
   * launch step has run.
   */
  private PostOobeScreen screen = PostOobeScreen.NO_SCREEN;
  protected String flowType;
  /**
   * This is set by the activity around startActivityForResult and cleared on resume. launchApps
   * also sets it directly before starting the offers flow.
   */
  private boolean startingActivity;

  /**
   * The parameter type is ContextBaseActivity, so only activities built on that base can own this
   * flow.
   */
  public PostOobeFlowController(ContextBaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean isFinished() {
    return screen == PostOobeScreen.FINISH;
  }

  @Override
  public void start(Bundle savedInstanceState, String flowType) {
    // flowType must be set before showNextScreen, because that method passes it to the intro
    // fragment and to FlowLauncher.
    this.flowType = flowType;

    // If there is no saved state.
    if (savedInstanceState == null) {
      // Initialize to no screens.
      screen = PostOobeScreen.NO_SCREEN;
      // Starting from NO_SCREEN, this call always shows the intro fragment and moves the step to
      // INTRO.
      showNextScreen();
      // The impression is logged only on a fresh start, so recreating the activity after a
      // configuration change does not log it twice.
      OobeHelper.logImpression(flowType);
    } else {
      Logger.debug("restoring screen");
      // On restore, no fragment transaction is made. Only the step field and the offer data come
      // back from the bundle that saveState filled.
      screen = (PostOobeScreen) savedInstanceState.getSerializable("com.ironsource.STATE_CURRENT_SCREEN");

      setPostOobeData(FeedOfferState.restoreState(savedInstanceState));
    }
  }

  @Override
  public boolean handleBackPress() {
    FragmentManager fm = activity.getSupportFragmentManager();

    // The top fragment is the one shown in the container.
    Fragment fragment = fm.findFragmentById(R.id.container);
    boolean consumed = false;

    // extract returns null when the container holds no fragment, or a fragment that does not
    // implement BackPressConsumer.
    final BackPressConsumer consumer = extract(fragment, BackPressConsumer.class);
    if (consumer != null && consumer.consumesBackPress()) {
      consumed = true;
    }

    if (!consumed) {
      // INTRO resets the step but leaves consumed false, so the activity's default back handling
      // still runs and closes it. SELECT_APPS pops back to the intro and consumes the press. Other
      // steps change nothing.
      switch (screen) {
        case INTRO:
          screen = PostOobeScreen.NO_SCREEN;
          break;
        case SELECT_APPS:
          screen = PostOobeScreen.INTRO;
          // The select-apps transaction was the only one added to the back stack, so popping it
          // shows the intro fragment again.
          fm.popBackStack();

          // The status bar color is reset only on API level 21 and above.
          if (AndroidVersion.isAtLeast(21)) {
            StatusBarUtils.setStatusBarColor(activity, ThemeColors.getPrimaryDarkColor());
          }
          consumed = true;
          break;
        default:
          break;
      }
    }

    if (consumed) {
      Logger.debug("fragment " + fragment.getTag() + " consumed back press");
    }

    return consumed;
  }

  /**
   * Returns the fragment cast to tClass, or null if it is not an instance; a null fragment
   * therefore also gives null.
   */
  private static <T> T extract(Fragment fragment, Class<T> tClass) {
    if (tClass.isInstance(fragment)) {
      return tClass.cast(fragment);
    }

    return null;
  }

  @Override
  public void saveState(Bundle outState) {
    // The step enum is stored as a Serializable under the same key that start reads it back from.
    outState.putSerializable("com.ironsource.STATE_CURRENT_SCREEN", screen);

    FeedOfferState postOobeData = getPostOobeData();
    // The offer data is saved only if the holder has some; a null holder value is skipped.
    if (postOobeData != null) {
      postOobeData.saveState(outState);
    }
  }

  @Override
  public boolean isStartingActivity() {
    return startingActivity;
  }

  @Override
  public void setStartingActivity(boolean startingActivity) {
    this.startingActivity = startingActivity;
  }

  @Override
  public boolean advance() {
    // Returns false only when moving from SELECT_APPS to FINISH. The caller treats that as the
    // signal to finish the activity.
    return showNextScreen();
  }

  protected void launchApps() {
    // Here getPostOobeData must not return null, since the selected items are read from it
    // directly.
    List apps = getPostOobeData().getSelectedItems();
    if (apps.size() > 0) {
      OfferContext offerContext = new OfferContext("AppCloud")
          .setDismissible(false)
          .setSource("post OOBE");

      // The flag is set before starting the offers flow, so the activity stopping next is not
      // treated as the user leaving.
      startingActivity = true;
      FlowLauncher.startFinishAndOffers(flowType, apps, offerContext);
    } else {
      // With an empty selection, only a no-op flow event is sent and no activity is started.
      FlowLauncher.onFlowEventNoop(flowType);
    }
  }

  private FeedOfferState getPostOobeData() {
    return ((PostOobeFlowHolder) activity).getFlow();
  }

  private void setPostOobeData(FeedOfferState postOobeData) {
    ((PostOobeFlowHolder) activity).setFlow(postOobeData);
  }

  /**
   * Each call moves exactly one step forward. From NO_SCREEN it shows the intro and returns true;
   * from INTRO it shows app selection and returns true; from SELECT_APPS it sets FINISH, launches
   * the apps and returns false. Any other step falls to default, which changes nothing and returns
   * true.
   */
  private boolean showNextScreen() {
    boolean screenTransition = true;

    switch (screen) {
      case NO_SCREEN:
        Bundle args = new Bundle();
        // The intro fragment receives the subclass's feed request code and the flow type through
        // its arguments.
        args.putInt("com.ironsource.appmanager.EXTRA_PRODUCT_FEED_REQUEST_CODE", getFeedRequestCode());
        args.putString("com.ironsource.appmanager.EXTRA_FLOW_TYPE", flowType);

        BaseIntroFragment introFragment = IntroFragmentFactory.createIntroFragment(flowType);
        introFragment.setArguments(args);

        // The intro is added with replace and no back stack entry, so the back stack stays empty
        // while it is shown.
        activity
            .getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container, introFragment, "TAG_INTRO_FRAGMENT")
            .commit();

        screen = PostOobeScreen.INTRO;
        break;
      case INTRO:
        activity
            .getSupportFragmentManager()
            .beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(R.id.container, FlowLauncher.createPostOobeFragment(flowType),
                "TAG_APP_FEEDS_CONTAINER_FRAGMENT")
            .addToBackStack(null)
            .commit();

        screen = PostOobeScreen.SELECT_APPS;
        break;
      case SELECT_APPS:
        // FINISH is set before launchApps runs, so isFinished already reports true during the
        // launch.
        screen = PostOobeScreen.FINISH;
        launchApps();

        screenTransition = false;
        break;
      default:
        break;
    }

    return screenTransition;
  }

  /**
   * Developers should extend this class and provide an implementation.
   * 
   * @return the request code for fetching the product feed
   */
  protected abstract int getFeedRequestCode();
}
