package com.ironsource.appcloud.analytics;

import android.util.SparseArray;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for hit builders. It collects custom dimensions and emits a flat report map. T is the
 * concrete subclass, so setters can be chained without casts.
 */
public abstract class HitBuilders$HitBuilder<T extends HitBuilders$HitBuilder> {

    static final int MAX_NUMBER_OF_CUSTOM_DIMENSIONS = 20;

    protected SparseArray<String> mSparseArray;
    Map<String, String> reportMap = new HashMap<>();

    HitBuilders$HitBuilder() {
        // Calls the abstract getTable() from the constructor, so a subclass override runs before
        // that subclass's fields are initialised. getTable must not depend on instance state.
        setTable(getTable());
    }

    /**
     * Sets a custom dimension value.
     *
     * @param dimension dimension index, at most {@link #MAX_NUMBER_OF_CUSTOM_DIMENSIONS}
     * @param value dimension value
     */
    public T setCustomDimension(int dimension, String value) {
        // Only the upper bound is checked. Indices above 20 throw, matching the cd0–cd20 keys the
        // report extraction accepts.
        if(dimension > MAX_NUMBER_OF_CUSTOM_DIMENSIONS) {
            throw new IllegalArgumentException("Exceeded custom dimension max index (" + dimension + " > " + MAX_NUMBER_OF_CUSTOM_DIMENSIONS + ")");
        }

        // Created lazily, so build() skips the dimension copy for builders that never set one.
        if (mSparseArray == null) {
            mSparseArray = new SparseArray<String>();
        }

        // Setting the same index again overwrites the earlier value.
        mSparseArray.put(dimension, value);
        return (T) this;
    }

    /**
     * Returns the live internal map, not a copy. Each call re-adds the current dimensions to it.
     */
    public Map<String, String> build() {
        if(mSparseArray != null) {
            addCustomDimensionsToReportMap();
        }

        return reportMap;
    }

    T setTable(String table) {
        reportMap.put(DataSchemeConstants.KEY_DESTINATION_TABLE, table);
        return (T) this;
    }

    private void addCustomDimensionsToReportMap() {
        for (int i = 0; i < mSparseArray.size(); i++) {
            int key = mSparseArray.keyAt(i);
            String cdValue = HitBuilders.getTrimmedValue(mSparseArray.get(key));
            // Indices stay at or below 20, so no grouping separators appear; for example, 5
            // becomes "cd5". Values are cut to their last 250 characters.
            reportMap.put(MessageFormat.format("cd{0}", key) , cdValue);
        }
    }

    abstract String getTable();
}
