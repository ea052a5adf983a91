/*
 * Drives the Navegation card-system navigator against a scripted TN3270 host started through
 * StandInHost.start. Each test checks what an operation returns and which keys it typed. A test
 * builds the screen sequence with screens(), from resource files or inline text whose lines after
 * the == header hold two numbers and the text. It starts the host through navegation or
 * navegationOn, which keep it in the host field for later checks of host.keys and getLu. It then
 * calls one operation on a fresh Navegation for the cabal configuration. Result maps name fields
 * as a screen prefix, a field name and, for repeated rows, a 1-based row index.
 */
package coop.bancocredicoop.service.core.tn3270.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.eNetwork.ECL.StandInHost;

import coop.bancocredicoop.common.exception.ServiceException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * Each operation of the card system's navigator, from new Navegation("cabal") (serviceManager.xml)
 * to its result, on the stand-in host with the screens of /tn3270 and the scripts of
 * /bundle/cabal.
 */
public class NavegationTest {

	static {
		// the two screen loggers write at debug level
		System.setProperty("org.slf4j.simpleLogger.log." + TN3270ScreenLogger.class.getName(), "debug");
		System.setProperty("org.slf4j.simpleLogger.log." + Log4JScreenLogger.class.getName(), "debug");
	}

	/**
	 * Replaced by every helper call, so assertions on keys always see the host of the latest
	 * navigator built.
	 */
	private StandInHost host;

	/** These screens one after the other: files of /tn3270 by name, or screens written out ("== ..."). */
	private static String screens(String... parts) throws Exception {
		// A part starting with == is used as written; any other part names a /tn3270 resource read
		// as UTF-8, and a missing resource fails because getResourceAsStream returns null.
		StringBuilder text = new StringBuilder();
		for (String part : parts) {
			text.append(part.startsWith("==") ? part : new String(NavegationTest.class.getResourceAsStream("/tn3270/" + part + ".txt").readAllBytes(), StandardCharsets.UTF_8));
		}
		return text.toString();
	}

	/** A navigator, logging no screens, on a host that shows the login screens and then these. */
	private Navegation navegation(String... screens) throws Exception {
		// Prepends the login screens to the given ones.
		return navegationOn(screens("login") + screens(screens));
	}

	private Navegation navegationOn(String screens) throws Exception {
		// Port 23, a reply delay of 0 and the screen text;
		// logsInOnTheConfiguredLuOnceTheHostAnswers passes 200 here to delay the answer.
		host = StandInHost.start("127.0.0.1", 23, 0, screens);
		Navegation navegation = new Navegation("cabal");
		// NullScreenLogger keeps screens out of System.err, which screenLoggers relies on for its
		// silent case.
		navegation.setScreenLogger(new NullScreenLogger());
		return navegation;
	}

	private static String trim(Object value) {
		// Screen fields come back padded with spaces, so most assertions compare trimmed text.
		return value.toString().trim();
	}

	@Test
	public void logsInOnTheConfiguredLuOnceTheHostAnswers() throws Exception {
		// the host answers 200 ms after the session starts: during the second and last wait allowed
		host = StandInHost.start("127.0.0.1", 23, 200, screens("login"));
		// cabalDosIntentos allows the second wait that the delayed answer needs. The keys show two
		// sign-on screens, each filled with a field, a tab, a second field and enter.
		assertTrue(new Navegation("cabalDosIntentos").login());
		assertEquals("LUCABAL1", host.getLu());
		assertEquals(Arrays.asList("firma[tab]", "clavef", "[enter]", "usuario[tab]", "claveu", "[enter]"), host.keys);
	}

	@Test
	public void aPersonsCards() throws Exception {
		// The typed key 101234567 shows type and number sent as one string: type 1, then 1234567
		// zero-padded to 8 digits as 01234567.
		assertEquals("0000012345", navegation("tarjetas").tieneTarjetaCabal("1", "1234567"));
		assertTrue(host.keys.contains("101234567"));
		// the document's two accounts on one full page; the first one's cards over two pages, the second one's on one full page (the one with cause 05 left out)
		assertEquals(Arrays.asList("5896570000000011 - PEREZ JUAN - TITULAR", "5896570000000037 - PEREZ ANA - ADICIONAL",
				"5896570000000029 - PEREZ JUAN - TITULAR"), navegation("tarjetas").getTarjetasCabal("1", "1234567"));
		assertEquals(Arrays.asList("6042010000000018"), navegation("debito").obtenerTarjetasDebito("1", "1234567"));
		// The limit class is read from the one inline screen.
		assertEquals("03", navegation("==\n1 2 LIMITES DE LA TARJETA\n6 20 03\n").obtenerClaseLimiteTarjetaDebito("6042010000000018"));
		// the titular card, on the fourth and last row of the page, has DNI.01234567: document type 1 (DNI) number 1234567
		assertTrue(navegation("componentes").isTitularPlastico("0000012345", 1L, "1234567"));
	}

	@Test
	public void anExpiredCardIsPassedOverWhateverTheDefaultLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// Parsing the due date under a US default must give the same answer; finally restores the
		// previous default so later tests are unaffected.
		Locale.setDefault(Locale.US);
		try {
			// the expired card before the titular one: its due date is compared to today's
			assertTrue(navegation("==\n1 2 COMPONENTES DE LA CUENTA\n6 2 5896570000000037  31/12/2020  00  ADICIONAL   DNI.02222222\n"
					+ "7 2 5896570000000011  31/12/2099  00  TITULAR     DNI.01234567\n").isTitularPlastico("0000012345", 1L, "1234567"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	/**
	 * The timeout turns an endless paging loop into a failure instead of a hang.
	 */
	@Test(timeout = 10000)
	public void pagingStopsAtThePageLimitWhenTheEndOfListNeverShows() throws Exception {
		// no end of list: the same page of a document's cards, of an account's cards, of the debit cards (asked for again
		// each round: 20 of them) and of a statement's movements
		String cuenta = "==\n1 2 TARJETAS POR DOCUMENTO\n6 2 0000012345  5896570000000011  00  31/12/2099\n22 2 FIN DE LISTA\n"
				+ "==\n1 2 DATOS GENERALES DE LA TARJETA\n5 20 TITULAR\n==\n1 2 TARJETAS DE LA CUENTA\n";
		// resumen passes the statement list and detail, then ends on a movements page saying HAY
		// MAS PANTALLAS, so paging never meets an end.
		String resumen = "==\n1 2 RESUMENES DE LA CUENTA\n==\n1 2 DETALLE DEL RESUMEN\n==\n1 2 MOVIMIENTOS DEL RESUMEN\n20 2 HAY MAS PANTALLAS\n";
		for (ThrowingRunnable paging : Arrays.<ThrowingRunnable>asList(() -> navegation("==\n1 2 TARJETAS POR DOCUMENTO\n").tieneTarjetaCabal("1", "1234567"),
				() -> navegation(cuenta).getTarjetasCabal("1", "1234567"), () -> navegation("==\n1 2 TARJETAS DE DEBITO\n".repeat(20)).obtenerTarjetasDebito("1", "1234567"),
				() -> navegation(resumen).getDetalleResumen("0000012345", "1"))) {
			// Each runnable builds its own host and navigator, and each must stop with a
			// ServiceException naming the limit of 20 screens.
			assertEquals("Se llego al maximo de pantallas de espera [20]", assertThrows(ServiceException.class, paging).getMessage());
		}
	}

	@Test
	public void accountStatementsAndData() throws Exception {
		// a new card: its first statement's due date is read from the emitted statement
		Map disponibles = navegation("componentes", "disponibles").getDisponiblesResumen("0000012345", 1L, "1234567");
		// Keys run P1 to P5 by screen; the 1 suffix marks the first repeated row.
		assertEquals(Boolean.TRUE, disponibles.get("P1.TITULAR"));
		assertEquals("07/08/2025", disponibles.get("P3.FECHAVTO.1"));
		assertEquals("250.000,00", trim(disponibles.get("P4.DISPONIBLE.1")));

		// The result nests maps: Detalle for the summary, Pantalla1 to PantallaN for the pages
		// counted in CantPantallas, and Tarjetas for the cards.
		Map detalle = navegation("resumen").getDetalleResumen("0000012345", "2");
		assertTrue(host.keys.contains("[tab]s"));
		assertEquals("15.000,00", trim(((Map) detalle.get("Detalle")).get("P4.SALDO")));
		assertEquals("3", detalle.get("CantPantallas"));
		assertTrue(trim(((Map) detalle.get("Pantalla3")).get("P5.FILA.1")).startsWith("20/07 FARMACIA"));
		assertEquals("5896570000000011", ((Map) detalle.get("Tarjetas")).get("P1.NROTARJETA.1"));

		// two pages of 15 rows: the second page's first row is row 16
		Map estadisticas = navegation("estadisticas").getEstadisticasDetail("0000012345");
		// OCCURS counts rows across both pages: 15 plus 15 gives 30.
		assertEquals("30", estadisticas.get("P3.OCCURS"));
		assertEquals("02/2025", estadisticas.get("P3.PERIODO.16"));
		assertEquals("100.000,00", trim(estadisticas.get("P3.PAGOS.16")));

		// an account whose cause is 01: no statements, availability or statistics
		Map restringida = navegation("componentes", "==\n1 2 DISPONIBLES Y RESUMENES\n4 2 CAUSA     01\n8 14 07/08/2025\n14 26 250.000,00\n").getDisponiblesResumen("0000012345", 1L, "1234567");
		// Cause 01 must leave the map empty of rows: OCCURS 0, and the amount on the inline screen
		// is not copied.
		assertEquals("0", restringida.get("P3.OCCURS"));
		assertNull(restringida.get("P4.DISPONIBLE.1"));
		// The same rule for statistics: cause 01 in the header leaves the period row unread.
		restringida = navegation("==\n1 2 ESTADISTICAS DE LA CUENTA\n3 12 01\n6 2 01/2025\n20 2 FIN DE LISTA\n").getEstadisticasDetail("0000012345");
		assertEquals("0", restringida.get("P3.OCCURS"));
		assertNull(restringida.get("P3.PERIODO.1"));

		Map movimientos = navegation("movimientos").getCardMovements("0000012345");
		assertEquals("LIBRERIA", trim(movimientos.get("P1.DESCRIPCION.3")));
		assertEquals("ESTACION DE SERVICIO", trim(movimientos.get("P2.COMERCIO.2")));
		// P3.ERROR keeps the host's end-of-list text, compared untrimmed.
		assertEquals("FIN DE LISTA", movimientos.get("P3.ERROR"));
		assertEquals("PEREZ JUAN", trim(movimientos.get("P4.TITULAR")));
		assertEquals("15.000,00", trim(movimientos.get("P5.SALDO")));

		Map adherente = navegation("adherente").getDatosAdherente("0000012345");
		assertEquals("ACTIVO", adherente.get("estado"));
		assertEquals("PEREZ JUAN", adherente.get("nombre"));

		// The dates are typed exactly as given; the result is copied to a list so its second
		// element can be indexed.
		List<Map> debitos = new ArrayList<Map>(navegation("debitos").getDebitosAutomaticos("0000012345", "01/07/2025", "31/07/2025"));
		assertTrue(host.keys.containsAll(Arrays.asList("01/07/2025", "31/07/2025")));
		assertEquals(2, debitos.size());
		assertEquals("TELEFONICA", debitos.get(1).get("nombreComercio"));
		assertEquals("4.500,00", debitos.get(1).get("importe"));
		// The card is reported by only the last six digits of its number.
		assertEquals("000011", debitos.get(1).get("tarjeta"));
	}

	@Test
	public void companyAccountsAreReadThroughTheCompanysName() throws Exception {
		// no card under the account's number: its card is looked up by the name cut to 22, then 21 characters
		Map disponibles = navegation("empresa").getDisponiblesResumen("0000054321", 1L, "1234567");
		// The keys also show the card number typed after the name searches.
		assertTrue(host.keys.containsAll(Arrays.asList("CONSTRUCTORA DEL LITOR", "CONSTRUCTORA DEL LITO", "5896570000000052")));
		assertEquals(Boolean.FALSE, disponibles.get("P1.TITULAR"));
		assertEquals("900.000,00", trim(disponibles.get("P4.DISPONIBLE.1")));

		Map movimientos = navegation("movimientos_empresa").getCardMovements("0000054321");
		assertEquals("FIN DE LISTA", movimientos.get("P2.ERROR"));
		assertEquals("AHORA 6", trim(movimientos.get("P3.PLAN.2")));
		// Compared without trim, so the name must come back with no padding.
		assertEquals("CONSTRUCTORA DEL LITORAL SA", movimientos.get("P4.TITULAR"));
		assertEquals("CUENTA EMPRESA", trim(movimientos.get("P4.ESTADO")));
		assertEquals("120.000,00", trim(movimientos.get("P5.SALDO")));
	}

	@Test
	public void prepaidCard() throws Exception {
		assertEquals("1.234,56", trim(navegation("==\n1 2 SALDO CABAL MULTIPLE\n6 20 1.234,56\n").getSaldoTarjetaCabalMultiple("5046200000000017").get("P1.SALDO")));
		// With no balance on the screen P1.SALDO defaults to 0,00, with no padding.
		assertEquals("0,00", navegation("==\n1 2 SALDO CABAL MULTIPLE\n").getSaldoTarjetaCabalMultiple("5046200000000017").get("P1.SALDO"));

		// the debits over two pages, then a full page of loads (62 is a download); those of June are left out
		Collection movimientos = navegation("multiple").getMovimientosTarjetaCabalMultiple("5046200000000017", "01/07/2025", "31/07/2025");
		// Each movement becomes date, description, operation number, debit, credit and denied
		// joined by |. Loads have an empty denied field, and the download shows its amount as a
		// debit.
		List<String> read = new ArrayList<String>();
		for (Object movimiento : movimientos) {
			Map m = (Map) movimiento;
			read.add(m.get("fecha") + "|" + m.get("descripcion") + "|" + m.get("nroOperacion") + "|" + m.get("debito") + "|" + m.get("credito") + "|" + m.get("denegado"));
		}
		assertEquals(Arrays.asList("02/07/2025|COMPRA SUPER|00001234|1.000,00||NO", "03/07/2025|COMPRA KIOSCO|00001235|500,00||SI",
				"20/07/2025|COMPRA FARMACIA|00001240|700,00||NO", "25/07/2025|COMPRA CINE|00001250|900,00||SI",
				"05/07/2025|DEPOSITO|00002001||5.000,00|", "06/07/2025|DESCARGA|00002002|200,00||", "10/07/2025|DEPOSITO|00002003||2.500,00|"), read);
	}

	@Test
	public void merchants() throws Exception {
		// the 101 sold 5 days ago, the 102 more than 90 days ago
		String hace5Dias = new SimpleDateFormat("dd/MM/yy").format(new Date(System.currentTimeMillis() - 5 * 24 * 3600 * 1000L));
		Map comercios = navegationOn(screens("login", "comercios").replace("HACE5DIA", hace5Dias)).getVisionComercios("30712345678");
		assertTrue(host.keys.containsAll(Arrays.asList("S", "[tab]S")));
		// One row only: merchant 102 is filtered out by its last sale date.
		assertEquals("1", comercios.get("P1.OCCURS"));
		assertEquals("00000000101", comercios.get("P1.NROCOMERCIO.1"));
		assertEquals("LA UNO", trim(comercios.get("P1.NOMBREFAN.1")));

		Map datos = navegation("comercio").getVisionComerciosDatos("30712345678", "101");
		// The merchant number is typed zero-padded to 11 digits: 101 becomes 00000000101.
		assertTrue(host.keys.contains("00000000101"));
		assertEquals("AV. CORRIENTES 1234", trim(datos.get("P2.DOMICILIO")));

		Map cupones = navegation("cupones").getVisionDetalles("101", "Cupones", "P1");
		assertEquals("2", cupones.get("CantPantallas"));
		assertEquals("2.500,00", trim(((Map) cupones.get("Pantalla2")).get("P1.IMPORTE.1")));
		Map liquidaciones = navegation("==\n1 2 LIQUIDACIONES DEL COMERCIO\n22 2 N00M04 - NO HAY LIQUIDACIONES PARA EL COMERCIO\n").getVisionDetalles("101", "Liquidaciones", "P1");
		// A no-settlements message must give CantPantallas 0 rather than an exception.
		assertEquals("0", liquidaciones.get("CantPantallas"));

		// two pages of the settlement, then its detail by product as the third
		Map liquidacion = navegation("liquidacion").getVisionDetalleLiquidaciones("101", "555");
		assertEquals("3", liquidacion.get("CantPantallas"));
		assertEquals("-2.000,00", trim(((Map) liquidacion.get("Pantalla2")).get("P5.IMPORTE.1")));
		assertEquals("CABAL DEBITO", trim(((Map) liquidacion.get("Pantalla3")).get("P6.PRODUCTO.2")));
	}

	@Test
	public void chequeDeposits() throws Exception {
		// 3 cheques for $1.500,00: the second page's last accumulated amount reaches the total
		Map resumen = navegationOn(screens("ddcp")).getResumen(null, null, "P1", "ddcp", "123", "01", "4567890");
		// P1 holds the totals; P2's rows carry the running sum, whose third row equals the total
		// with a $ sign.
		assertEquals("1.500,00", resumen.get("P1.TOTAL"));
		assertEquals("3", resumen.get("P1.CANTCHEQUES"));
		assertEquals("4", resumen.get("P2.OCCURS"));
		assertEquals("$1.500,00", trim(resumen.get("P2.ACUMULADO.3")));
	}

	@Test
	public void screenLoggers() throws Exception {
		// Screen lines padded to 80 characters, as the default logger prints them.
		String cabal = String.format("%-80s", " CABAL CDR"), menu = String.format("%-80s", " MENU PRINCIPAL");
		PrintStream err = System.err;
		ByteArrayOutputStream tn3270 = new ByteArrayOutputStream(), log4j = new ByteArrayOutputStream(), none = new ByteArrayOutputStream();
		try {
			// TN3270ScreenLogger, the default: every screen read, 80 characters a line
			System.setErr(new PrintStream(tn3270, true));
			host = StandInHost.start("127.0.0.1", 23, 0, screens("login"));
			// No setScreenLogger call, so the navigator's default logger is the one exercised.
			new Navegation("cabal").login();
			// Log4JScreenLogger: only the screens that hold SEND, the application's login screen here
			System.setErr(new PrintStream(log4j, true));
			Navegation navegation = navegationOn(screens("login"));
			navegation.setScreenLogger(new Log4JScreenLogger());
			navegation.login();
			System.setErr(new PrintStream(none, true));
			navegationOn(screens("login")).login();
		} finally {
			// Restores the real stream even when a login throws.
			System.setErr(err);
		}
		// The default logger ends each padded line with a newline; the Log4J one logs the login
		// screen but not the main menu.
		assertTrue(tn3270.toString().contains(cabal + "\n") && tn3270.toString().contains(menu + "\n"));
		assertTrue(log4j.toString().contains(cabal) && !log4j.toString().contains(menu));
		assertFalse(none.toString().contains(cabal) || none.toString().contains(menu));
	}
}
