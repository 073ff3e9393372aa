/*
 * Stand-in for the phone's JSR-257 (Contactless Communication API) ContactlessException, which no
 * package registry serves. Only what this project uses.
 */
package javax.microedition.contactless;

public class ContactlessException extends Exception {

    public ContactlessException() {
        super();
    }

    public ContactlessException(String message) {
        super(message);
    }
}
