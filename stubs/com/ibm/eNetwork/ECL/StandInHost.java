/*
 * Stand-in for the card system's mainframe, which can't be reached from here: an in-process host
 * that a tester starts at a host name and port with its 24x80 screens, and that an ECLSession
 * opened on that host and port reaches. Each session starts at the first screen. The screens are
 * text: a line "== name" starts a screen, a line "row col text" puts text at that row and column
 * (from 1); a screen holds only the lines that carry text. The host answers answerAfter ms after a
 * session starts, keeps every key string it was sent and the LU it was last asked for. Kept out of
 * the jar.
 */
package com.ibm.eNetwork.ECL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInHost {

	private static final Map<String, StandInHost> HOSTS = new ConcurrentHashMap<String, StandInHost>();

	public final List<String> keys = new CopyOnWriteArrayList<String>();
	final List<char[]> screens = new ArrayList<char[]>();
	final long answerAfter;
	volatile String lu;

	private StandInHost(long answerAfter, String screens) {
		this.answerAfter = answerAfter;
		char[] screen = null;
		for (String line : screens.split("\r?\n")) {
			if (line.startsWith("==")) {
				this.screens.add(screen = blank());
			} else if (line.trim().length() > 0) {
				String[] part = line.split(" ", 3);
				int at = (Integer.parseInt(part[0]) - 1) * 80 + Integer.parseInt(part[1]) - 1;
				String text = part.length > 2 ? part[2] : "";
				text.getChars(0, Math.min(text.length(), screen.length - at), screen, at);
			}
		}
	}

	/**
	 * Starts a host at host:port in place of any there before.
	 */
	public static StandInHost start(String host, int port, long answerAfter, String screens) {
		StandInHost started = new StandInHost(answerAfter, screens);
		HOSTS.put(host + ":" + port, started);
		return started;
	}

	static StandInHost at(String host, String port) {
		return HOSTS.get(host + ":" + port);
	}

	public String getLu() {
		return lu;
	}

	static char[] blank() {
		char[] screen = new char[24 * 80];
		Arrays.fill(screen, ' ');
		return screen;
	}
}
