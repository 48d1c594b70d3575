/*
 * Queries over the DirectDownload table, built on Repository's DAO. Lookups by status return every
 * match ordered by last-modified time, oldest first. Lookups by enqueue id or package name go
 * through getFirst, which orders newest first and takes only the first row. SQL failures are
 * logged and give null.
 */
package com.ironsource.appmanager.offers.database.repositories;

import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.helpers.ORMliteDatabaseHelper;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * The DirectDownload table: one row per APK offer, keyed by its generated id.
 */
public class DirectDownloadRepository extends Repository<DirectDownloadDBItem, Long> {

    public DirectDownloadRepository(ORMliteDatabaseHelper helper) {
        super(helper, DirectDownloadDBItem.class);
    }

    /**
     * The rows with this status, oldest first.
     */
    public List<DirectDownloadDBItem> getDBItemsListByDownloadStatusBlocking(EDirectDownloadStatus status) {
        try {
            // SelectArg binds the status id as a query parameter instead of writing it into the
            // SQL text.
            return mDao.queryBuilder()
                    .orderBy(DirectDownloadDBItem.COLUMN_NAME_LAST_MODIFIED, true)
                    .where().eq(DirectDownloadDBItem.COLUMN_NAME_DOWNLOAD_STATUS, new SelectArg(status.getId()))
                    .query();
        } catch (SQLException e) {
            Logger.logException(e);
            return null;
        }
    }

    public DirectDownloadDBItem getDirectDownloadDBItemByDownloadEnqueueId(long downloadEnqueueId) {
        // If several rows share the enqueue id, the most recently modified one is returned.
        return getFirst(DirectDownloadDBItem.COLUMN_NAME_DOWNLOAD_ENQUEUE_ID, downloadEnqueueId);
    }

    /**
     * The latest row of the package.
     */
    public DirectDownloadDBItem getDirectDownloadDBItemByPackageNameBlocking(String packageName) {
        return getFirst(DirectDownloadDBItem.COLUMN_NAME_PACKAGE_NAME, packageName);
    }

    private DirectDownloadDBItem getFirst(String column, Object value) {
        try {
            // Descending order with queryForFirst returns the newest row; no match also gives
            // null, the same as an error.
            return mDao.queryBuilder()
                    .orderBy(DirectDownloadDBItem.COLUMN_NAME_LAST_MODIFIED, false)
                    .where().eq(column, new SelectArg(value))
                    .queryForFirst();
        } catch (SQLException e) {
            Logger.logException(e);
            return null;
        }
    }
}
