/*
 * Stand-in for com.ibm.eNetwork.ECL.ECLOIA of IBM's Host Access Class Library (ECL), which no
 * registry serves: the operator information area of an ECLSession, with the two members
 * ConnectionImpl calls. Kept out of the jar.
 */
package com.ibm.eNetwork.ECL;

public class ECLOIA {

	private final ECLSession session;

	ECLOIA(ECLSession session) {
		this.session = session;
	}

	/**
	 * Waits until the host answers, at most timeout ms; tells whether it has.
	 */
	public boolean WaitForAppAvailable(long timeout) {
		long wait = Math.min(timeout, session.readyAt - System.currentTimeMillis());
		if (session.isConnected() && wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return session.IsCommReady();
	}

	/**
	 * 1 while the application is available (the host has answered), else 0.
	 */
	public int GetStatusFlags() {
		return session.IsCommReady() ? 1 : 0;
	}
}
