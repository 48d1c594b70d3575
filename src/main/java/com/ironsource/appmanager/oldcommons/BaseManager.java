/*
 * Guards one-time preparation with a two-value flag. prepareManagerIfPossible keeps calling
 * prepareManager until something calls setState(READY), so a subclass must set READY itself at the
 * end of a successful prepareManager, or it is prepared again on every call.
 */
package com.ironsource.appmanager.oldcommons;

/**
 * A manager that prepares itself once; it is READY after prepareManager has run.
 */
public abstract class BaseManager {

    public enum EState {
        NOT_READY,
        READY
    }

    private EState state = EState.NOT_READY;

    protected abstract void prepareManager();

    /**
     * Prepares the manager unless it is READY already.
     */
    protected void prepareManagerIfPossible() {
        if (state != EState.READY) {
            prepareManager();
        }
    }

    protected void setState(EState state) {
        this.state = state;
    }
}
