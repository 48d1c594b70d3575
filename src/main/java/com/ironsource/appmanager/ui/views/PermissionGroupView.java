/*
 * Shows one permission group as an expandable row: a header with the group's description and a
 * container holding one PermissionView per permission in the group. The constructor inflates the
 * layout and looks up the child views. A click on the root toggles the container's visibility and
 * rotates the arrow. The static addGroups creates, binds and appends one such view per group to a
 * given container.
 */
package com.ironsource.appmanager.ui.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.object.AppPermissionsGroup;

import java.util.List;

public class PermissionGroupView extends LinearLayout {

    /**
     * These four are looked up from the inflated view_permission_group layout in bindViews and are
     * null until init has run.
     */
    private View rootView;
    private LinearLayout permissionsContainer;
    private TextView nameView;
    private View expandArrow;

    public PermissionGroupView(final Context context) {
        super(context);
        init();
    }

    public void bindGroup(final PackageManager pm, final AppPermissionsGroup group, final boolean expanded) {
        final PermissionGroupInfo groupInfo = group.getGroup();
        // The header shows the group's description, not its label.
        nameView.setText(groupInfo.loadDescription(pm));

        // Clearing first lets a view be bound again without duplicating the permission rows.
        permissionsContainer.removeAllViews();
        for (final PermissionInfo permissionInfo : group.getPermissions()) {
            final PermissionView permissionView = new PermissionView(getContext());
            permissionView.bindPermission(pm, permissionInfo);
            permissionsContainer.addView(permissionView);
        }

        // Only true changes the visibility here. With false, the container keeps the visibility it
        // already has, which for a new view is the layout's initial state.
        if (expanded) {
            permissionsContainer.setVisibility(VISIBLE);
            // The rotation is set directly, without animation. 180 is the upward position that
            // toggleExpanded also uses for the expanded state.
            expandArrow.setRotation(180);
        }
    }

    public static void addGroups(final ViewGroup container, final List<AppPermissionsGroup> groups) {
        // Groups added through this overload start collapsed.
        addGroups(container, groups, false);
    }

    public static void addGroups(final ViewGroup container, final List<AppPermissionsGroup> groups, final boolean expanded) {
        final Context ctx = container.getContext();
        for (final AppPermissionsGroup group : groups) {
            final PermissionGroupView groupView = new PermissionGroupView(ctx);
            final PackageManager pm = ctx.getPackageManager();
            groupView.bindGroup(pm, group, expanded);
            container.addView(groupView);
        }
    }

    private void init() {
        inflateLayout();
        bindViews();

        rootView.setOnClickListener(new ExpandClickListener(this));
    }

    /**
     * The container's visibility is the only expand state. A VISIBLE container collapses, while
     * GONE or INVISIBLE expands. The arrow animates from its current rotation.
     */
    final void toggleExpanded() {
        if (permissionsContainer.getVisibility() == VISIBLE) {
            permissionsContainer.setVisibility(GONE);
            // animate rotation back to regular state (pointing downwards)
            expandArrow.animate().rotation(0).start();
        } else {
            permissionsContainer.setVisibility(VISIBLE);
            // animate rotation to pointing upwards
            expandArrow.animate().rotation(180.0f).start();
        }
    }

    private void inflateLayout() {
        final LayoutInflater inflater = ((LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE));
        // The layout is inflated with this view as parent and attached, so its children become
        // children of this LinearLayout.
        inflater.inflate(R.layout.view_permission_group, this);
    }

    private void bindViews() {
        nameView = this.findViewById(R.id.permissionsGroupView_nameTV);
        permissionsContainer = this.findViewById(R.id.permissionsGroupView_permissionsContainer);
        expandArrow = this.findViewById(R.id.permissionsGroupView_expandArrowView);
        rootView = this.findViewById(R.id.permissionsGroupView_root);
    }
}
