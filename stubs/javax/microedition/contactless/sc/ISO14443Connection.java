/*
 * Stand-in for the phone's JSR-257 ISO14443Connection, which no package registry serves.
 * DESFireConnection only extends it.
 */
package javax.microedition.contactless.sc;

import javax.microedition.contactless.TagConnection;

public interface ISO14443Connection extends TagConnection {
}
