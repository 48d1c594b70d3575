/*
 * Backs a RecyclerView with one header row followed by one row per app from a ProductInfo list, so
 * each adapter position is the list index plus one. Row types come from each app's
 * "appUnitsConfig" property through CardFactory. In selection mode rows report toggles to
 * FeedOfferState through AppSelectionListener; otherwise SummaryAppListener sends deselects to
 * showRemoveConfirmation, which removes the app at once or shows a dialog whose buttons save the
 * "don't ask again" choice. removeApp both edits the list and reports the deselection to
 * FeedOfferState.
 */
package com.ironsource.appmanager.adapters;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ironsource.apeapi.model.ProductInfo;
import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.labels.Labeled;
import com.ironsource.appmanager.callbacks.OobeViewCallback;
import com.ironsource.appmanager.device.PreferencesProvider;
import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.postoobe.FeedOfferState;
import com.ironsource.appmanager.ui.CardFactory;
import com.ironsource.appmanager.ui.card.IconCard;
import com.ironsource.appmanager.ui.card.PermissionsCard;
import com.ironsource.appmanager.ui.fragments.AppInfoDialogFragment;
import com.ironsource.appmanager.ui.fragments.base.BaseScrollDialogFragment;
import com.ironsource.appmanager.ui.views.SelectableAppView;
import com.ironsource.appmanager.ui.views.SelectableAppView.EViewMode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class SummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Grid width in spans; the header, and banner cards outside summary mode, take all of it.
     */
    private final int spanCount;
    /**
     * Package-visible so the listener classes can read it; the list passed in is held by
     * reference, so removals here change the caller's list too.
     */
    List<ProductInfo> apps;
    /**
     * Receives every selection change, from selection-mode toggles and from removals.
     */
    FeedOfferState postOobeData;
    private EViewMode viewMode;
    private View headerView;
    private Fragment fragment;

    public SummaryAdapter(Fragment fragment,
                          List<ProductInfo> apps,
                          FeedOfferState postOobeData,
                          EViewMode viewMode,
                          View headerView,
                          int spanCount) {
        this.fragment = fragment;
        this.headerView = headerView;
        this.viewMode = viewMode;
        this.setApps(apps);
        this.postOobeData = postOobeData;
        this.spanCount = spanCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // view type 0 is the header
        if (viewType == 0) {
            viewHolder = new HeaderViewHolder(this, headerView);
        } else {
            // Turns the view type code back into the card type name that getItemViewType encoded
            // from appUnitsConfig.
            final String typeName = CardFactory.typeNameForCode(viewType);
            SelectableAppView appView;

            // Only selection mode builds rows from CardFactory; every other mode uses the fixed
            // summary layout with permissions and icon extras, so the card type does not change
            // those rows.
            if (viewMode == EViewMode.MODE_APP_SELECTION) {
                appView = CardFactory.createCard(typeName,
                        fragment.getContext(),
                        new AppSelectionListener(this));
            } else {
                List<OobeViewCallback> moreViews = new ArrayList<>();
                moreViews.add(new PermissionsCard(fragment));
                moreViews.add(new IconCard());
                appView = new SelectableAppView(R.layout.view_summary_selectable_app,
                        fragment.getContext(),
                        moreViews,
                        new SummaryAppListener(this));
            }
            // Every non-header row, in either mode, uses this holder class, which onBindViewHolder
            // checks for.
            viewHolder = new SelectableAppViewHolder(this, appView);
        }

        return viewHolder;
    }

    public void showAppInfo(ProductInfo appData) {

        // The index passed is the list index without the header offset, or -1 if the app is no
        // longer in the list.
        BaseScrollDialogFragment dialog = AppInfoDialogFragment.newInstance(appData, apps.indexOf(appData));
        // Setting the page fragment as target with request code 1000 lets the dialog deliver its
        // result back to that fragment.
        dialog.setTargetFragment(fragment, 1000);
        // The fragment must implement Labeled, or this cast throws ClassCastException.
        // Shown in the page's own fragment manager, which must hold the target fragment.
        dialog.showOnce(fragment.getFragmentManager(),
                (Labeled) fragment);
    }

    /**
     * Closes the app details dialog if one is open.
     */
    public void hideAppInfo() {
        // Looks the dialog up by tag; when no fragment has that tag, or it is not a
        // DialogFragment, nothing happens.
        Fragment dialog = fragment.getFragmentManager()
                .findFragmentByTag("com.ironsource.appmanager.AppInfoDialogFragment");
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismiss();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header, whose view is fixed, so it gets no binding.
        if (!isHeader(position)) {
            // Example: adapter position 3 shows apps.get(2).
            ProductInfo appData = apps.get(position - 1);

            if (holder instanceof SelectableAppViewHolder) {
                SelectableAppViewHolder appViewHolder = (SelectableAppViewHolder) holder;

                appViewHolder.bindApp(appData);
                // Tagging the row view with its app lets code that has only the view look up the
                // ProductInfo.
                appViewHolder.itemView.setTag(appData);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows report 0; app rows report CardFactory's code for their appUnitsConfig value.
        return isHeader(position) ?
                0 :
                CardFactory.codeForTypeName(apps.get(position - 1).getProperties().get("appUnitsConfig"));
    }

    @Override
    public int getItemCount() {
        // Example: three apps give four items, the header first.
        return apps.size() + 1; // 1 for summary header
    }

    public List<ProductInfo> getApps() {
        return apps;
    }

    /**
     * Only swaps the reference and sends no change notification, so the caller must refresh the
     * list view after replacing it.
     */
    public void setApps(List<ProductInfo> apps) {
        this.apps = apps;
    }

    public void refreshApp(ProductInfo app) {
        // indexOf finds the first entry equal to app; an app not in the list is ignored.
        int editedAppIndex = apps.indexOf(app);

        if (editedAppIndex != -1) {
            // Adding one turns the list index into the adapter position.
            notifyItemChanged(editedAppIndex + 1);
        }
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    /**
     * Span size for a GridLayoutManager lookup. Example with spanCount 3: the header takes 3,
     * every row in summary mode takes 1, and in other modes a banner card takes 3 while other
     * cards take 1.
     */
    public int getSpanSize(int position) {
        int spanSize = 1;
        if (isHeader(position)) {
            spanSize = spanCount;
        } else if (viewMode == EViewMode.MODE_SUMMARY) {
            spanSize = 1;
        } else {
            String value = apps.get(position - 1).getProperties().get("appUnitsConfig");
            // Apps without an appUnitsConfig property take one span.
            if (value != null && CardFactory.hasBanner(value)) {
                spanSize = spanCount;
            } else {
                spanSize = 1;
            }
        }
        return spanSize;
    }

    /**
     * @param fromPosition should consider the header in the recording list.
     * @param toPosition   should consider the header in the recording list.
     */
    public List<ProductInfo> getAppsInRange(int fromPosition, int toPosition) {
        // Example: adapter positions 1 to 3 map to list indexes 0 to 2; position 0, the header,
        // clamps to 0 and so counts as the first app.
        int fromPositionAfterHeaderConsideration = Math.max(0, fromPosition - 1);
        int toPositionAfterHeaderConsideration = Math.max(0, toPosition - 1);
        Logger.debug(
                "fromPositionAfterHeaderConsideration: " + fromPositionAfterHeaderConsideration +
                        ", toPositionAfterHeaderConsideration: " + toPositionAfterHeaderConsideration);
        List<ProductInfo> selectedAppsInRange = new ArrayList<>();
        // An empty list or a reversed range returns a new empty list; the same error message is
        // logged for both cases.
        if (apps.size() == 0 ||
                fromPositionAfterHeaderConsideration > toPositionAfterHeaderConsideration) {
            Logger.error("'from position' should not be larger than 'to position'");
            Logger.debug("returning empty subList");
        } else {
            // subList returns a view backed by apps, not a copy; a toPosition past the last row
            // makes it throw IndexOutOfBoundsException.
            selectedAppsInRange = apps.subList(fromPositionAfterHeaderConsideration, toPositionAfterHeaderConsideration + 1);
        }
        return selectedAppsInRange;
    }

    public int indexOfApp(ProductInfo appData) {
        return apps.indexOf(appData);
    }

    void removeApp(ProductInfo appData) {
        int index = apps.indexOf(appData);
        if (index != -1) {
            apps.remove(index);
            // Notifies at the adapter position, one past the list index.
            notifyItemRemoved(index + 1);
        } else {
            // A missing app is logged, not thrown, and the method goes on.
            Logger.logException(new IllegalStateException("requested removeApp, " +
                    "but the AppData does not exist in the data list"));
        }
        // Runs in both branches, so FeedOfferState is told the app is unselected even when it was
        // not found, with -1 as its index.
        postOobeData.setItemSelected(appData, false, index);
    }

    void showRemoveConfirmation(Context context, ProductInfo appData) {
        // Defaults to true, so the dialog shows until the user ticks its checkbox and presses
        // either button.
        boolean shouldShowDialog = PreferencesProvider.getPrefs()
                .getBoolean("com.ironsource.PREF_SHOW_CONFIRMATION_DIALOG_BEFORE_DESELECT_SUMMARY_ITEM", true);

        if (!shouldShowDialog) {
            removeApp(appData);
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent because the AlertDialog hosts it through setView.
            View dialogView = inflater.inflate(R.layout.dialog_message_with_checkbox, null);

            TextView dialogText = dialogView.findViewById(R.id.dialog_messageWithCheckbox_messageTV);
            CheckBox dialogCB = dialogView.findViewById(R.id.dialog_messageWithCheckbox_CB);

            // MessageFormat fills the resource's numbered placeholders with the app name;
            // apostrophes in the resource act as MessageFormat quote characters.
            dialogText.setText(MessageFormat.format(
                    context.getString(R.string.appView_removeAppConfirmationDialog_message), appData.getName()));
            dialogCB.setText(R.string.appView_removeAppConfirmationDialog_dontShowAgain);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(R.string.appView_removeAppConfirmationDialog_title);
            alertDialog.setView(dialogView);
            // Both buttons get the same checkbox so either one saves its state; closing the dialog
            // any other way, such as the back key or an outside tap, runs neither listener, so
            // nothing is saved and the app stays.
            alertDialog.setNegativeButton(R.string.appView_removeAppConfirmationDialog_cancel, new DeselectCancelListener(this, dialogCB));
            alertDialog.setPositiveButton(R.string.appView_removeAppConfirmationDialog_approve, new DeselectConfirmListener(this, dialogCB, appData));

            alertDialog.show();
        }
    }
}
