package com.nokia.nfc.app.util;

/**
 * Fixed-size ring of the most recent lines. Once it is full, each add overwrites the oldest line.
 */
public class BackBuffer {
    
    private final int backBufferLen; 
    private final String[] backBuffer;
    private int backBufferLatest = -1;

    
    
    public BackBuffer(int len) {
        backBufferLen = len;
        backBuffer = new String[backBufferLen];
    }
    
    
    public synchronized void clear() {
        for (int i=0; i<backBuffer.length; i++) {
            backBuffer[i] = null;
        }
        backBufferLatest = -1;
    }
    
    
    public synchronized void addToBackBuffer(String line) {
        // backBufferLatest holds the slot of the newest line, and is -1 while the buffer is empty.
        backBufferLatest++;
        if (backBufferLatest >= backBufferLen) {
            backBufferLatest = 0;
        }
        backBuffer[backBufferLatest] = line;
    }
    
    
    public synchronized String[] tail(int lines) {
        // Passing -1, or more than the capacity, asks for every slot. Slots never written come
        // back as null.
        if (lines > backBufferLen || lines == -1) {
            lines = backBufferLen;
        }
        String[] ret = new String[lines];
        if (backBufferLatest >= 0) {
            int secondPartLen = backBufferLatest+1;
            // Example: capacity 5, latest 1 and tail(3) give secondPartLen 2 and firstPartLen 1,
            // so ret holds slot 4 and then slots 0 and 1.
            if (secondPartLen-lines < 0) {
                // The tail wraps around the end of the buffer,
                // so return it as 2 parts: the older lines from
                // the end of the buffer first, then the newer ones
                // from its beginning
                int firstPartLen = lines-secondPartLen;
                System.arraycopy(backBuffer,
                                 backBufferLen-firstPartLen,
                                 ret, 0, firstPartLen);
                System.arraycopy(backBuffer, 0,
                                 ret, firstPartLen,
                                 secondPartLen);
            }
            else {
                // all requested lines are located before and
                // including the latest entry
                System.arraycopy(backBuffer, secondPartLen-lines, ret, 0, lines);
            }
        }
        return ret;
    }
}
