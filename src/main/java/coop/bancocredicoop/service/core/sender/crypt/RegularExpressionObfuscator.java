package coop.bancocredicoop.service.core.sender.crypt;

/**
 * 
 * This class implements the obfuscator using a regular expression and a matched group
 *
 */
public class RegularExpressionObfuscator implements Obfuscator{
	private String pattern;
	/**
	 * This is a replaceAll replacement string, so each whole match becomes one "*". "$n" refers to
	 * groups, and a literal "$" or "\" must be escaped.
	 */
	private String matchedGroup = "*";
	
	

	/**
	 * @throws PatternSyntaxException if the regular expression's syntax is invalid
	 */
	@Override
	public String obfuscate(String messageToObfuscate) {
		// Throws NullPointerException if either the pattern or the message is null.
		return messageToObfuscate.replaceAll(getPattern(), getMatchedGroup());
	}

	
	public String getPattern() {
		return pattern;
	}
	public String getMatchedGroup() {
		return matchedGroup;
	}

	
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	public void setMatchedGroup(String matchedGroup) {
		this.matchedGroup = matchedGroup;
	}

}
