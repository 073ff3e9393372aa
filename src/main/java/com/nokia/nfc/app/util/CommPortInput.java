/*
 * Reads text from a serial COMM port line by line on a background thread and hands each line to
 * the registered InputListener objects. open() connects to the port URI, wraps its input stream in
 * a UTF-8 reader and starts a thread that runs run(). run() calls readLine() until it returns null
 * and passes each line to notifyListeners(). close() nulls the reader and connection, which ends
 * the read loop and keeps readLine() from logging the read error this causes. Opening, closing,
 * listener changes and delivery all lock the same instance.
 */
package com.nokia.nfc.app.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.Vector;

import javax.microedition.io.CommConnection;
import javax.microedition.io.Connector;

public class CommPortInput implements Runnable {
    
    private static final String COMM_PORT_PROPERTY = "microedition.commports";
    private static final String COMM_PORT_URL_PREFIX = "comm:";
    private static final char COMM_PORT_SEPARATOR = ',';
    
    private String uri;
    /**
     * Set only while the port is open; run() keeps reading only as long as this is non-null.
     */
    private InputStreamReader isr;
    private CommConnection conn;
    private Vector listeners;
    
    
    public CommPortInput(String uri) {
        this.uri = uri;
        listeners = new Vector();
    }
    
    
    public static CommPortInput createDefaultInput() {
        return new CommPortInput(getFirstCommPortURI());
    }
    
    
    /**
     * Returns true only when this call opened the port. An instance that is already open returns
     * false and does nothing. A failure closes whatever was opened, logs and returns false.
     */
    public synchronized boolean open() {
        if (conn == null) {
            try {
                if (LogLevel.level >= Log.ERROR) {
                    Log.log("Open CommConnection", uri);
                }
                conn = (CommConnection) Connector.open(uri);
                // The reader is set before the thread starts, because run() exits at once if it
                // finds it null.
                isr = new InputStreamReader(conn.openInputStream(), "UTF-8");
                (new Thread(this)).start();
                return true;
            } catch (Exception ioe) {
                close();
                if (LogLevel.level >= Log.ERROR) {
                    Log.log("Failed to open COMM port input", ioe);
                }
            }
        }
        return false;
    }
    
    
    /**
     * Each resource is closed and nulled only if set, so a repeated call does nothing; close
     * errors are ignored.
     */
    public synchronized void close() {
        if (isr != null) {
            try {
                isr.close();
            }
            catch (IOException ioe) {}
            finally {
                isr = null;
            }
        }
        if (conn != null) {
            try {
                conn.close();
            }
            catch (IOException ioe) {}
            finally {
                conn = null;
            }
        }
    }
    
    
    public synchronized void addListener(InputListener listener) {
        if (listeners.indexOf(listener) == -1) {
            listeners.addElement(listener);
        }
    }
    
    
    public synchronized void removeListener(InputListener listener) {
        listeners.removeElement(listener);
    }
    
    
    /**
     * Runs on the reader thread while holding this instance's lock. Listeners are called one after
     * another, and open(), close() and listener changes wait until all have returned.
     */
    private synchronized void notifyListeners(String input) {
        InputListener il = null;
        for (int i=0; i<listeners.size(); i++) {
            il = (InputListener) listeners.elementAt(i);
            il.notifyInput(input, this);
        }
    }
    
    
    /**
     * Returns the first COMM port URI.
     */
    private static final String getFirstCommPortURI() {
        String ports = System.getProperty(COMM_PORT_PROPERTY);
        if (ports == null) {
            // No COMM port: open() fails and logs it
            return null;
        }
        // The property lists port ids separated by commas and only the first is used, so
        // "COM0,COM1" gives "comm:COM0".
        int separatorIndex = ports.indexOf(COMM_PORT_SEPARATOR);
        String portId = null;
        if (separatorIndex != -1) {
            portId = ports.substring(0, separatorIndex);
        }
        else {
            portId = ports;
        }
        return new StringBuffer().append(COMM_PORT_URL_PREFIX)
                                 .append(portId)
                                 .toString();
    }


    /* Read loop */
    public void run() {
        String line = null;
        // When close() nulls isr from another thread, the loop ends here or when readLine() fails
        // on the closed reader.
        while (isr != null) {
            line = readLine();
            if (line != null) {
                notifyListeners(line);
            }
            else {
                break;
            }
        }
    }
    
    
    /* Read a line from a stream */ 
    private final String readLine() {
        // Returns the text read before the first CR or LF, without the terminator. One character
        // is read at a time, so what follows the terminator stays for the next line. A read that
        // times out is tried again. Returns null at the end of the stream or on a read error,
        // which ends run(); the error is logged unless close() caused it.
        try {
            char[] buf = new char[1];
            int len = -1;
            boolean end = false;
            StringBuffer dst = new StringBuffer();
            while (end == false) {
                try {
                    len = isr.read(buf);
                }
                catch (InterruptedIOException timeout) {
                    continue;
                }
                if (len == -1) {
                    // Text read before the end of the stream is still returned; only an empty
                    // remainder yields null.
                    return dst.length() > 0 ? dst.toString() : null;
                }
                for (int i=0; i < len; i++) {
                    switch(buf[i]) {
                        case '\r':
                        case '\n': {
                            end=true;
                            // Setting len to the terminator's index keeps the terminator out of
                            // the append. Since the next call starts right after it, a CR LF pair
                            // yields an extra empty line.
                            len=i;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                dst.append(buf, 0, len);
            }
            return dst.toString();
        }
        catch(Exception ioe) {
            if (isr != null && LogLevel.level >= Log.ERROR) {
                Log.log("Failed to read COMM port input", ioe);
            }
            return null;
        }
    }
}
