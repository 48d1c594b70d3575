/*
 * Creates and migrates the local SQLite database that holds direct-download and Play-download
 * records through ORMLite. On a fresh install onCreate builds both tables from their annotated
 * model classes at the latest schema. On an existing install onUpgrade walks a fall-through switch
 * from the stored version up to DATABASE_VERSION, adding each DirectDownload column introduced
 * since then. close only logs before handing off to the ORMLite helper.
 */
package com.ironsource.appmanager.offers.database.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class ORMliteDatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Changing this name would make the helper open a new, empty database instead of the existing
     * one.
     */
    private static final String DATABASE_NAME = "appCloudDB.db";

    static final int DATABASE_VERSION_1_0 = 1;
    static final int DATABASE_VERSION_2_0 = 2;
    static final int DATABASE_VERSION_3_0 = 3;
    static final int DATABASE_VERSION_4_0 = 4;
    static final int DATABASE_VERSION_5_0 = 5;
    /**
     * The case for version N holds the statements that move the schema from N to N+1. Raising
     * DATABASE_VERSION therefore means adding a new constant and placing the new statements under
     * the case for the current highest version.
     */
    static final int DATABASE_VERSION = DATABASE_VERSION_5_0;

    public ORMliteDatabaseHelper(Context context) {
        // The version passed here is compared by the Android open helper with the one stored in
        // the file to decide between onCreate and onUpgrade; the null cursor factory means the
        // default one is used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // Tables are created from the current annotations, so a new install already has every
            // column and never runs the ALTER statements in onUpgrade.
            TableUtils.createTable(connectionSource, DirectDownloadDBItem.class);
            TableUtils.createTable(connectionSource, PlayDownloadDBItem.class);
            Logger.debug("DirectDownload table created");
            Logger.debug("PlayDownload table created");
        } catch (SQLException exception) {
            // onCreate cannot declare SQLException, so the failure is rethrown unchecked and the
            // database open fails instead of leaving tables missing.
            throw new RuntimeException(exception);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The DAO is used only to run raw SQL against the DirectDownload table; no
            // PlayDownload columns are altered here.
            Dao<DirectDownloadDBItem, Long> db = DaoManager.createDao(connectionSource, DirectDownloadDBItem.class);

            // NOTE: there is no break after each upgrade task on purpose - to support upgrades from any version of db
            switch (oldVersion) {
                // Example: with oldVersion 2, the version-1 case is skipped and cases 2, 3 and 4
                // run in order, adding the download enqueue id, delivery URL, both signature
                // columns, properties and retry counter.
                case DATABASE_VERSION_1_0:
                    db.executeRaw(
                            String.format("ALTER TABLE `%s` ADD COLUMN %s TEXT;",
                                    DirectDownloadDBItem.TABLE_NAME, DirectDownloadDBItem.COLUMN_NAME_REFERRER));
                case DATABASE_VERSION_2_0:
                    db.executeRaw(
                            String.format("ALTER TABLE `%s` ADD COLUMN %s INTEGER;",
                                    DirectDownloadDBItem.TABLE_NAME, DirectDownloadDBItem.COLUMN_NAME_DOWNLOAD_ENQUEUE_ID));
                    db.executeRaw(
                            String.format("ALTER TABLE `%s` ADD COLUMN %s TEXT;",
                                    DirectDownloadDBItem.TABLE_NAME, DirectDownloadDBItem.COLUMN_DELIVERY_URL));
                    db.executeRaw(
                            String.format("ALTER TABLE `%s` ADD COLUMN %s TEXT;",
                                    DirectDownloadDBItem.TABLE_NAME, DirectDownloadDBItem.COLUMN_NAME_PRIMARY_SIGNATURE));
                    db.executeRaw(
                            String.format("ALTER TABLE `%s` ADD COLUMN %s TEXT;",
                                    DirectDownloadDBItem.TABLE_NAME, DirectDownloadDBItem.COLUMN_NAME_SECONDARY_SIGNATURE));
                case DATABASE_VERSION_3_0:
                    db.executeRaw(
                            String.format("ALTER TABLE `%s` ADD COLUMN %s TEXT;",
                                    DirectDownloadDBItem.TABLE_NAME, DirectDownloadDBItem.COLUMN_PROPERTIES));
                case DATABASE_VERSION_4_0:
                    db.executeRaw(
                            String.format("ALTER TABLE `%s` ADD COLUMN %s INTEGER;",
                                    DirectDownloadDBItem.TABLE_NAME, DirectDownloadDBItem.COLUMN_NAME_RETRY_COUNTER));
                case DATABASE_VERSION_5_0:
                // Version 5 is current and needs no change; any other value, including an unknown
                // higher one, also does nothing.
                default:
                    break;
            }
        } catch (SQLException e) {
            // The exception is logged and not rethrown, so the remaining statements of that
            // upgrade are skipped and the open continues.
            Logger.logException(e);
        }
    }

    @Override
    public void close() {
        Logger.logCalled();
        super.close();
    }

}
