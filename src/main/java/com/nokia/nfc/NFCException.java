package com.nokia.nfc;

import com.nokia.mid.impl.isa.io.protocol.external.nfc.Tools;

import javax.microedition.contactless.ContactlessException;

/**
 * NFCException defines an exception occurred during NFC operation. It is extended from ContactlessException.
 * The message includes a short description of the error, and the NFC specific error code field is delivered.
 */
public class NFCException extends ContactlessException {
    /**
     * Codes are neither contiguous nor in numeric order: ERR_CAPACITY (14) is declared after
     * ERR_EXCHANGE (15), and 100 and 101 stand apart.
     */
    public final static int ERR_AUTHENTICATION   = 5;
    public static final int ERR_WRITEPROTECTION  = 7;
    public final static int ERR_NDEF_NOT_FOUND   = 8;
    public static final int ERR_READ             = 9;
    public static final int ERR_WRITE            = 10;
    public static final int ERR_SEND             = 11;
    public final static int ERR_EXCHANGE         = 15;
        
    // There is not enough memory to handle data (typically receiving data).
    public static final int ERR_CAPACITY         = 14;

    /** An NFC error is not known. */
    public static final int ERR_UNKNOWN    = 100;
    /** An NFC error is connection related. */
    public static final int ERR_CONNECTION = 101;
    
    private int errorCode;  

    public NFCException(String msg, int errCode) {
        // createMessage must be static because it runs as an argument to super(), before the
        // instance exists.
        super(createMessage(msg, errCode));
        errorCode=errCode;
    }
    
    public NFCException() {
        super();
        // Carries no message and reports ERR_UNKNOWN as its code.
        errorCode=ERR_UNKNOWN;
    }   
      
    /**
     * @return NFC specific error code.
     */
    public int getErrorCode(){
        return errorCode;
    }

  
    /**
     * Returns only the details for a null message, which may itself be null. Returns "message:
     * details" when both exist, and the message unchanged when there are no details.
     */
    private static final String createMessage(String message, int errCode)  {
        String details = Tools.getDetails(errCode);

        if (message==null) {
            return details;
        }

        if (details!=null) {
            return new StringBuffer().append(message)
                    .append(": ").append(details).toString();
        }
        
        return message;    
    } 
}
