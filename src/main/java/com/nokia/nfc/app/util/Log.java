/*
 * Static logging utility that timestamps each message and writes it to the console, a log file or
 * both. It also stores each message in a 100-line BackBuffer and passes it to LogListener objects.
 * Every log() overload turns its value into an object and calls print(), which builds "HHMMSS.mmm
 * message: value" and writes it to each non-null slot of streams. setFileLogger(true, prefix)
 * fills the file slot, trying the memory card directory first and then the recordings directory;
 * setConsoleLogger() fills the console slot. print() does not check LogLevel, so callers compare
 * LogLevel.level themselves.
 */
package com.nokia.nfc.app.util;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class Log {

    public static final int NONE            = 0;
    public static final int APPLICATION     = 1;
    public static final int ERROR           = 2;
    public static final int WARNING         = 3;
    public static final int INFO            = 4;
    public static final int DEBUG           = 5;
    
    
    private static final int FILE_INDX         = 0;
    private static final int CONSOLE_INDX       = 1;
    /**
     * Slot FILE_INDX holds the file stream and CONSOLE_INDX holds System.out. print() skips a null
     * slot, so an output is turned off by nulling its slot.
     */
    private static PrintStream[] streams        = new PrintStream[2];
    /**
     * Kept so the connection, as well as its stream, can be closed when the file logger is
     * disabled or replaced.
     */
    private static FileConnection fileConn      = null;
    private static Vector listeners             = new Vector();
    
    private static final int BACK_BUFFER_LEN    = 100;   
    private static final BackBuffer BACK_BUFFER = new BackBuffer(BACK_BUFFER_LEN);
    
    
    /**
     * Enabling opens a new file on every call and then closes the one opened before, if any.
     * Disabling closes both the stream and the connection.
     */
    public static void setFileLogger(boolean enabled, String filenamePrefix)
                                throws IOException, SecurityException {
        if (enabled) {
            openFileConnection(filenamePrefix);
        } else {
            if (streams[FILE_INDX] != null) {
                streams[FILE_INDX].close();
                streams[FILE_INDX] = null;
            }
            if (fileConn != null) {
                try {
                    fileConn.close();
                } catch (IOException ioe) {
                }
                fileConn = null;
            }
        }
    }
    
    
    /** Opens the log file via the JSR-75 FileConnection API, requires FileConnection v1.0 */
    private static void openFileConnection(String filenamePrefix)
                                        throws IOException, SecurityException {
        // Only the exact version string "1.0" is accepted; any other value, or none, stops here.
        if (!"1.0".equals(System.getProperty("microedition.io.file.FileConnection.version"))) {
            throw new IOException("FileConnection not available");
        }
        
        String filename = createLogFilename(filenamePrefix);
        String[] pathProperties = {"fileconn.dir.memorycard",
                                   "fileconn.dir.recordings"};
        String path = null;
        // Each directory is tried in order with the same file name. A missing property, a
        // SecurityException or an IOException moves on to the next directory, and only the last
        // directory's failure reaches the caller.
        for (int i=0; i<pathProperties.length; i++) {
            path = System.getProperty(pathProperties[i]);
            try {
                if (path != null) {
                    FileConnection fConn = (FileConnection) Connector.open(
                            new StringBuffer().append(path)
                                              .append(filename).toString(),
                            Connector.WRITE);
                    // FileConnection.create() throws if the file exists. The name has second
                    // resolution, so a second call within the same second fails for that
                    // directory, and the connection is closed.
                    PrintStream ps;
                    try {
                        fConn.create();
                        ps = new PrintStream(fConn.openDataOutputStream());
                    } catch (IOException ioe) {
                        fConn.close();
                        throw ioe;
                    }
                    // the file of an earlier call is closed before the new one takes its place
                    setFileLogger(false, null);
                    streams[FILE_INDX] = ps;
                    // save the connection to our class variable so that it can be closed later
                    fileConn = fConn;
                    return;
                } else if (i < (pathProperties.length-1)) {
                    continue;
                } else {
                    // this was the last try and it didn't work either so throw
                    // an IOException
                    throw new IOException("Path not available: " + pathProperties[i]);
                }
            } catch (SecurityException se) {
                if (i == pathProperties.length-1) {
                    throw se;
                } else {
                    continue;
                }
            } catch (IOException ioe) {
                if (i == pathProperties.length-1) {
                    throw ioe;
                } else {
                    continue;
                }
            }
        }
    }
    
    
    private static String createLogFilename(String filenamePrefix) {
        // The name is the prefix, an underscore, the local date and time from appendDateAndTime()
        // and ".log". A null prefix throws NullPointerException here.
        StringBuffer fn = new StringBuffer(filenamePrefix.length()+1+17+4);
        fn.append(filenamePrefix);
        fn.append('_');
        appendDateAndTime(fn);
        fn.append(".log");
        return fn.toString();
    }
    
    
    /**
     * Pads 0 to 9 with one leading zero, so 7 becomes "07"; larger values are appended unchanged.
     */
    private final static void append2Digits(StringBuffer sb, int num) {
        if (num < 10) {
            sb.append('0');
        }
        sb.append(num);
    }
    
    
    /**
     * Appends the local date and time as ddMMyyyy_HHmmss. Calendar.MONTH counts from 0, hence the
     * +1, so the sixth month appears as "06".
     */
    public static void appendDateAndTime(StringBuffer sb) {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DATE);
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);
        append2Digits(sb, day);
        append2Digits(sb, month);
        sb.append(year).append('_');
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int mins = c.get(Calendar.MINUTE);
        int secs = c.get(Calendar.SECOND);
        append2Digits(sb, hour);
        append2Digits(sb, mins);
        append2Digits(sb, secs);
    }
    
    
    /**
     * Formats the time of day of an epoch millisecond value as HHMMSS.mmm. No time zone is
     * applied, so the result is UTC. Each step removes the smaller unit before the next remainder
     * is taken.
     */
    private final static void appendLogTime(long time, StringBuffer dst) {
        long msecs = time % 1000;
        time -= msecs;
        long secs = (time % 60000) / 1000;
        time -= secs;
        long mins = (time % 3600000) / 60000;
        time -= mins;
        long hours = (time % 86400000) / 3600000;
        // Packs the fields into one decimal number, so 09:30:05 becomes 93005.
        time = hours*10000 + mins*100 + secs;
        // Adds one zero for each power of ten above the value, down to 10, which pads to six
        // digits: 93005 becomes "093005" and 0 becomes "000000".
        for (long l=100000; l > time; l /= 10) {
            if (l <= 1) {
                break;
            } else {
                dst.append("0");
            }
        }
        dst.append(time).append(".");
        // The same padding to three digits for milliseconds, so 7 becomes "007" and 45 becomes
        // "045".
        for (long l=100; l > msecs; l /= 10) {
            if (l <= 1) {
                break;
            } else {
                dst.append("0");
            }
        }
        dst.append(msecs);
    }
    
    
    public static void setConsoleLogger(boolean enabled) {
        if (enabled) {
            streams[CONSOLE_INDX] = System.out; 
        } else {
            streams[CONSOLE_INDX] = null;
        }
    }
    
    
    public static boolean isUsingFiles() {
        return streams[FILE_INDX] != null;
    }
    
    
    public static boolean isUsingConsole() {
        return streams[CONSOLE_INDX] != null;
    }
    
    
    private static void print(boolean printObj, String message, Object obj) {
        // A null value prints as "NULL" and a null message as empty text.
        String objStr = obj == null ? "NULL" : obj.toString();
        if (message == null) {
            message = "";
        }
        StringBuffer sb = new StringBuffer(1 + message.length()
                + (printObj ? objStr.length()+1 /*+1 for colon*/: 0));
        appendLogTime(System.currentTimeMillis(), sb);
        sb.append(' ').append(message);
        if (printObj) {
            sb.append(": ").append(objStr);
        }
        String line = sb.toString();
        PrintStream ps;
        for (int i=0; i<streams.length; i++) {
            ps = streams[i];
            if (ps != null) {
                // Flushing after each line keeps the file and console output current.
                ps.println(line);
                ps.flush();
            }
        }
        // The back buffer and listeners get the line even when both streams are off.
        BACK_BUFFER.addToBackBuffer(line);
        notifyListeners(line);
    }
    
    
    public static void log(String message) {
        print(false, message, null);
    }
    
    
    public static void log(String message, Object value) {
        print(true, message, value);
    }
    
    
    public static void log(String message, int value) {
        print(true, message, new Integer(value));
    }
    
    
    public static void log(String message, long value) {
        print(true, message, new Long(value));
    }
    
    
    public static void log(String message, boolean value) {
        print(true, message, new Boolean(value));
    }
    
    
    public static void log(String message, byte[] data, int len) {
        // For null data bytes2hex returns empty text here, while the overload below passes null so
        // that "NULL" is printed.
        print(true, message, bytes2hex(data, 0, len, true));
    }
    
    
    public static void log(String message, byte[] data) {
        String dataStr = data == null ? null : bytes2hex(data, 0, data.length, true);
        print(true, message, dataStr);
    }
    
    
    public final static String bytes2hex(byte[] data, int offset, int len, boolean limit) {
        if (data == null) {
            return "";
        }
        
        // limit stays true only for input longer than MAX_HEX_LEN, and then "..." marks the cut.
        // 300 bytes give 512 hex digits plus "...", while 10 bytes give 20 digits with no mark.
        if (len > LogLevel.MAX_HEX_LEN) {
            len = LogLevel.MAX_HEX_LEN;
        } else {
            limit = false;
        }
        
        StringBuffer sb = new StringBuffer(2 * len + (limit ? 3 : 0));
        int b;
        int lastIndx = offset+len;
        for (int i=offset; i<lastIndx; i++) {
            // Masking makes the byte unsigned, so -1 becomes 255 and prints "ff". Values below 16
            // get a leading zero to keep two digits per byte.
            b = data[i] & 0xff;
            if (b < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(b));
        }
        return limit ? sb.append("...").toString() : sb.toString();
    }
    
    
    private static void notifyListeners(String line) {
        // Listeners run on the logging thread while the list is locked, so add and remove calls
        // from other threads wait for them.
        synchronized (listeners) {
            for (int i=0; i<listeners.size(); i++) {
                ((LogListener) listeners.elementAt(i)).lineAdded(line);
            }
        }
    }
    
    
    public static void addListener(LogListener listener) {
        synchronized (listeners) {
            if (listeners.indexOf(listener) == -1) {
                listeners.addElement(listener);
            }
        }
    }
    
    
    public static void removeListener(LogListener listener) {
        synchronized (listeners) {
            listeners.removeElement(listener);
        }
    }
    
    
    /**
     * print() keeps adding to this shared buffer; its tail() returns the latest lines.
     */
    public static BackBuffer getBackBuffer() {
        return BACK_BUFFER;
    }
}
