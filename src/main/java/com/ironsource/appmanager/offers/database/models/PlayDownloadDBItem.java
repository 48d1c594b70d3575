/*
 * ORMLite entity for the PlayDownload table. The package name is the primary key, so saving the
 * same package again replaces its row. The status is stored as an int and converted through
 * EPlayDownloadStatus on every get and set. The public column name constants let repositories
 * query by the same names the annotations use. It implements IOffer for reporting and is
 * Serializable.
 */
package com.ironsource.appmanager.offers.database.models;

import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.models.interfaces.IOffer;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One row per play offer, keyed by package name; the click time bounds the install that counts.
 */
@DatabaseTable(tableName = PlayDownloadDBItem.TABLE_NAME)
public class PlayDownloadDBItem implements IOffer, Serializable {

    public final static String TABLE_NAME = "PlayDownload";

    public final static String COLUMN_NAME_PACKAGE_NAME = "package_name";
    public final static String COLUMN_NAME_APP_NAME = "app_name";
    public final static String COLUMN_NAME_FEATURE_NAME = "feature_name";
    public final static String COLUMN_NAME_CATALOG = "catalog";
    public final static String COLUMN_NAME_PRESELECTED = "preselected";
    public final static String COLUMN_NAME_CLICK_TIME = "click_time";
    public final static String COLUMN_NAME_DOWNLOAD_STATUS = "download_status";

    /**
     * The primary key: two items with the same package name describe one row.
     */
    @DatabaseField(columnName = COLUMN_NAME_PACKAGE_NAME, id = true)
    private String mPackageName;

    @DatabaseField(columnName = COLUMN_NAME_APP_NAME)
    private String mAppName;

    @DatabaseField(columnName = COLUMN_NAME_FEATURE_NAME)
    private String mFeatureName;

    @DatabaseField(columnName = COLUMN_NAME_CATALOG)
    private String mCatalog;

    @DatabaseField(columnName = COLUMN_NAME_PRESELECTED)
    private boolean mPreselected;

    @DatabaseField(columnName = COLUMN_NAME_CLICK_TIME)
    private long mClickTime;

    /**
     * Holds EPlayDownloadStatus.getId().
     */
    @DatabaseField(columnName = COLUMN_NAME_DOWNLOAD_STATUS)
    private int mDownloadStatus;

    /**
     * ORMLite needs this no-arg constructor to build items when reading rows.
     */
    public PlayDownloadDBItem() {
    }

    /**
     * downloadStatus must not be null, since only its id is stored.
     */
    public PlayDownloadDBItem(String packageName, String appName, String featureName, String catalog,
                              boolean isPreselected, long clickTime, EPlayDownloadStatus downloadStatus) {
        mPackageName = packageName;
        mAppName = appName;
        mFeatureName = featureName;
        mCatalog = catalog;
        mPreselected = isPreselected;
        mClickTime = clickTime;
        // Only the int id is kept, so the stored value changes if an enum id is ever changed.
        mDownloadStatus = downloadStatus.getId();
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String getCatalog() {
        return mCatalog;
    }

    @Override
    public boolean isPreselected() {
        return mPreselected;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getFeatureName() {
        return mFeatureName;
    }

    public long getClickTime() {
        return mClickTime;
    }

    public EPlayDownloadStatus getDownloadStatus() {
        // Returns null when the stored int matches no status.
        return EPlayDownloadStatus.fromId(mDownloadStatus);
    }

    public void setDownloadStatus(EPlayDownloadStatus status) {
        // status must not be null.
        mDownloadStatus = status.getId();
    }
}
