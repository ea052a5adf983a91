/*
 * Stand-in for com.ibm.eNetwork.ECL.ECLErr of IBM's Host Access Class Library (ECL), which no
 * registry serves: the checked error of the session calls ConnectionImpl catches. Kept out of the
 * jar.
 */
package com.ibm.eNetwork.ECL;

public class ECLErr extends Exception {

	public ECLErr(String message) {
		super(message);
	}
}
