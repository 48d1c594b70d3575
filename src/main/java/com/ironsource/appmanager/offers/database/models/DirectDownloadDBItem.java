/*
 * ORMLite-mapped row of the DirectDownload table describing one offer delivered by direct
 * download, and Serializable so it can be passed around as a whole object. The column name
 * constants are shared with the database helper, whose ALTER statements add the later columns
 * under these names. The full constructor fills the offer fields and derives the primary key; the
 * download manager later sets the status and enqueue id and saves the row. Status is stored as an
 * integer id and properties as a JSON string, and the getters convert them back to the enum and to
 * a lazily cached map.
 */
package com.ironsource.appmanager.offers.database.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.models.interfaces.IOffer;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

@DatabaseTable(tableName = DirectDownloadDBItem.TABLE_NAME)
public class DirectDownloadDBItem implements IOffer, Serializable {
    /**
     * A single Gson instance is shared by all items for parsing properties.
     */
    private static Gson sGson = new Gson();

    public final static String TABLE_NAME = "DirectDownload";

    public final static String COLUMN_NAME_LAST_MODIFIED = "last_modified";
    /**
     * The column named enqueue_id holds the row's primary key mId, while download_enqueue_id holds
     * the DownloadManager id.
     */
    public final static String COLUMN_NAME_ID = "enqueue_id";
    public final static String COLUMN_DELIVERY_URL = "delivery_url";
    public final static String COLUMN_NAME_DOWNLOAD_ENQUEUE_ID = "download_enqueue_id";
    public final static String COLUMN_NAME_CLICK_URL = "clickURL";
    public final static String COLUMN_NAME_DOWNLOAD_STATUS = "download_status";
    public final static String COLUMN_NAME_TITLE = "title";
    public final static String COLUMN_NAME_IS_SILENT = "is_silent";
    public final static String COLUMN_NAME_FEATURE_NAME = "feature_name";
    public final static String COLUMN_NAME_REFERRER = "referrer";
    public final static String COLUMN_NAME_CATALOG = "catalog";
    public final static String COLUMN_NAME_PACKAGE_NAME = "package_name";
    public final static String COLUMN_NAME_PRESELECTED = "preselected";
    public final static String COLUMN_NAME_PRIMARY_SIGNATURE = "primary_signature";
    public final static String COLUMN_NAME_SECONDARY_SIGNATURE = "secondary_signature";
    public final static String COLUMN_PROPERTIES = "properties";
    public final static String COLUMN_NAME_RETRY_COUNTER = "retry_counter";

    /**
     * ORMLite maintains a version field itself on create and update, and an update matches only
     * when the stored value equals the one the object was loaded with; DATE_LONG stores it as
     * epoch milliseconds.
     */
    @DatabaseField(version = true, columnName = COLUMN_NAME_LAST_MODIFIED, dataType = DataType.DATE_LONG)
    private Date mLastModified;

    @DatabaseField(columnName = COLUMN_NAME_ID, id = true)
    private long mId;

    @DatabaseField(columnName = COLUMN_NAME_CLICK_URL)
    private String mClickURL;

    @DatabaseField(columnName = COLUMN_DELIVERY_URL)
    private String mDeliveryUrl;

    @DatabaseField(columnName = COLUMN_NAME_TITLE)
    private String mTitle;

    @DatabaseField(columnName = COLUMN_NAME_IS_SILENT)
    private boolean mIsSilent;

    @DatabaseField(columnName = COLUMN_NAME_DOWNLOAD_ENQUEUE_ID)
    private long mDownloadRequestEnqueueId;

    @DatabaseField(columnName = COLUMN_NAME_DOWNLOAD_STATUS)
    private int mDownloadStatus;

    @DatabaseField(columnName = COLUMN_NAME_CATALOG)
    private String mCatalog;

    @DatabaseField(columnName = COLUMN_NAME_PACKAGE_NAME)
    private String mPackageName;

    @DatabaseField(columnName = COLUMN_NAME_PRESELECTED)
    private boolean mPreselected;

    @DatabaseField(columnName = COLUMN_NAME_FEATURE_NAME)
    private String mFeatureName;

    @DatabaseField(columnName = COLUMN_NAME_REFERRER)
    private String mReferrer;

    @DatabaseField(columnName = COLUMN_NAME_PRIMARY_SIGNATURE)
    private String mPrimarySignature;

    @DatabaseField(columnName = COLUMN_NAME_SECONDARY_SIGNATURE)
    private String mSecondarySignature;

    @DatabaseField(columnName = COLUMN_PROPERTIES)
    private String mPropertiesString;
    /**
     * Not annotated, so never persisted; getProperties fills it from mPropertiesString on first
     * use.
     */
    private Map<String, String> mPropertiesMap;

    @DatabaseField(columnName = COLUMN_NAME_RETRY_COUNTER)
    private int mRetryCounter;

    /**
     * ORMLite needs this no-argument constructor to build instances from rows it reads.
     */
    public DirectDownloadDBItem() {

    }

    public DirectDownloadDBItem(String catalog, String clickURL, String deliveryUrl, String packageName, String featureName,
                                boolean isPreselected, String title, boolean isSilent, EDirectDownloadStatus downloadStatus,
                                String primarySignature, String secondarySignature, Map<String, String> properties) {
        // The key is the hash of the package name joined with the current millisecond count,
        // widened from int to long. For example, "pkg" with 1234 hashes the string "pkg1234", so
        // the key always lies in int range.
        mId = (packageName + System.currentTimeMillis()).hashCode();
        mCatalog = catalog;
        mClickURL = clickURL;
        mDeliveryUrl = deliveryUrl;
        mPackageName = packageName;
        mFeatureName = featureName;
        mPreselected = isPreselected;
        mTitle = title;
        mIsSilent = isSilent;
        // downloadStatus is dereferenced here, so it must not be null.
        mDownloadStatus = downloadStatus.getId();
        mPrimarySignature = primarySignature;
        mSecondarySignature = secondarySignature;
        // Null properties leave the column null; otherwise the map is stored as a JSON object
        // string such as {"k":"v"}.
        if (properties != null) {
            mPropertiesString = new JSONObject(properties).toString();
        }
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

    public long getId() {
        return mId;
    }

    public String getDeliveryUrl() {
        return mDeliveryUrl;
    }

    public long getRequestDownloadEnqueueId() {
        return mDownloadRequestEnqueueId;
    }

    public void setDownloadRequestEnqueueId(long requestDownloadEnqueueId) {
        mDownloadRequestEnqueueId = requestDownloadEnqueueId;
    }

    public String getClickURL() {
        return mClickURL;
    }

    public EDirectDownloadStatus getDownloadStatus() {
        return EDirectDownloadStatus.fromId(mDownloadStatus);
    }

    public void setDownloadStatus(EDirectDownloadStatus status) {
        mDownloadStatus = status.getId();
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public boolean isSilent() {
        return mIsSilent;
    }

    public String getFeatureName() {
        return mFeatureName;
    }

    public Date getLastModified() {
        return mLastModified;
    }

    public String getReferrer() {
        return mReferrer;
    }

    public void setReferrer(String referrer) {
        mReferrer = referrer;
    }

    public String getPrimarySignature() {
        return mPrimarySignature;
    }

    public String getSecondarySignature() {
        return mSecondarySignature;
    }

    public void incrementRetryCounter() {
        mRetryCounter++;
    }

    public int getRetryCounter() {
        return mRetryCounter;
    }

    public Map<String, String> getProperties() {
        // After the first successful parse, the same map object is returned each time. Changes
        // made to it are seen by later calls but are never written back to the properties column.
        if (mPropertiesMap != null) {
            return mPropertiesMap;
        } else {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            // When the column is null, Gson returns null, so the caller gets null and the parse is
            // tried again on the next call.
            mPropertiesMap = sGson.fromJson(mPropertiesString, type);
            return mPropertiesMap;
        }
    }
}
