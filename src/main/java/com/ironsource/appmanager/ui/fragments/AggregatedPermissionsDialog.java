/*
 * A dialog fragment showing the merged permissions of a list of apps together with their icons.
 * The apps and a disclaimer flag arrive as arguments from newInstance. onCreateView collects the
 * distinct permission strings, turns them into groups and renders them, and picks the header text
 * by app count. Close and accept buttons are wired to listener objects. The icons are added later,
 * from a global layout listener that calls addAppIcon, once the icon row has been measured.
 */
package com.ironsource.appmanager.ui.fragments;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.device.ImageLoaderHelper;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.object.AppPermissionsGroup;
import com.ironsource.appmanager.ui.fragments.base.PermissionsDialogFragment;
import com.ironsource.appmanager.ui.views.PermissionGroupView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AggregatedPermissionsDialog extends PermissionsDialogFragment {

  private LinearLayout permissionsLayout;
  /**
   * This field and numOfIconsMore are package-private, unlike the other views, so that classes in
   * the same package can reach them.
   */
  LinearLayout appIconsContainer;
  private LinearLayout appIconsLayout;
  private ScrollView scrollView;
  TextView numOfIconsMore;
  private TextView requiredPermissionsText;
  private ImageView closeIcon;
  private Button acceptButton;
  private View topDivider;
  /**
   * This placeholder is created in onCreateView and shown in each icon view until its image loads.
   */
  private Drawable iconPlaceholder;
  private TextView explanationText;

  public static AggregatedPermissionsDialog newInstance(ArrayList<ProductInfo> transformedApps, boolean showDisclaimer) {
    AggregatedPermissionsDialog fragment = new AggregatedPermissionsDialog();
    Bundle args = new Bundle();
    // The list is stored as a Serializable, so every ProductInfo in it must be serializable for
    // the arguments to be saved.
    args.putSerializable("com.ironsource.appmanager.EXTRA_APPS_LIST", transformedApps);
    args.putBoolean("com.ironsource.appmanager.EXTRA_SHOW_DISCLAIMER", showDisclaimer);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public String getLabel() {
    return "permissions dialog - aggregated";
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View rootView = inflater.inflate(R.layout.fragment_aggregated_permissions, container);

    bindViews(rootView);
    iconPlaceholder = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.grey_bright_1));

    // Extract selected apps and collect permissions from them.
    List<ProductInfo> selectedApps = (List<ProductInfo>) getArguments().getSerializable("com.ironsource.appmanager.EXTRA_APPS_LIST");

    // Without the apps list, an exception is logged and the dialog is dismissed. rootView is still
    // returned, but no listeners are attached.
    if (selectedApps == null) {
      Logger.logException(new IllegalStateException());
      dismiss();
    } else {
      List<AppPermissionsGroup> permissionGroups = collectPermissions(selectedApps);

      // When no permissions are found, the scroll area is removed from the layout. The divider is
      // only made invisible, so it keeps its space.
      if (permissionGroups.isEmpty()) {
        requiredPermissionsText.setText(getString(R.string.appPermissions_noAccessNeeded));
        topDivider.setVisibility(View.INVISIBLE);
        scrollView.setVisibility(View.GONE);
      } else {
        PermissionGroupView.addGroups(permissionsLayout, permissionGroups);

        // The plural header is used for two or more apps, the singular one for exactly one app.
        if (selectedApps.size() > 1) {
          requiredPermissionsText.setText(getString(R.string.aggregatedPermissions_needAccessTo));
        } else {
          requiredPermissionsText.setText(getString(R.string.appPermissions_needsAccessTo));
        }
      }

      explanationText.setVisibility(getArguments().getBoolean("com.ironsource.appmanager.EXTRA_SHOW_DISCLAIMER") ? View.VISIBLE : View.GONE);

      closeIcon.setOnClickListener(new CloseDialogClickListener(this));

      acceptButton.setOnClickListener(new AcceptPermissionsClickListener(this, selectedApps));

      // Add the app icons.
      ViewTreeObserver observer = appIconsContainer.getViewTreeObserver();
      if (observer.isAlive()) {
        observer.addOnGlobalLayoutListener(new AppIconsLayoutListener(this, selectedApps));
      }
    }

    return rootView;
  }

  /**
   * Each icon view is square at width by width, with endMargin after it, and starts with the
   * placeholder. The image is always requested at the appIconSizeForDownload dimension, whatever
   * width the view has.
   */
  final void addAppIcon(Context context, int width, int endMargin, String iconURL) {
    ImageView imageView = new ImageView(context);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
    params.setMarginEnd(endMargin);
    imageView.setLayoutParams(params);
    imageView.setImageDrawable(iconPlaceholder);

    int size = (int) getResources().getDimension(R.dimen.appIconSizeForDownload);
    ImageLoaderHelper.displaySized(iconURL, imageView, size, size);

    appIconsLayout.addView(imageView);
  }

  private void bindViews(View rootView) {
    permissionsLayout = rootView.findViewById(R.id.aggregatedPermissions_permissionsLinearLayout);
    appIconsContainer = rootView.findViewById(R.id.aggregatedPermissions_appIconsContainer);
    appIconsLayout = rootView.findViewById(R.id.aggregatedPermissions_appIcons);
    scrollView = rootView.findViewById(R.id.aggregatedPermissions_scrollView);

    numOfIconsMore = rootView.findViewById(R.id.aggregatedPermissions_numOfIconsMore);
    requiredPermissionsText = rootView.findViewById(R.id.aggregatedPermissions_requiredPermissionsText);

    closeIcon = rootView.findViewById(R.id.dialog_closeIV);
    acceptButton = rootView.findViewById(R.id.aggregatedPermissions_acceptButton);
    topDivider = rootView.findViewById(R.id.aggregatedPermissions_topDivider);
    explanationText = rootView.findViewById(R.id.aggregatedPermissions_explanation);
  }

  /**
   * Collect permissions of the specified apps.
   * 
   * @param selectedApps
   *          The apps to collect from
   * 
   * @return a list of permission groups.
   */
  private List<AppPermissionsGroup> collectPermissions(List<ProductInfo> selectedApps) {
    // The set removes duplicates: two apps that both request the same permission string add it
    // once.
    Set<String> permissions = new HashSet<>();

    for (ProductInfo app : selectedApps) {
      String[] permArray = app.getPermissions();

      // Apps with a null permission array add nothing.
      if (permArray != null) {
        permissions.addAll(Arrays.asList(permArray));
      }
    }

    // The union is handed to AppPermissionsGroup as an array sized to the set, and grouping is
    // done there.
    return AppPermissionsGroup.getPermissionGroups(
        getContext(), permissions.toArray(new String[permissions.size()]));
  }

}
