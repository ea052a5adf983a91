/*
 * Wraps one java.text.MessageFormat compiled from the pattern given at construction and fills its
 * placeholders from a list or up to three strings; preFormat instead hands the format and the
 * arguments' toString values to PreFormattedMessage.
 */
package coop.bancocredicoop.common.text;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

public class MessageFormatter
{
	private MessageFormat messageFormat;

	public MessageFormatter(String format)
	{
		this.messageFormat = new MessageFormat(format);
	}

	public String format(Map values)
	{
		throw new UnsupportedOperationException();
	}

	public String format(List values)
	{
		// List order decides the placeholder number: element 0 fills {0}, element 1 fills {1}.
		return this.messageFormat.format(values.toArray());
	}

	public String format(String value)
	{
		return this.messageFormat.format(new String[]
			{ value });
	}

	public String format(String value1, String value2)
	{
		return this.messageFormat.format(new String[]
			{ value1, value2 });
	}

	public String format(String value1, String value2, String value3)
	{
		return this.messageFormat.format(new String[]
			{ value1, value2, value3 });
	}

	public Object preFormat(Object value)
	{
		// value.toString() runs right away, so a null argument throws here.
		return new PreFormattedMessage(this.messageFormat, new String[]
			{ value.toString() });
	}

	public Object preFormat(Object value1, Object value2)
	{
		return new PreFormattedMessage(this.messageFormat, new String[]
			{ value1.toString(), value2.toString() });
	}
}
