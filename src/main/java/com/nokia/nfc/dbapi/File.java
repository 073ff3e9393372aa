package com.nokia.nfc.dbapi;

import java.io.IOException;
import java.util.Vector;

/**
 * A file or directory under the allowed system paths.
 */
final class File {

    /**
     * Full path of this file.
     */
    private String path;

    /**
     * Creates a file named <code>name</code> in directory <code>dir</code>.
     *
     * @param dir the directory path
     * @param name the file name
     */
    File(String dir, String name) {
        if (FileSystem.getFileSystem().pathEndsWithSeparator(dir))
            path = dir + name;
        else
            path = dir + FileSystem.FILESYSTEM_PATH_SEPARATOR + name;
    }

    /**
     * Returns the full path of this file.
     *
     * @return the path
     */
    String getPath() {
        return path;
    }

    /**
     * @return <code>true</code> if the file or directory exists
     * @exception SecurityException if the path is not allowed
     */
    boolean exists() {
        FileSystem.checkPath(path);
        return exists0(path);
    }

    /**
     * @return <code>true</code> if this is an existing directory
     * @exception SecurityException if the path is not allowed
     */
    boolean isDirectory() {
        FileSystem.checkPath(path);
        return isDirectory0(path);
    }

    /**
     * Lists the entries of this directory whose names match the pattern, where '*' matches any
     * characters.
     *
     * @param includeHidden whether entries whose names start with '.' are listed
     * @param pattern the name pattern, "*" for every entry
     * @return the matching entries
     * @exception IOException if this is not a readable directory
     * @exception SecurityException if the path is not allowed
     */
    File[] listContents(boolean includeHidden, String pattern) throws IOException {
        FileSystem.checkPath(path);
        String[] names = list0(path);
        if (names == null)
            throw new IOException("Cannot list " + path);

        Vector matching = new Vector();
        for (int i = 0; i < names.length; i++) {
            if ((includeHidden || !names[i].startsWith("."))
                    && matches(pattern, 0, names[i], 0))
                matching.addElement(new File(path, names[i]));
        }
        File[] files = new File[matching.size()];
        matching.copyInto(files);
        return files;
    }

    /**
     * Deletes this file, or this directory when it is empty.
     *
     * @return success
     */
    boolean delete() {
        return delete(true);
    }

    /**
     * Deletes this file or directory.
     *
     * @param failIfNotEmpty whether the deletion fails for a directory that is not empty
     * @return success
     */
    boolean delete(boolean failIfNotEmpty) {
        return FileSystem.getFileSystem().delete(path, failIfNotEmpty);
    }

    /**
     * Matches name from index n against pattern from index p.
     */
    private static boolean matches(String pattern, int p, String name, int n) {
        if (p == pattern.length())
            return n == name.length();
        if (pattern.charAt(p) == '*') {
            for (int i = n; i <= name.length(); i++)
                if (matches(pattern, p + 1, name, i))
                    return true;
            return false;
        }
        return n < name.length() && pattern.charAt(p) == name.charAt(n)
                && matches(pattern, p + 1, name, n + 1);
    }

    private static native boolean exists0(String path);

    private static native boolean isDirectory0(String path);

    /**
     * @return the entry names of the directory, or <code>null</code> if it cannot be read
     */
    private static native String[] list0(String path);
}
