/*
 * onViewCreated takes the FeedOfferState from the host activity and sizes the pager adapter from
 * its feed count. It then wires small listener classes that call back into onPageSelected and
 * onNextClicked. onPageSelected is the shared update path for the first page and for later page
 * changes. Next on the last page opens the permissions dialog under request code 2000. Its
 * RESULT_OK passes through the network check and FinishRequestRunnable to the screen listener.
 */
package com.ironsource.appmanager.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.app.FlowUiHelper;
import com.ironsource.appmanager.callbacks.PostOobeFlowHolder;
import com.ironsource.appmanager.device.OobeHelper;
import com.ironsource.appmanager.labels.Labeled;
import com.ironsource.appmanager.postoobe.FeedOfferState;
import com.ironsource.appmanager.ui.fragments.base.BaseAppsFeedFragment;
import com.ironsource.appmanager.ui.fragments.base.FinishableFragment;
import com.ironsource.appmanager.ui.fragments.base.PermissionsDialogFragment;
import com.ironsource.appmanager.ui.fragments.base.TitleVisibilityListener;
import com.ironsource.appmanager.ui.views.PageIndicatorView;

/**
 * The app selection screen: a pager with one page per feed and a trailing summary page, a title
 * header and a footer with the page dots and the next button. Next on the summary page ends the
 * selection.
 */
public class PostOobeFragment extends FinishableFragment implements FtueHiddenListener, TitleVisibilityListener {
  /**
   * This is package-private so that FirstPageLayoutListener can read the current item and the
   * pager's view tree observer.
   */
  ViewPager pager;
  private ScreenPagerAdapter pagerAdapter;
  private PageIndicatorView pageIndicator;
  private TextView titleView;
  private Button nextButton;
  /**
   * It is set in onViewCreated, and every other method uses it, so none of them may run before the
   * view exists.
   */
  private FeedOfferState oobeData;

  public static PostOobeFragment newInstance() {
    return new PostOobeFragment();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_post_oobe;
  }

  @Override
  protected void findViews(View view) {
    super.findViews(view);
    pager = view.findViewById(R.id.feedsContainer_pager);
    pageIndicator = view.findViewById(R.id.feedsContainer_pageIndicator);
    titleView = view.findViewById(R.id.feedsContainer_titleTV);
    nextButton = view.findViewById(R.id.feedsContainer_nextButton);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The host activity must implement PostOobeFlowHolder and hold the feed by now.
    oobeData = ((PostOobeFlowHolder) getActivity()).getFlow();
    pagerAdapter = new ScreenPagerAdapter(getChildFragmentManager(), oobeData.getDataHolder().getFeeds().size());
    pager.setAdapter(pagerAdapter);
    pager.addOnPageChangeListener(new FeedPageChangeListener(this));
    // The dots take their count from the adapter, not the feed list, so they match whatever pages
    // the adapter adds to the feeds.
    pageIndicator.setNumPages(pagerAdapter.getCount());
    nextButton.setOnClickListener(new NextClickListener(this));

    // The pager shows its first page without a page change, so that page is announced once laid
    // out.
    pager.getViewTreeObserver().addOnGlobalLayoutListener(new FirstPageLayoutListener(this));
  }

  @Override
  public boolean consumesBackPress() {
    // Back goes to the previous page; on the first page it leaves the selection.
    int current = pager.getCurrentItem();
    // For example, on page 2, back shows page 1 and is consumed. On page 0, false leaves the back
    // press to the caller.
    if (current > 0) {
      pager.setCurrentItem(current - 1);
      return true;
    }
    return false;
  }

  /**
   * Marks the feed viewed, updates the header and footer, and lets the page report what it shows.
   * @return false while the page's fragment does not exist yet
   */
  final boolean onPageSelected(int position) {
    // getFragments holds only pages the adapter has created. For any other position, get returns
    // null, which the instanceof check rejects.
    Fragment page = pagerAdapter.getFragments().get(position);
    // Returning false here is what keeps FirstPageLayoutListener registered for another layout
    // pass.
    if (!(page instanceof BaseAppsFeedFragment) || page.getView() == null) {
      return false;
    }
    BaseAppsFeedFragment feedPage = (BaseAppsFeedFragment) page;

    pageIndicator.setCurrentPage(position);
    // unselectUnviewedItems later relies on this mark, so only feeds that were actually shown keep
    // their selections.
    oobeData.markFeedIndexViewed(position);
    nextButton.setText(pagerAdapter.isLastPage(position) ? R.string.common_install : R.string.common_next);
    // App pages take their title from the feed at the same position, so feed pages must come first
    // and in feed order. Any other page, such as the summary, shows the summary title.
    titleView.setText(pagerAdapter.isAppPage(position)
        ? oobeData.getDataHolder().getFeeds().get(position).getTitle()
        : getString(R.string.summary_title));
    onTitleVisibilityChanged(feedPage.isTitleVisible());

    AnalyticsDispatcher.getInstance().onScreen(feedPage.getLabel(), null);
    feedPage.refreshFeed();
    return true;
  }

  final void onNextClicked() {
    int current = pager.getCurrentItem();
    if (pagerAdapter.isLastPage(current)) {
      // Only the apps of feeds the user has seen are kept.
      oobeData.unselectUnviewedItems();
      // The download starts once the user accepts the permissions of the selected apps.
      PermissionsDialogFragment permissionsDialog = FlowUiHelper.createOffersFragment(oobeData.getSelectedItems(), true);
      // Request code 2000 ties the dialog's result to onActivityResult below.
      permissionsDialog.setTargetFragment(this, 2000);
      // The last page must implement Labeled, because it is passed as the dialog's parent.
      permissionsDialog.showWithParent(getFragmentManager(), (Labeled) pagerAdapter.getFragments().get(current), "permissions dialog");
    } else {
      pager.setCurrentItem(current + 1);
    }
  }

  /**
   * Any other request code, or a cancelled result, is ignored, so the user stays on the last page
   * and can press install again.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Accepted: off Wi-Fi the user is asked about mobile data before the download starts.
    if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
      // The number of selected items is passed to the network check, together with the runnable
      // that ends the selection through screenListener.
      OobeHelper.showNetworkDialogIfNeeded(getActivity(), oobeData.getSelectedItems().size(), new FinishRequestRunnable(screenListener));
    }
  }

  @Override
  public void onTitleVisibilityChanged(boolean visible) {
    // The header repeats the page's title while the page's own title is out of view.
    titleView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
  }

  @Override
  public void onFeedFtueHidden(Fragment fragment) {
    // The hint counts as seen, so the other pages drop theirs too.
    SparseArray<Fragment> pages = pagerAdapter.getFragments();
    for (int i = 0; i < pages.size(); i++) {
      Fragment page = pages.valueAt(i);
      // Only AppsFeedFragment pages that have a view are told to hide their hint; the page that
      // reported is left alone.
      if (page != fragment && page instanceof AppsFeedFragment && page.getView() != null) {
        ((AppsFeedFragment) page).hideFtue();
      }
    }
  }
}
