package com.nokia.nfc.app.util;

public class LogLevel {

    /**
     * Callers compare this with the Log level constants before calling Log.log.
     */
    public static int level = Log.DEBUG;
    
    /** in hex data bytes are output up to this length before cutting the extra bytes off*/ 
    public static final int MAX_HEX_LEN = 256;
    
    
    /** 
     * Use the constants from the Log class to instruct Log for an error logging level:
     * level = Log.DEBUG;
     **/
    private LogLevel() {}
}
