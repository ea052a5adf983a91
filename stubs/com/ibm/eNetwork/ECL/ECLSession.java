/*
 * Stand-in for com.ibm.eNetwork.ECL.ECLSession of IBM's Host Access Class Library (ECL), which no
 * registry serves: a 3270 session with the members ConnectionImpl calls. StartCommunication
 * reaches the StandInHost started at SESSION_HOST and SESSION_HOST_PORT and asks it for the LU in
 * SESSION_LU_NAME; with no host there the session stays down and GetCommStatus gives 2. Only the
 * 24x80 screen (SESSION_PS_SIZE "2") is drawn. Kept out of the jar.
 */
package com.ibm.eNetwork.ECL;

import java.util.Properties;

public class ECLSession {

	public static final String SESSION_OFF = "false";

	private final Properties properties;
	private final ECLPS ps = new ECLPS(this);
	private final ECLOIA oia = new ECLOIA(this);
	StandInHost host;
	long readyAt;

	public ECLSession(Properties properties) throws ECLErr {
		// Only "2" passes here, while HACL's ECLSession also accepts the other 3270 screen sizes.
		if (!"2".equals(properties.getProperty("SESSION_PS_SIZE"))) {
			throw new ECLErr("Solo se presentan pantallas de 24x80 (SESSION_PS_SIZE 2)");
		}
		this.properties = properties;
	}

	public void StartCommunication() {
		host = StandInHost.at(properties.getProperty("SESSION_HOST"), properties.getProperty("SESSION_HOST_PORT"));
		if (host != null) {
			host.lu = properties.getProperty("SESSION_LU_NAME");
			readyAt = System.currentTimeMillis() + host.answerAfter;
		}
	}

	public void StopCommunication() {
		host = null;
	}

	public void disconnect() {
		host = null;
	}

	public void dispose() {
		host = null;
	}

	/**
	 * 1 connected, 2 not connected.
	 */
	public int GetCommStatus() {
		return host == null ? 2 : 1;
	}

	/**
	 * Connected and the host has answered.
	 */
	public boolean IsCommReady() {
		return host != null && System.currentTimeMillis() >= readyAt;
	}

	public boolean isConnected() {
		return host != null;
	}

	public ECLPS GetPS() {
		return ps;
	}

	public ECLOIA GetOIA() {
		return oia;
	}
}
