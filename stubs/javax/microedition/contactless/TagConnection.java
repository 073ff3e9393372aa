/*
 * Stand-in for the phone's JSR-257 TagConnection, which no package registry serves. The project's
 * tag interfaces only extend it.
 */
package javax.microedition.contactless;

import javax.microedition.io.Connection;

public interface TagConnection extends Connection {
}
