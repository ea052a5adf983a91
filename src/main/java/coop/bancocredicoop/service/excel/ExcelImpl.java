package coop.bancocredicoop.service.excel;

import java.util.regex.Pattern;

public abstract class ExcelImpl {
	/**
	 * Reads the letters in bijective base 26, ignoring case, and returns a 0-based index: "A" is
	 * 0, "Z" is 25, and "AB" is 1*26+2-1 = 27.
	 */
	protected int getColumnNumber(String name) {
		if (name == null) {
			throw new RuntimeException("Nombre de la columna a acceder no proporcionado");
		}

		String columnName = name.toUpperCase();
		if (!Pattern.matches("[A-Za-z]+", columnName)) {
			throw new RuntimeException("Nombre de la columna a acceder no valido");
		}
		// Convierte el nombre de columna en base 26 (A=1) y devuelve el indice desde 0
		int resu = 0;
		for (int i = 0; i < columnName.length(); i++) {
			char character = columnName.charAt(i);
			resu = resu * 26 + (character - 64);
		}
		return resu - 1;
	}
}
