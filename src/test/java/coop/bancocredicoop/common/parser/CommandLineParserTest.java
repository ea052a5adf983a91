/*
 * CommandLineParser matches the start of each argument against the allowed keys and maps that key
 * to the rest of the argument.
 */
package coop.bancocredicoop.common.parser;

import static org.junit.Assert.*;

import coop.bancocredicoop.common.exception.ProgramException;

import java.util.Map;

import org.junit.Test;

public class CommandLineParserTest {

	private final Map<String, String> keys = Map.of("-f", "descriptor", "-v", "verbose");

	@Test
	public void eachArgumentMapsItsKeyToTheRest() {
		Map parsed = CommandLineParser.getInstance().parse(new String[] { "-fjob.xml", "-v" }, keys);
		assertEquals(2, parsed.size());
		// "-fjob.xml" splits into the key "-f" and the value "job.xml", and "-v" alone leaves an
		// empty value.
		assertEquals("job.xml", parsed.get("-f").toString());
		assertEquals("", parsed.get("-v").toString());
	}

	@Test
	public void unknownKeysAndWrongCountsAreRejected() {
		CommandLineParser parser = CommandLineParser.getInstance();
		// "-x" is not among the allowed keys.
		assertThrows(ProgramException.class, () -> parser.parse(new String[] { "-xjob.xml" }, keys));
		// The key "-f" given twice makes the parse fail.
		assertThrows(ProgramException.class, () -> parser.parse(new String[] { "-fa", "-fb", "-v" }, keys));
	}
}
