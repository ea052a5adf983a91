/*
 * Stand-in for com.ibm.eNetwork.ECL.ECLPS of IBM's Host Access Class Library (ECL), which no
 * registry serves: the 24x80 presentation space of an ECLSession, with the members ConnectionImpl
 * calls. It is blank until the host answers, then shows the host's first screen and the next one
 * on each AID key ([enter], [clear], [pfN], [paN]). Other text is typed at the cursor; [tab] moves
 * it to the next input field (a run of '_'). Kept out of the jar.
 */
package com.ibm.eNetwork.ECL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ECLPS {

	private static final int ROWS = 24, COLS = 80;

	private final ECLSession session;
	private char[] text = StandInHost.blank();
	private int shown = -1;
	private int cursor;
	private final List<Integer> fields = new ArrayList<Integer>();

	ECLPS(ECLSession session) {
		this.session = session;
	}

	public int getRows() {
		return ROWS;
	}

	public int getColumns() {
		return COLS;
	}

	public int GetSizeCols() {
		return COLS;
	}

	/**
	 * Copies the first len characters of the screen, row after row, into buf.
	 */
	public int GetString(char[] buf, int len) throws ECLErr {
		if (len > buf.length) {
			throw new ECLErr("El buffer tiene " + buf.length + " caracteres y se piden " + len);
		}
		char[] screen = screen();
		int n = Math.min(len, screen.length);
		System.arraycopy(screen, 0, buf, 0, n);
		return n;
	}

	/**
	 * Waits up to timeout ms for text at row, col (from 1); waitForInput is not looked at.
	 */
	public boolean WaitForString(String text, int row, int col, long timeout, boolean waitForInput, boolean caseSens) throws InterruptedException {
		long end = System.currentTimeMillis() + timeout;
		int pos = (row - 1) * COLS + col - 1;
		while (!(row >= 1 && col >= 1 && new String(screen()).regionMatches(!caseSens, pos, text, 0, text.length()))) {
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			Thread.sleep(10);
		}
		return true;
	}

	public void SendKeys(String keys) throws ECLErr {
		if (!session.IsCommReady()) {
			throw new ECLErr("Teclado bloqueado: el host no contesto, no se envia [" + keys + "]");
		}
		screen();
		session.host.keys.add(keys);
		for (int i = 0; i < keys.length(); i++) {
			if (keys.charAt(i) != '[') {
				if (cursor < text.length) {
					// Typed text lands wherever the cursor is, since no field here is protected,
					// unlike a 3270 screen, which refuses typing into protected text.
					text[cursor++] = keys.charAt(i);
				}
				continue;
			}
			int end = keys.indexOf(']', i);
			if (end == -1) {
				throw new ECLErr("Tecla sin cerrar en [" + keys + "]");
			}
			String key = keys.substring(i + 1, end).toLowerCase();
			i = end;
			if (key.equals("tab")) {
				cursor = nextField();
			} else if (key.equals("enter") || key.equals("clear") || key.matches("p[fa][0-9]+")) {
				show(shown + 1);
			} else {
				// HACL's SendKeys accepts many more mnemonics, such as [backtab] and [home]; here
				// any key other than these throws.
				throw new ECLErr("Tecla desconocida [" + key + "]");
			}
		}
	}

	/**
	 * pos counts from 1 at row 1, column 1, row after row.
	 */
	public void SetCursorPos(int pos) throws ECLErr {
		if (pos < 1 || pos > ROWS * COLS) {
			throw new ECLErr("Posicion fuera de la pantalla: " + pos);
		}
		cursor = pos - 1;
	}

	private char[] screen() {
		if (shown == -1 && session.IsCommReady()) {
			show(0);
		}
		return text;
	}

	/**
	 * The host's screen n; once none is left the last one stays. The cursor goes to the first field.
	 */
	private void show(int n) {
		List<char[]> screens = session.host.screens;
		if (n < screens.size()) {
			shown = n;
			text = Arrays.copyOf(screens.get(n), ROWS * COLS);
		}
		fields.clear();
		for (int i = 0; i < text.length; i++) {
			if (text[i] == '_' && (i == 0 || text[i - 1] != '_')) {
				fields.add(i);
			}
		}
		cursor = fields.isEmpty() ? 0 : fields.get(0);
	}

	private int nextField() {
		for (int field : fields) {
			if (field > cursor) {
				return field;
			}
		}
		return fields.isEmpty() ? cursor : fields.get(0);
	}
}
