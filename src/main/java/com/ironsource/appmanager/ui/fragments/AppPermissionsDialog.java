/*
 * A scrolling dialog fragment showing one app's icon, name and permission groups. newInstance
 * stores the ProductInfo in the arguments. onCreateView inflates the layout and turns off the
 * title bar. onViewCreated then binds the views and fills them from the app data, switching to a
 * "no access needed" text when the app has no permission groups.
 */
package com.ironsource.appmanager.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.device.ImageLoaderHelper;
import com.ironsource.appmanager.object.AppPermissionsGroup;
import com.ironsource.appmanager.ui.fragments.base.BaseScrollDialogFragment;
import com.ironsource.appmanager.ui.views.PermissionGroupView;

import java.util.ArrayList;

public class AppPermissionsDialog extends BaseScrollDialogFragment {

  private ImageView appIcon;
  private TextView appNameText;
  private TextView descriptionText;
  private LinearLayout permissionsContainer;
  private View bottomDivider;

  /**
   * The ProductInfo goes in as a Serializable, so getAppData in the base class can read it back
   * after recreation.
   */
  public static AppPermissionsDialog newInstance(ProductInfo productInfo) {
    AppPermissionsDialog fragment = new AppPermissionsDialog();
    Bundle args = new Bundle();
    args.putSerializable("com.ironsource.appmanager.ARG_APP_DATA", productInfo);
    fragment.setArguments(args);
    return fragment;
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindViews(view);

    ProductInfo appData = getAppData();
    // The icon is loaded at the appIconSizeForDownload dimension, in pixels after conversion to
    // int.
    int size = (int) getResources().getDimension(R.dimen.appIconSizeForDownload);
    ImageLoaderHelper.displaySized(appData.getAssetSet().getIcon(), appIcon, size, size);

    appNameText.setText(appData.getName());

    // The container is cleared first, so a repeated onViewCreated does not stack duplicate group
    // views.
    permissionsContainer.removeAllViews();
    ArrayList<AppPermissionsGroup> permissions = AppPermissionsGroup.getPermissionGroups(getActivity(),
        appData.getPermissions());
    PermissionGroupView.addGroups(permissionsContainer, permissions);
    if (permissions.isEmpty()) {
      descriptionText.setText(getString(R.string.appPermissions_noAccessNeeded));
      permissionsContainer.setVisibility(View.GONE);
      bottomDivider.setVisibility(View.GONE);
    } else {
      descriptionText.setText(getResources().getString(R.string.appPermissions_needsAccessTo));
      // Visibility is set explicitly in both branches, so the container's state always matches the
      // current permission list.
      permissionsContainer.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_app_permissions, container);
    // Hide title bar
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return v;
  }

  @Override
  public String getLabel() {
    return "app permissions dialog";
  }

  // region Helpers

  @Override
  protected String getDialogTag() {
    // This tag string identifies this dialog type to the base class.
    return "com.ironsource.appmanager.AppPermissionsDialogFragment";
  }

  private void bindViews(View v) {
    appIcon = v.findViewById(R.id.permissionsDialog_appIconIV);
    appNameText = v.findViewById(R.id.permissionsDialog_appNameTV);
    descriptionText = v.findViewById(R.id.permissionsDialog_descriptionTV);
    permissionsContainer = v.findViewById(R.id.permissionsDialog_permissionsContainer);
    bottomDivider = v.findViewById(R.id.permissionsDialog_bottomDivider);
  }
  // endregion


}
