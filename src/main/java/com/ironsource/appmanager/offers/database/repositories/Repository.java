/*
 * A generic base over an ORMLite Dao, for entity type T with key type ID. The constructor obtains
 * the DAO from the helper, and subclasses and callers then use it for creating, updating and
 * looking up rows. The synchronous methods run on the caller's thread. getAsync starts a new
 * thread for each call and reports its result through IAsyncCallback.
 */
package com.ironsource.appmanager.offers.database.repositories;

import com.ironsource.appmanager.logging.Logger;
import com.ironsource.appmanager.offers.database.helpers.ORMliteDatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Base repository over the ORMLite DAO of one table. Database errors are logged and give null
 * (or no change), so callers check the results.
 */
public class Repository<T, ID> {

    /**
     * Both callbacks are invoked on the worker thread that getAsync starts, not on the caller's
     * thread.
     */
    public interface IAsyncCallback<T> {
        void onAsyncSuccess(T result);

        void onAsyncError(Throwable error);
    }

    protected Dao<T, ID> mDao;

    public Repository(ORMliteDatabaseHelper helper, Class<T> itemClass) {
        try {
            mDao = helper.getDao(itemClass);
        } catch (SQLException e) {
            Logger.logException(e);
        }
    }

    public void create(T item) {
        try {
            mDao.create(item);
        } catch (SQLException e) {
            Logger.logException(e);
        }
    }

    public void update(T item) {
        try {
            mDao.update(item);
        } catch (SQLException e) {
            Logger.logException(e);
        }
    }

    public T get(ID id) {
        try {
            return mDao.queryForId(id);
        } catch (SQLException e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * Reads the row on a background thread; a missing row is an error.
     */
    public void getAsync(final ID id, final IAsyncCallback<T> callback) {
        // A new, unpooled thread is started for every call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    T item = mDao.queryForId(id);
                    if (item != null) {
                        callback.onAsyncSuccess(item);
                    } else {
                        // A missing row is reported as an IllegalArgumentException that names the
                        // id.
                        callback.onAsyncError(new IllegalArgumentException("no item with id " + id));
                    }
                } catch (SQLException e) {
                    callback.onAsyncError(e);
                }
            }
        }).start();
    }
}
