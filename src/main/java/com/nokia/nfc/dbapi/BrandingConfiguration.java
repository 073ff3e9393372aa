package com.nokia.nfc.dbapi;

import java.io.IOException;

/**
 * BrandingConfiguration is used to change branding elements (logos, sound clips) of NFC applications.
 */
public final class BrandingConfiguration {

    /**
     * Element type for main display.
     */
    public static final int MAIN_DISPLAY = 0;

    /**
     * Element type for audio.
     */
    public static final int AUDIO = 1;

    /**
     * Element type for mini display.
     */
    public static final int MINI_DISPLAY = 2;

    /**
     * Root directory for the branding files.
     */
    private static final String ROOT_DIR = "C:\\predefhiddenfolder\\predefscdata\\";

    /**
     * Configuration file extension.
     */
    private static final String CONF_FILE_EXT = ".brand";

    /**
     * Minimum number of bytes in AID.
     */
    private static final int MIN_AID_BYTES = 5;

    /**
     * Maximum number of bytes in AID.
     */
    private static final int MAX_AID_BYTES = 16;

    /**
     * Branding file names.
     */
    private static final String[] FILENAMES = new String[] { "main", "audio", "mini" };

    /**
     * Branding file identifiers.
     */
    private static final String[] IDENTIFIERS = new String[] { "", "&", "2" };

    /**
     * Valid branding element types.
     */
    private static final int[] VALID_TYPES = new int[] { MAIN_DISPLAY, AUDIO, MINI_DISPLAY };

    /**
     * Configuration file line separator (CRLF).
     */
    private static final String CONF_LINE_SEPARATOR = "\r\n";

    /**
     * Application identifier (AID).
     */
    private String aid;

    /**
     * Branding file content.
     */
    private byte[][] brandingFiles = new byte[VALID_TYPES.length][];

    /**
     * Creates a new <code>BrandingConfiguration</code>.  
     *
     * @param aid the application identifier (AID)
     * @exception SecurityException if the domain check fails
     * @exception IllegalArgumentException if given AID is not valid
     * @exception NullPointerException if given AID is <code>null</code>
     */
    public BrandingConfiguration(String aid) throws SecurityException {

        // The domain check runs first, so a caller failing it gets SecurityException even when the
        // AID is null or malformed.
        if (!checkDomain0())
            throw new SecurityException();

        // Lowercasing first lets uppercase hex pass, since checkAidValidity accepts only 'a' to
        // 'f'. It also fixes the case of every file and directory name. A null AID throws
        // NullPointerException here.
        aid = aid.toLowerCase();
        checkAidValidity(aid);
        this.aid = aid;
    }

    /**
     * Deletes branding information for given AID from the system.
     */
    public void delete() {
        // Delete configuration file
        File confFile = new File(ROOT_DIR, getConfFilename());
        // No result is checked, so the method goes on whether or not a configuration existed.
        confFile.delete();
        // Delete files
        File appDir = getAppDir();

        // An IOException from listing is swallowed so that the directory removal below still runs.
        try {
            // Delete all files in the application directory
            if (appDir.exists() && appDir.isDirectory()) {
                // Get files 
                File[] files = appDir.listContents(true, "*");
                // Delete files
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File f = files[i];
                        f.delete();
                    }
                }
            }
        } catch (IOException ioe) {
        }

        // Delete application dir
        appDir.delete(false);
    }

    /**
     * Saves the current configuration to the device.
     * <p>
     * Any previous configuration for the same AID will be deleted by this method.
     *
     * @exception IOException if an I/O error occurs
     */
    public void save() throws IOException {

        FileOutputStream fos = null;
        boolean foundNonNull = false;

        // These checks run before delete(), so a rejected save leaves the previous configuration
        // on the device.
        for (int i = 0; i < brandingFiles.length; i++) {
            if (brandingFiles[i] != null) {
                foundNonNull = true;
                break;
            }
        }

        if (foundNonNull == false)
            throw new IllegalStateException("No elements defined");

        // Main display is mandatory even when other elements are set.
        if (brandingFiles[MAIN_DISPLAY] == null)
            throw new IllegalStateException(
                    "Main display element must be defined");

        // Delete old configuration
        delete();

        // Get configuration file content
        byte[] conf = createConfFileContent().getBytes();
        // Get configuration filename
        String confFilename = getConfFilename();

        // Save configuration file
        File confFile = new File(ROOT_DIR, confFilename);

        try {
            fos = new FileOutputStream(confFile, true, false);
            fos.write(conf, 0, conf.length);
            fos.close();
        } finally {
            if (fos != null)
                fos.close();
        }

        // Create application directory if it does not exist
        File appDir = getAppDir();

        // If the application directory still exists, delete it and get a fresh handle
        if (appDir.exists() && appDir.isDirectory()) {
            // Covers a directory that survived the delete() above. A fresh handle is taken before
            // the existence check below.
            appDir.delete();
            appDir = getAppDir();
        }

        // Create new aid directory
        if (!appDir.exists()) {
            // mkdir goes through FileSystem.checkPath, so ROOT_DIR plus the AID must fall under
            // the allowed system path, or SecurityException is thrown.
            FileSystem.getFileSystem().mkdir(appDir.getPath());
        }

        // Loop element types
        for (int type = 0; type < brandingFiles.length; type++) {
            // Element files use names without identifiers, relative to ROOT_DIR. For example, AID
            // "a000000003" gives "a000000003\main", which lands inside the directory just created.
            if (brandingFiles[type] != null) {
                // Get filename
                String filename = getFilename(type, false);
                // Get file content
                byte[] content = brandingFiles[type];
                // Save file
                File bf = new File(ROOT_DIR, filename);

                try {
                    fos = new FileOutputStream(bf, true, false);
                    fos.write(content, 0, content.length);
                } finally {
                    if (fos != null)
                        fos.close();
                }
            }
        }
    }

    /**
     * Sets branding element data. Data can later be saved with the <code>save()</code> method.
     *
     * @param type the type of branding element
     * @param content the element content
     * @exception IllegalArgumentException if type is not valid
     */
    public void setElement(int type, byte[] content) {
        checkTypeValidity(type);
        // The array is kept, not copied, so changes to it made before save() are what get written.
        // Passing null clears the element.
        brandingFiles[type] = content;
    }

    /**
     * Checks if given branding element type is valid.
     * If given type is not valid, exception is thrown.
     *
     * @param type the element type
     * @exception IllegalArgumentException if type is not valid
     */
    private static void checkTypeValidity(int type) {

        // VALID_TYPES values double as indexes into brandingFiles, FILENAMES and IDENTIFIERS, so
        // adding a type means extending all four.
        for (int i = 0; i < VALID_TYPES.length; i++)
            if (type == VALID_TYPES[i])
                return;

        throw new IllegalArgumentException("Invalid branding element type: "
                + type);
    }

    /**
     * Checks if given application identifier (AID) is valid.
     * If given AID is not valid, exception is thrown.
     *
     * @param aid the application identifier
     * @exception IllegalArgumentException if AID is not valid
     */
    private static void checkAidValidity(String aid) {

        boolean valid = true;
        char ch;

        // Check that all characters are hexadecimal digits
        for (int i = 0; i < aid.length(); i++) {
            ch = aid.charAt(i);

            // Only digits and lowercase 'a' to 'f' pass, which relies on the caller having
            // lowercased the AID.
            if ((ch < 'a' || ch > 'f') && Character.isDigit(ch) == false) {
                valid = false;
                break;
            }
        }

        // Check number of bytes (min 5 bytes, max 16 bytes)
        int bytes = aid.length() / 2;

        // The length must be even, and 5 to 16 bytes means 10 to 32 hex characters. For example,
        // "a000000003" is 10 characters, which is 5 bytes and valid. An empty AID gives 0 bytes
        // and is rejected.
        if (valid == true
                && (aid.length() % 2 != 0 || bytes < MIN_AID_BYTES || bytes > MAX_AID_BYTES))
            valid = false;

        if (valid == false)
            throw new IllegalArgumentException("Invalid AID");
    }

    /**
     * Returns configuration filename.
     *
     * @return the configuration file name
     */
    private final String getConfFilename() {
        // For example, "a000000003" becomes "a000000003.brand".
        return new StringBuffer().append(aid).append(CONF_FILE_EXT).toString();
    }

    /**
     * Creates configuration file content.
     *
     * @return the configuration file content
     */
    private final String createConfFileContent() {
        // Writes one CRLF-terminated line per defined element, with the identifier prefixed: none
        // for main, "&" for audio, "2" for mini. For example:
        // "a000000003\main\r\n&a000000003\audio\r\n".
        StringBuffer sb = new StringBuffer();

        // Loop element types
        for (int type = 0; type < brandingFiles.length; type++) {
            if (brandingFiles[type] != null) {
                // Get filename with identifier
                sb.append(getFilename(type, true));
                // Add line separator
                sb.append(CONF_LINE_SEPARATOR);
            }
        }

        // With no elements the content is a single CRLF. save() never gets here because it
        // requires the main display element.
        if (sb.length() == 0)
            sb.append(CONF_LINE_SEPARATOR);

        return sb.toString();
    }

    /**
     * Returns branding filename. Identifier is added conditionally.
     *
     * @param type the branding element type
     * @param identifier the identifier flag
     * @return the filename
     */
    private final String getFilename(int type, boolean identifier) {
        // type indexes IDENTIFIERS and FILENAMES directly, so it must already be one of
        // VALID_TYPES.
        StringBuffer sb = new StringBuffer();

        // Add identifier
        if (identifier)
            sb.append(IDENTIFIERS[type]);

        // Add AID and filename
        sb.append(aid);
        sb.append(FileSystem.FILESYSTEM_PATH_SEPARATOR);
        sb.append(FILENAMES[type]);

        return sb.toString();
    }

    /**
     * Returns application directory.
     *
     * @return the application directory
     */
    private final File getAppDir() {
        // Named by the lowercased AID directly under ROOT_DIR.
        return new File(ROOT_DIR, aid);
    }

    private native boolean checkDomain0();
}
