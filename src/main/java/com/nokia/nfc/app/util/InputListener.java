package com.nokia.nfc.app.util;

/**
 * Callback interface for getting input.
 * @see CommPortInput
 */
public interface InputListener {
    
    /**
     * Called when input is passed to an implementing listener.
     * @param input The actual input string
     * @param sender The sender object
     */
    public void notifyInput(String input, Object sender);

}
