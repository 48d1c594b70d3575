/*
 * Shows a list of screenshot URLs in a RecyclerView, one ScreenshotViewHolder per URL. Each bind
 * hands the URL and a single shared solid-colour placeholder to the holder, which loads the image
 * at a fixed height read from resources through getScreenshotHeight.
 */
package com.ironsource.appmanager.adapters;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.appcloud.oobe.remix.R;
import com.ironsource.appmanager.app.MainApplication;

import java.util.List;

public class ScreenshotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Zero means not yet resolved; being static, the value is shared by every adapter instance.
     */
    private static int screenshotHeight;

    private List<String> screenshotUrls;

    private ColorDrawable placeholder;

    public ScreenshotAdapter(List<String> screenshotUrls, int defaultPlaceholderColor) {
        this.screenshotUrls = screenshotUrls;
        // defaultPlaceholderColor is a colour resource id, not a colour value; one drawable is
        // built here and reused for every item.
        placeholder = new ColorDrawable(MainApplication.getInstance().getResources().getColor(defaultPlaceholderColor));
    }

    // resolved once and cached for all holders
    static int getScreenshotHeight() {
        // Zero doubles as the unset marker, so a dimension that resolves to 0 would be read again
        // on each call.
        if (screenshotHeight == 0) {
            screenshotHeight =
                    (int) MainApplication.getInstance().getResources().getDimension(R.dimen.appInfo_screenshotsHeight);
        }
        return screenshotHeight;
    }

    public ScreenshotViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_screenshot, null);
        return new ScreenshotViewHolder(view);
    }

    public void bindHolder(ScreenshotViewHolder holder, int position) {
        holder.loadScreenshot(screenshotUrls.get(position), placeholder);
    }

    @Override
    public int getItemCount() {
        return screenshotUrls.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onCreateViewHolder and onBindViewHolder only forward to the typed helpers, which callers
        // can also use directly.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ScreenshotViewHolder instances.
        bindHolder((ScreenshotViewHolder) holder, position);
    }
}
