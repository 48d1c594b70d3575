/*
 * A fragment for one app feed, picked by an index stored in its arguments. onViewCreated fills a
 * header with the feed's icon, title and description, sets the analytics screen name, and adds a
 * one-time layout listener. That listener calls showFtueIfNeeded, which shows a scroll hint when
 * it is enabled by config, has not been seen, and more items lie below. A downward scroll fades
 * the hint out, tells a listening parent fragment, and reports whether the hint was hidden by
 * scrolling or by a tap. The base class drives the list through getApps, getHeaderLayout and
 * findViews.
 */
package com.ironsource.appmanager.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.model.AppUnit;
import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.config.ConfigKeys;
import com.ironsource.appmanager.device.ImageLoaderHelper;
import com.ironsource.appmanager.ui.fragments.base.AppListUtils;
import com.ironsource.appmanager.ui.fragments.base.BaseAppsFeedFragment;
import com.ironsource.appmanager.ui.views.ScrollFtueView;
import com.ironsource.appmanager.ui.views.SelectableAppView;

import java.text.MessageFormat;
import java.util.List;

public class AppsFeedFragment extends BaseAppsFeedFragment {
  private View headerLayout;
  private ImageView feedIcon;
  private TextView feedNameText;
  private TextView feedDescriptionText;
  private ScrollFtueView scrollFtue;
  private String screenName;
  /**
   * This starts as "scroll" and is switched to "click" by FtueClickListener before it scrolls the
   * list. It is reported as the cause when the hint is hidden.
   */
  String interactionSource;

  public static AppsFeedFragment newInstance(int index) {
    AppsFeedFragment fragment = new AppsFeedFragment();
    Bundle args = new Bundle();
    args.putInt("com.ironsource.appmanager.ARG_FEED_INDEX", index);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public String getLabel() {
    // This stays null until onViewCreated finds a feed at the stored index.
    return screenName;
  }

  @Override
  public View getTitleView() {
    return getView() != null ? getView().findViewById(R.id.appsFeed_feedTitleLayout) : null;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_apps_feed;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // An index at or beyond the feed count leaves the header unfilled, with no layout listener and
    // a null screen name.
    int feedIndex = getArguments().getInt("com.ironsource.appmanager.ARG_FEED_INDEX");
    List<AppUnit> appUnits = oobeData.getDataHolder().getFeeds();
    if (feedIndex < appUnits.size()) {
      AppUnit appUnit = appUnits.get(feedIndex);

      String iconUrl = appUnit.getIconUrl();
      // With an empty icon URL, the icon view is removed from the layout instead of being loaded.
      if (TextUtils.isEmpty(iconUrl)) {
        feedIcon.setVisibility(View.GONE);
      } else {
        ImageLoaderHelper.display(iconUrl, feedIcon);
      }

      feedNameText.setText(appUnit.getTitle());
      feedDescriptionText.setText(appUnit.getDescription());

      // The listener calls showFtueIfNeeded after the first layout, once the list can report which
      // items are fully visible.
      view.getViewTreeObserver().addOnGlobalLayoutListener(new FeedLayoutListener(this, view));

      interactionSource = "scroll";
      screenName = MessageFormat.format("apps feed - {0}", appUnit.getId());
    }
  }

  @Override
  public void refreshFeed() {
    reportVisibleApps();
    if (scrollFtue.getVisibility() == View.VISIBLE) {
      // The hint impression is reported only while the hint is visible.
      AnalyticsDispatcher.getInstance().onActionAdditionalInfo("scroll FTUE - impression", null);
    }
  }

  @Override
  protected int getRecyclerViewId() {
    return R.id.appsFeed_appsRV;
  }

  @Override
  protected void onFeedScrolled(RecyclerView view, int dx, int dy) {
    super.onFeedScrolled(view, dx, dy);

    // The fade-out check stops later scroll events from starting the fade again or sending
    // duplicate reports.
    if (!scrollFtue.isFadingOut() && scrollFtue.getVisibility() == View.VISIBLE) {
      // Only positive dy, a scroll toward later items, hides the hint; scrolling back does not.
      if (dy > 0) {
        scrollFtue.fadeOut();

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof FtueHiddenListener) {
          ((FtueHiddenListener) parentFragment).onFeedFtueHidden(this);
        }

        AnalyticsDispatcher.getInstance().onActionAdditionalInfo("scroll FTUE - hidden", interactionSource);
      }
    }
  }

  @Override
  protected List<ProductInfo> getApps() {
    int feedIndex = getArguments().getInt("com.ironsource.appmanager.ARG_FEED_INDEX");

    List<AppUnit> appUnits = oobeData.getDataHolder().getFeeds();

    List<ProductInfo> apps = appUnits.get(feedIndex).getApps();

    // The list is trimmed by AppListUtils to fit spanCount columns before it goes to the adapter.
    return AppListUtils.trimToColumns(apps, spanCount);
  }

  @Override
  protected View getHeaderLayout() {
    // The header is detached before it's re-attached to prevent an exception.
    ((ViewGroup) headerLayout.getParent()).removeView(headerLayout);

    // The returned header has no parent, so the base class can add it to another view.
    return headerLayout;
  }

  @Override
  protected void findViews(View view) {
    super.findViews(view);
    headerLayout = view.findViewById(R.id.appsFeed_headerLayout);
    feedIcon = view.findViewById(R.id.appsFeed_feedIV);
    feedNameText = view.findViewById(R.id.appsFeed_feedNameTV);
    feedDescriptionText = view.findViewById(R.id.appsFeed_feedDescriptionTV);
    scrollFtue = view.findViewById(R.id.appsFeed_scrollFtueIV);
  }

  @Override
  public void onAppSelected(ProductInfo appInfo, boolean isChecked) {
    // Application info display is only for apps that aren't selected.
    if (!isChecked) {
      // A null app hides any open info panel instead of showing one.
      if (appInfo != null) {
        adapter.showAppInfo(appInfo);
      } else {
        adapter.hideAppInfo();
      }
    }
  }

  @Override
  public SelectableAppView.EViewMode getViewMode() {
    return SelectableAppView.EViewMode.MODE_APP_SELECTION;
  }


  public void hideFtue() {
    // INVISIBLE keeps the hint's space in the layout, and clearing the animation stops a running
    // fade from changing it afterwards.
    scrollFtue.setVisibility(View.INVISIBLE);
    scrollFtue.clearAnimation();
  }


  final void showFtueIfNeeded() {
    // All three conditions must hold: the config flag is enabled, the hint has not been seen, and
    // more items are below.
    boolean shouldShowFtue = APEAPIManager.INSTANCE.getTrackingManager().getBoolean(ConfigKeys.SCROLL_FTUE_ENABLED)
        && !scrollFtue.wasSeenByUser()
        && hasMoreFeeds();

    if (shouldShowFtue) {
      scrollFtue.setOnClickListener(new FtueClickListener(this));
      scrollFtue.show();
    }
  }

  private boolean hasMoreFeeds() {
    // This is true while the last fully visible position is before the last adapter item. For
    // example, with 5 items a position of 3 gives 3 < 4, true; a position of 4 gives false.
    return layoutManager.findLastCompletelyVisibleItemPosition() < adapter.getItemCount() - 1;
  }
}
