package coop.bancocredicoop.service.core.sender.crypt;

/**
 * Obfuscate an received string.
 *
 */
public interface Obfuscator{
	/**
	 * Obfuscate an received string.
	 * @param messageToObfuscate the string to obfuscate
	 * @return a obfuscated string according to an obfuscate logic implemented
	 */
	public String obfuscate(String messageToObfuscate);
}
