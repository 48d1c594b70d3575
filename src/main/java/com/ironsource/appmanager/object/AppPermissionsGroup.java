/*
 * Sorts requested permission names into the system's permission groups for display.
 * getPermissionGroups creates one empty bucket per platform group and looks up each permission
 * through PackageManager. It puts each permission in the bucket whose name matches its group and
 * collects the rest in a synthetic "others" bucket. Empty buckets are then dropped. Each resulting
 * object pairs a group's info with its permissions, and the lists are handed out without copying.
 */
package com.ironsource.appmanager.object;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.text.TextUtils;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs a permission group with the requested permissions that belong to it.
 */
public class AppPermissionsGroup {

	private ArrayList<PermissionInfo> permissions;
	private PermissionGroupInfo group;

	private AppPermissionsGroup(PermissionGroupInfo group, ArrayList<PermissionInfo> permissions) {
		this.group = group;
		this.permissions = permissions;
	}

	public ArrayList<PermissionInfo> getPermissions() {
		return permissions;
	}

	public PermissionGroupInfo getGroup() {
		return group;
	}


	/**
	 * Returns only groups that got at least one permission, in getAllPermissionGroups order,
	 * followed by the "others" group. Null permissions give an empty list.
	 */
	public static ArrayList<AppPermissionsGroup> getPermissionGroups(Context context, String[] permissions) {
		PackageManager pm = context.getPackageManager();
		ArrayList<AppPermissionsGroup> groups = new ArrayList<AppPermissionsGroup>();


		if(permissions != null){
			// Flag 0 requests no extra metadata; the order of this list sets the order of the
			// result.
			List<PermissionGroupInfo> allPermGroups = pm.getAllPermissionGroups(0);

			// Only the description is overridden, so its name is unset. It is added to groups only
			// after matching, so the name comparison below never sees it.
			PermissionGroupInfo otherPermGroup = new PermissionGroupInfo(){
				@SuppressWarnings("deprecation")
				@Override
				public CharSequence loadDescription(PackageManager pm) {
					return MainApplication.getInstance().getString(R.string.commonPermissions_othersLabel);
				}
			};

			AppPermissionsGroup others = new AppPermissionsGroup(otherPermGroup, new ArrayList<PermissionInfo>());

			for (PermissionGroupInfo g : allPermGroups) {
				groups.add(new AppPermissionsGroup(g, new ArrayList<PermissionInfo>()));
			}

			PermissionInfo permInfo;
			boolean found;

			for(String p : permissions){
				try {
					// An unknown permission name throws NameNotFoundException; it is logged and
					// skipped, and the rest continue.
					permInfo = pm.getPermissionInfo(p, 0);

					// Permissions whose label equals their raw name are dropped entirely, not put
					// in "others".
					if(!TextUtils.equals(permInfo.loadLabel(pm), permInfo.name))
					{
						found = false;
						// A permission with no group goes straight to "others".
						if(!TextUtils.isEmpty(permInfo.group))
						{
							for(AppPermissionsGroup g : groups){
								// Case-insensitive; the first matching group wins.
								if(g.getGroup().name.equalsIgnoreCase(permInfo.group)){
									g.getPermissions().add(permInfo);
									found = true;
									break;
								}
							}				
						}

						if(!found)
						{
							others.getPermissions().add(permInfo);
						}	
					}
				} catch (PackageManager.NameNotFoundException e) {
					Logger.warning("Failed to get permission info: " + e.toString());
				}
			}

			// Appending "others" after the loop keeps it behind every platform group.
			if(!others.getPermissions().isEmpty()){
				groups.add(others);
			}

			ArrayList<AppPermissionsGroup> result = new ArrayList<AppPermissionsGroup>();
			
			// Copying into a new list removes the platform groups that no permission matched.
			for(AppPermissionsGroup group : groups)
			{
				if(!group.getPermissions().isEmpty())
				{
					result.add(group);
				}
			}
					
			groups = result;
		}

		// When permissions is null, this is the empty list created at the start.
		return groups;
	}
}
