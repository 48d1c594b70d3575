/*
 * Implements ResultListener by writing each callback's message to logcat under the IS_APE_V1 tag,
 * with one log level per callback.
 */
package com.ironsource.apeapi.internal.log;

import android.util.Log;

import com.ironsource.apeapi.api.ResultListener;

public class AndroidLogger implements ResultListener {
    @Override
    public void onInit(String message) {
        Log.v("IS_APE_V1", message);
    }

    @Override
    public void onLoad(String message) {
        Log.d("IS_APE_V1", message);
    }

    @Override
    public void onError(String message) {
        // onError is written at info level, and onUpdate below is written at error level.
        Log.i("IS_APE_V1", message);
    }

    @Override
    public void onFailure(String message) {
        Log.w("IS_APE_V1", message);
    }

    @Override
    public void onUpdate(String message) {
        Log.e("IS_APE_V1", message);
    }
}
