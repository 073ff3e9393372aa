package com.nokia.nfc.dbapi;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a file under the allowed system paths.
 */
final class FileOutputStream extends OutputStream {

    /**
     * Native handle of the open file, -1 once closed.
     */
    private int handle;

    /**
     * Opens the file for writing.
     *
     * @param file the file
     * @param create whether a missing file is created
     * @param append whether writing continues at the end of the file, otherwise it is emptied
     * @exception IOException if the file cannot be opened
     * @exception SecurityException if the path is not allowed
     */
    FileOutputStream(File file, boolean create, boolean append) throws IOException {
        FileSystem.checkPath(file.getPath());
        handle = open0(file.getPath(), create, append);
        if (handle < 0)
            throw new IOException("Cannot open " + file.getPath());
    }

    public void write(int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        if (handle < 0)
            throw new IOException("Stream closed");
        if (!write0(handle, b, off, len))
            throw new IOException("Write failed");
    }

    /**
     * Closes the file. Closing a closed stream does nothing.
     */
    public void close() throws IOException {
        if (handle >= 0) {
            int h = handle;
            handle = -1;
            if (!close0(h))
                throw new IOException("Close failed");
        }
    }

    private static native int open0(String path, boolean create, boolean append);

    private static native boolean write0(int handle, byte[] b, int off, int len);

    private static native boolean close0(int handle);
}
