/*
 * Queries and writes for the PlayDownload table, keyed by package name. Writing the same package
 * twice through createOrUpdate leaves one row holding the newer values.
 */
package com.ironsource.appmanager.offers.database.repositories;

import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.helpers.ORMliteDatabaseHelper;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The PlayDownload table: one row per play offer, keyed by its package name.
 */
public class PlayDownloadRepository extends Repository<PlayDownloadDBItem, String> {

    public PlayDownloadRepository(ORMliteDatabaseHelper helper) {
        super(helper, PlayDownloadDBItem.class);
    }

    /**
     * A new row, or the package's row replaced when it was offered before.
     */
    public void createOrUpdate(PlayDownloadDBItem item) {
        try {
            // A failure is only logged, so the caller is not told that the write did not happen.
            mDao.createOrUpdate(item);
        } catch (SQLException e) {
            Logger.logException(e);
        }
    }

    /**
     * The package names of the rows with this status.
     */
    public List<String> getByDownloadStatusBlocking(EPlayDownloadStatus status) {
        // Starting with an empty list means an error and no matches both give an empty list, never
        // null.
        List<String> packageNames = new ArrayList<>();
        try {
            // Only package names are collected; the full row can be loaded with get.
            List<PlayDownloadDBItem> items = mDao.queryForEq(PlayDownloadDBItem.COLUMN_NAME_DOWNLOAD_STATUS, new SelectArg(status.getId()));
            for (PlayDownloadDBItem item : items) {
                packageNames.add(item.getPackageName());
            }
        } catch (SQLException e) {
            Logger.logException(e);
        }
        return packageNames;
    }
}
