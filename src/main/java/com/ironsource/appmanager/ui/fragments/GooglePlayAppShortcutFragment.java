/*
 * newInstance stores the offer's package, links, icon and analytics context in the arguments
 * bundle, the fragment's only state, which the platform keeps across recreation. onViewCreated
 * shows the icon from its URL. A click on the store button sends a "shortcut - clicked" event,
 * opens the first non-empty link and finishes the hosting activity.
 */
package com.ironsource.appmanager.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.analytics.reporting.AnalyticsDispatcher;
import com.ironsource.appmanager.device.ImageLoaderHelper;
import com.ironsource.appmanager.ui.fragments.base.BaseFragment;

/**
 * The screen a Google Play app shortcut opens while the app is not installed: the app's icon and
 * a button that opens the app in the store.
 */
public class GooglePlayAppShortcutFragment extends BaseFragment implements View.OnClickListener {

  private ImageView appIcon;
  private View openStoreButton;

  /**
   * The keys written here must match those read in onViewCreated and onClick.
   */
  public static GooglePlayAppShortcutFragment newInstance(String packageName, String clickUrl, String deliveryUrl,
      String iconUrl, String featureName, String catalog, boolean preSelected) {
    GooglePlayAppShortcutFragment fragment = new GooglePlayAppShortcutFragment();
    Bundle args = new Bundle();
    args.putString("com.ironsource.EXTRA_PACKAGE_NAME", packageName);
    args.putString("com.ironsource.EXTRA_CLICK_URL", clickUrl);
    args.putString("com.ironsource.EXTRA_DELIVERY_URL", deliveryUrl);
    args.putString("com.ironsource.EXTRA_ICON_URL", iconUrl);
    args.putString("com.ironsource.EXTRA_FEATURE_NAME", featureName);
    args.putString("com.ironsource.EXTRA_CATALOG", catalog);
    args.putBoolean("com.ironsource.EXTRA_PRESELECTED", preSelected);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_googleplay_app_shortcut;
  }

  @Override
  protected void findViews(View root) {
    super.findViews(root);
    appIcon = root.findViewById(R.id.googlePlayShortcut_appIconIV);
    openStoreButton = root.findViewById(R.id.googlePlayShortcut_openStoreButton);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ImageLoaderHelper.display(getArguments().getString("com.ironsource.EXTRA_ICON_URL"), appIcon);
    openStoreButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    Bundle args = getArguments();
    String packageName = args.getString("com.ironsource.EXTRA_PACKAGE_NAME");
    // The event is sent before a link is chosen, so every click is counted, even when no activity
    // can open the URL.
    AnalyticsDispatcher.getInstance().onEvent("shortcut - clicked", packageName,
        args.getString("com.ironsource.EXTRA_FEATURE_NAME"), "play", args.getString("com.ironsource.EXTRA_CATALOG"),
        args.getBoolean("com.ironsource.EXTRA_PRESELECTED"), null);

    // The offer's store link, else its delivery link, else the package's store page.
    String url = args.getString("com.ironsource.EXTRA_CLICK_URL");
    if (TextUtils.isEmpty(url)) {
      url = args.getString("com.ironsource.EXTRA_DELIVERY_URL");
    }
    if (TextUtils.isEmpty(url)) {
      url = "market://details?id=" + packageName;
    }
    // startActivity throws if nothing handles the URL, and then finish below is never reached.
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    // Finishing the hosting activity means that leaving the store does not return to this screen.
    getActivity().finish();
  }
}
