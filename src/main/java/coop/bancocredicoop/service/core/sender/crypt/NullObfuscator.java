package coop.bancocredicoop.service.core.sender.crypt;

/**
 * 
 * This class simply return the expression to obfuscate. Dont make any obfuscation logic
 *
 */
public class NullObfuscator implements Obfuscator{

	public NullObfuscator() {
		super();
	}

	/**
	 * Return the expression to obfuscate. Dont make any obfuscation logic
	 */
	@Override
	public String obfuscate(String messageToObfuscate) {
		// Returns the input unchanged, including null.
		return messageToObfuscate;
	}

}
