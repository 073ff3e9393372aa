/*
 * Receives each formatted line from Log as it is logged.
 */
package com.nokia.nfc.app.util;

public interface LogListener {
    
    public void lineAdded(String line);

}
