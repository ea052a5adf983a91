/*
 * Turns a string of hex digit pairs back into bytes and decodes them with the platform default
 * charset.
 */
package coop.bancocredicoop.service.core.response.transformer;

import coop.bancocredicoop.service.core.transform.MessageTransformer;

public class HexaReceiverTransformer implements MessageTransformer {

	// digitos hexadecimales; las mayusculas quedan en las posiciones 26-31, que con & 0x0F dan 10-15
	private final static String HEXINDEX = "0123456789abcdef" + "          " + "ABCDEF";

	public String transform(String message) {
		// Two characters make one byte, e.g. "4a" gives 0x40 + 10 = 0x4A. With an odd length the
		// last character is ignored.
		int l = message.length()/2;
		byte [] data = new byte[l];
		for (int i=0, j=0; i < l; i++ ) {
			char c = message.charAt(j++);
			int n = HEXINDEX.indexOf(c);
			int b = (n & 0x0F) << 4;
			c = message.charAt(j++);
			n = HEXINDEX.indexOf(c);
			b += (n & 0x0F);
			data[i] = (byte)b;
		}
		return new String (data);
	}
}
