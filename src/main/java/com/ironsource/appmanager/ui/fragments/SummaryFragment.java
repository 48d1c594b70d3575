/*
 * Shows the selected apps from the feeds the user has viewed, reusing the base grid feed with
 * summary-mode cards. It fills the shared feed header with summary texts and hides the feed icon.
 * Any feed change, selection change or refresh request reloads the whole list from the flow state
 * through reloadApps.
 */
package com.ironsource.appmanager.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.ui.fragments.base.BaseAppsFeedFragment;
import com.ironsource.appmanager.ui.views.SelectableAppView;

import java.util.List;

/**
 * The last page of the app selection: the selected apps of the viewed feeds, where unchecking an
 * app removes it after a confirmation.
 */
public class SummaryFragment extends BaseAppsFeedFragment {
  /**
   * Looked up in findViews and reused in onViewCreated and getHeaderLayout; it is separate from
   * the base class's private field of the same name.
   */
  private View headerLayout;

  public static SummaryFragment newInstance() {
    return new SummaryFragment();
  }

  @Override
  public String getLabel() {
    return "summary";
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // headerLayout is already set here, because findViews runs inside BaseFragment.onCreateView,
    // before onViewCreated.
    headerLayout.findViewById(R.id.appsFeed_feedIV).setVisibility(View.GONE);
    ((TextView) headerLayout.findViewById(R.id.appsFeed_feedNameTV)).setText(R.string.summary_title);
    ((TextView) headerLayout.findViewById(R.id.appsFeed_feedDescriptionTV)).setText(R.string.summary_description);
  }

  @Override
  protected void findViews(View view) {
    super.findViews(view);
    headerLayout = view.findViewById(R.id.appsFeed_headerLayout);
  }

  @Override
  protected View getTitleView() {
    // Returns null once the fragment's view is gone, and the base class's isHeaderOverlapping
    // treats that as no overlap.
    return getView() != null ? getView().findViewById(R.id.appsFeed_feedTitleLayout) : null;
  }

  @Override
  protected View getHeaderLayout() {
    // The header is detached before it's re-attached to prevent an exception.
    ((ViewGroup) headerLayout.getParent()).removeView(headerLayout);
    // The base class calls this in onViewCreated and hands the detached header to the adapter as
    // its header row.
    return headerLayout;
  }

  @Override
  protected List<ProductInfo> getApps() {
    // A new list each time, since the adapter removes apps from the list it holds.
    return oobeData.getViewedSelectedItems();
  }

  @Override
  protected SelectableAppView.EViewMode getViewMode() {
    return SelectableAppView.EViewMode.MODE_SUMMARY;
  }

  @Override
  protected int getRecyclerViewId() {
    return R.id.appsFeed_appsRV;
  }

  @Override
  public void onAppSelected(ProductInfo app, boolean isSelected) {
    // noop: a summary card is only ever removed, through the adapter's confirmation
  }

  @Override
  public void refreshFeed() {
    reloadApps();
  }

  @Override
  public void onItemSelectionChanged(ProductInfo item, boolean isSelected) {
    // Replaces the base behaviour, which only redraws one card on background pages. Here any
    // selection change refetches the list, so a deselected app drops out wherever the change came
    // from.
    reloadApps();
  }

  @Override
  public void onFeedChanged() {
    reloadApps();
  }

  /**
   * The adapter gets a fresh list and every item is redrawn, since apps may have been added or
   * removed at any position.
   */
  private void reloadApps() {
    adapter.setApps(getApps());
    adapter.notifyDataSetChanged();
  }
}
