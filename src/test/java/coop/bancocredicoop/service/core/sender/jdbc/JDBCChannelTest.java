/*
 * Runs a SELECT through JDBCChannel against an in-memory HSQLDB table and compares the reply with
 * a ResultSetDTO built by hand. It then checks that a non-SELECT statement is refused with the
 * JDBCChannel.ERRSTMNT message.
 */
package coop.bancocredicoop.service.core.sender.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.XStreamSerializer;
import coop.bancocredicoop.service.core.request.MessageImpl;
import coop.bancocredicoop.service.core.sender.socket.MessageSender;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.Test;

public class JDBCChannelTest {

	private static final String URL = "jdbc:hsqldb:mem:jdbcchannel";

	private static FieldDTO field(String name, String value) {
		FieldDTO field = new FieldDTO();
		field.setName(name);
		field.setValue(value);
		return field;
	}

	@Test
	public void aSelectComesBackAsRowsInAResponseTOAndOtherStatementsAreRefused() throws Exception {
		// Sets up the table over its own connection, closed before the channel queries the same
		// URL; the mem database keeps the table.
		try (Connection con = DriverManager.getConnection(URL, "SA", ""); Statement st = con.createStatement()) {
			st.execute("CREATE TABLE cliente (id INT, nombre VARCHAR(20))");
			st.execute("INSERT INTO cliente VALUES (1, 'Ana'), (2, NULL)");
		}
		JDBCChannel channel = new JDBCChannel(URL, 0, 2000);
		channel.setDbDriver("org.hsqldb.jdbc.JDBCDriver");
		channel.setDbUser("SA");
		channel.setDbPassword("");
		MessageSender sender = new MessageSender(Arrays.asList(channel));

		String reply = sender.send(MessageImpl.newInstance("select id, nombre from cliente order by id")).getText();

		ResultSetDTO expected = new ResultSetDTO();
		for (String[] values : new String[][] { { "1", "Ana" }, { "2", null } }) {
			RowDTO row = new RowDTO();
			// HSQLDB upper-cases unquoted names, so the columns come back as ID and NOMBRE. The
			// values are strings, and the NULL name stays null.
			row.addField(field("ID", values[0]));
			row.addField(field("NOMBRE", values[1]));
			expected.addRow(row);
		}
		XStreamSerializer serializer = XStreamSerializer.getInstance();
		// Compared as serialized XML, since the reply carries the serialized rows as the data of a
		// response.
		assertEquals(serializer.serializeResponse(expected), serializer.deserializeResponse(reply).getData());

		try {
			sender.send(MessageImpl.newInstance("DELETE FROM cliente"));
			fail();
		} catch (ServiceException e) {
			assertEquals(JDBCChannel.ERRSTMNT, e.getMessage());
		}
	}
}
