package com.nokia.nfc.nxp.mfstd;

import javax.microedition.contactless.ContactlessException;

/**
 * A <code>MFStandardException</code> can be thrown when an error occurs
 * when performing low level operations on the connection or the target device.
 * 
 */
public class MFStandardException extends ContactlessException {
	    /**
		 * The condition is not satisfied due to generic reasons.
		 */
		public static final int ERROR_GENERIC = 0;

		/**
		 * Invalid credentials were presented.
		 */
		public static final int ERROR_AUTH = 1;

		/**
		 * The conditions of command were not satisfied.
		 */
		public static final int ERROR_CONDITIONS = 2;

		/**
		 *  MAD application is protected, incorrect credentials have been supplied.
		 */
		public static final int ERROR_PROTECTED = 3;

		/**
		 * Always one of the four ERROR_ constants, because the constructor rejects any other
		 * value.
		 */
		private int reason;
		
	    /**
	     * Constructs a new MFStandardException with the given reason.
	     * 
	     * @param reason the reason the exception is thrown
	     */
		public MFStandardException(int reason) {
			// Delegates with a null detail message.
			this(reason, null);
		}

		/**
		 *  Constructs a new MFStandardException with the given reason and detail message.
		 * 
		 * @param reason the reason the exception is thrown
		 * @param msg the detailed message
		 */
		public MFStandardException(int reason, String msg) {
			// super must come first, so an unsupported reason is detected only after the
			// superclass is built. The caller then gets an IllegalArgumentException instead of
			// this exception.
			super(msg);
			switch (reason) {
			case ERROR_GENERIC:
			case ERROR_AUTH:
			case ERROR_CONDITIONS:
			case ERROR_PROTECTED:
				this.reason = reason;
				break;
			default:
				throw new IllegalArgumentException("Unsupported reason value");
			}
		}

		public int getReason() {
			return reason;
		}

}
