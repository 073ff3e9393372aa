package com.nokia.nfc.llcp;

/**
 *
 * Listener interface for monitoring the state of error recovery procedure
 */
public interface ErrorRecoveryListener {

    /**
     * Error recovery started
     */
    public static final int RECOVERY_STARTED = 1;

    /**
     * Error recovery failed
     */
    public static final int RECOVERY_FAILED = 2;

    /**
     * Error recovery successful, previously open connection restored
     */
    public static final int RECOVERY_SUCCESSFUL = 3;

    /**
     * Gives the state of error recovery
     * @param state one of the predefined state values
     */
    public void recoveryStatus(int state);
}
