package com.nokia.nfc.dbapi;

/**
 * File system access restricted to the allowed system paths.
 */
final class FileSystem {

    /**
     * Singleton instance of FileSystem.
     */
    private static FileSystem m_fs = null;

    /**
     * Predefined SC data directory.
     */
    static final int FILESYSTEM_SC_DATA = 15;

    /**
     * Permission denied.
     */
    static final int FILESYS_EACCES = 1; // EACCES

    /**
     * Bad file handle.
     */
    static final int FILESYS_EBADF = 2; // EBADF

    /**
     * File exists.
     */
    static final int FILESYS_EEXIST = 3; // EEXIST

    /**
     * Invalid argument.
     */
    static final int FILESYS_EINVAL = 4; // EINVAL

    /**
     * Too many open files.
     */
    static final int FILESYS_EMFILE = 5; // EMFILE

    /**
     * File or directory does not exist.
     */
    static final int FILESYS_ENOENT = 6; // ENOENT

    /**
     * Sharing error.
     */
    static final int FILESYS_ESHARE = 7; // ESHARE

    /**
     * No space left on device.
     */
    static final int FILESYS_ENOSPC = 8; // ENOSPC

    /**
     * Device Mismatch.
     */
    static final int FILESYS_EDEVICE = 9; // EDEVICE

    /**
     * Directory error.
     */
    static final int FILESYS_EBADDIR = 10; // EDIR

    /**
     * Device not ready.
     */
    static final int FILESYS_ENOTREADY = 11; // ENORDY

    /**
     * Internal assert failed.
     */
    static final int FILESYS_EFAIL = 12; // EFAIL

    /**
     * I/O error.
     */
    static final int FILESYS_EIO = 13; // EIO

    /**
     * Invalid filepath.
     */
    static final int FILESYS_EINVALIDPATH = 14;

    /**
     * Access denied. Filepath tries to access a protected area.
     */
    static final int FILESYS_EACCESSDENIED = 15; // EACCESSDENIED

    /**
     * Path separator constant.
     */
    static final String FILESYSTEM_PATH_SEPARATOR = "\\";

    /**
     * All allowed paths. Currently only the predefined SC data path.
     */
    private static final String allowedPaths[] = { getFileSystem()
            .getSystemFilePath(FILESYSTEM_SC_DATA) };

    /**
     * Cannot be instantiated, use getFileSystem() method.
     */
    private FileSystem() {
    }

    /**
     * Returns the file system singleton instance.
     * @return the <code>FileSystem</code> instance
     */
    static FileSystem getFileSystem() {
        // Created on the first call, after which the same instance is always returned. The
        // allowedPaths initializer calls this during class initialization.
        if (m_fs != null)
            return m_fs;

        m_fs = new FileSystem();
        return m_fs;
    }

    /**
     * Returns the system file path for given id.
     *
     * @param id the identifier of the system path
     * @return the file path
     */
    native String getSystemFilePath(int id);

    /**
     * Checks if given path is allowed. If not, SecurityException is thrown.
     *
     * @param path the path to be checked
     * @exception SecurityException if path is not allowed
     */
    static void checkPath(String path) throws SecurityException {
        // Check that path does not try to move upper in hierarchy
        synchronized (allowedPaths) {
            // Any "../" or "..\", and a final "..", is refused before prefix matching. Prefix
            // matching alone would accept an allowed root followed by a climb out of it. A null
            // path throws NullPointerException here.
            if (path.indexOf("../") > -1 || path.indexOf("..\\") > -1 || path.endsWith("..")) {
                throw new SecurityException();
            } 
            
            // Look if path falls under any of the allowed paths
            for (int i = 0; i < allowedPaths.length; i++) {
                
                // A path no longer than the allowed root is refused, including the root itself.
                // The break leaves the loop over all allowed paths, so the SecurityException below
                // follows.
                int allowedPathSize = allowedPaths[i].length();
                
                // Required path is not longer than current allowed path (can not be underneath it)
                if (path.length() <= allowedPathSize)
                    break;
                else {
                    // Check if the required path falls under the current allowed path
                    for (int j=0; j<allowedPathSize; j++) {
                        char allowedChar = allowedPaths[i].charAt(j);
                        char requiredChar = path.charAt(j);
                        
                        // '/' and '\' count as equal to each other; all other characters must
                        // match exactly, case included. For example, root "C:\d\" matches
                        // "C:/d/x".
                        if ((requiredChar == '/' || requiredChar == '\\') && (allowedChar == '/' || allowedChar == '\\') || (allowedChar == requiredChar)) {
                            // Move until end of the allowed path
                            if (j==(allowedPathSize-1)) 
                                // Path falls under an allowed path - valid
                                return;
                            else
                                continue;
                        } else {
                            // The first mismatching character abandons this allowed path.
                            break;
                        }
                    }
                }
            }
            
            // Reached when no allowed path is a prefix of the given path.
            throw new SecurityException();
        }
    }

    /**
     * Deletes a directory or file in path. Valid only under the allowed paths.
     *
     * @param path
     *            that needs to be deleted.
     * @param failIfNotEmpty
     *            whether the deletion fails for a directory that is not empty.
     * @return success
     * @throws NullPointerException
     *             if path is null
     */
    boolean delete(String path, boolean failIfNotEmpty)
            throws NullPointerException {
        // The path check always precedes the native call, so nothing outside the allowed paths
        // reaches delete0.
        checkPath(path);
        return delete0(path, failIfNotEmpty);
    }

    /**
     * Creates a directory. Valid only under the allowed paths.
     *
     * @param dirPath
     *            the directory path.
     * @return success
     * @throws NullPointerException
     *             if path is null
     */
    boolean mkdir(String dirPath) throws NullPointerException {
        // As with delete, mkdir0 only ever sees paths that passed checkPath.
        checkPath(dirPath);
        return mkdir0(dirPath);
    }

    /**
     * Checks whether the given path ends with the path separator (\\).
     *
     * @param path
     *            the path to check
     * @return <code>true</code> of path ends with a path separator
     *         <code>false</code> otherwise
     */
    boolean pathEndsWithSeparator(String path) {
        // Only the backslash counts as a separator. For example, "C:\a\" gives true, while "C:\a",
        // "C:/a/" and "" give false.
        int ix = path
                .lastIndexOf(FILESYSTEM_PATH_SEPARATOR.charAt(0));

        if (ix == -1)
            return false;
        else if (ix == (path.length() - 1))
            return true;
        else
            return false;
    }

    /**
     * Native method to delete a dir or a file.
     *
     * @param dirPath
     *            the path
     * @param failIfNotEmpty
     *            whether the deletion fails for a directory that is not empty
     * @return <code>true</code> if the deletion was successful.<code>false</code> otherwise.
     *
     * @throws NullPointerException
     *             if path is null
     */
    private native boolean delete0(String dirPath, boolean failIfNotEmpty)
            throws NullPointerException;

    /**
     * Native method creates dir.
     *
     * @return <code>true</code> if successful. <code>false</code> otherwise
     * @throws NullPointerException
     *             if path is null
     */
    private native boolean mkdir0(String dirPath) throws NullPointerException;
}
