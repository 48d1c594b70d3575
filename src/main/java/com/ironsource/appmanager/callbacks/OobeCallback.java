/*
 * Declares callbacks for an InitError message and for completion.
 */
package com.ironsource.appmanager.callbacks;

import com.ironsource.appmanager.oldcommons.InitError;

public interface OobeCallback {
	void onMessage(InitError initError);
	void onDone();
}
