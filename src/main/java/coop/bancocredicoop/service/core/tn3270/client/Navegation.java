/*
 * Runs screen-by-screen queries against a TN3270 host session, driven by key=value scripts read
 * from properties resources. create() parses a script into parallel key and value arrays, and
 * doUntil() replays its steps up to a target screen through execute(). execute() sends keys, waits
 * for text and copies fixed screen regions into a map keyed SCREEN.FIELD or SCREEN.FIELD.row. The
 * public queries log in with getLogin(), page through results by merging pages with continueMap()
 * or storing them as PantallaN, then filter and reshape rows. Configuration is a static field
 * shared by all instances; script arrays, counters and offsets are per instance, are replaced by
 * each create(), and create() must run before doUntil().
 */
package coop.bancocredicoop.service.core.tn3270.client;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.common.text.StringUtils;
import coop.bancocredicoop.common.util.DateUtils;
import coop.bancocredicoop.common.util.Utils;
import coop.bancocredicoop.common.util.collections.CollectionFactory;
import coop.bancocredicoop.service.core.tn3270.config.CabalConfiguration;
import coop.bancocredicoop.service.load.ServiceProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description : Este espacio ofrece la funcionalidad para navegar por las
 * pantallas en Cabal.
 *
 */

public class Navegation {

    private static Logger logger = LoggerFactory.getLogger(Navegation.class.getName());

    /**
     * Text the host shows on the last page of a list. Paging loops stop when a status field starts
     * with it, and some loops write it into the map themselves to force an exit.
     */
    private static final String END_OF_LIST = "FIN DE LISTA";

    /**
     * Stream of the script resource that create() is reading. It is reopened for the second pass
     * and closed by close() once parsing ends.
     */
    private InputStream input = null;

    /**
     * Upper-cased step keys of the loaded script, each starting with a screen prefix such as P1;
     * sValue holds the matching value at the same index.
     */
    private String[] sKey = null;

    /**
     * Trimmed step values, empty when the script line had no '='. A leading '$' makes execute()
     * take the value from the parameters map instead.
     */
    private String[] sValue = null;

    /**
     * Number of steps in the loaded script: its lines less the comment and blank ones.
     */
    private int steps = 0;

    /**
     * Row where the current ITERATE block starts. Row numbers written to the output are counted
     * from it, so the block's first row is 1.
     */
    private int iterateStart = 0;

    /**
     * Last row of the current ITERATE block, set each time its END step runs.
     */
    private int iterateEnd = 0;

    /**
     * Screen row being read in the current ITERATE block. Each END step advances it, and it gives
     * both the screen offset and the output row number.
     */
    private int iterateIndex = 0;

    /**
     * Script index of the ITERATE.START step. END returns it so that doUntil() jumps back and
     * resumes at the step just after START.
     */
    private int repeat = 0;

    /**
     * Screen offset of the last GET or ITERATE.GET; ITERATE.SET stores it under a row field.
     */
    private int lastPos = 0;

    /**
     * Number of screens to scroll, as set by a NEXT.SCREEN step; NEXT.DO only logs it.
     */
    private int scroll = 0;

    /**
     * obtenerTarjetasDebito(Map) keeps a debit card number only when its first four characters
     * equal this value.
     */
    public static final String TARJETA_PREFIJO_VALIDO = "6042";

    /**
     * Character offset into the flat screen text. pasarXLineas() builds it up in whole rows, and
     * callers reset it to 0 before each read.
     */
    private int acumuladorCaracteres;

    /**
     * Grows together with acumuladorCaracteres in pasarXLineas() but is not reset there.
     */
    private int acumuladorCaracteresAtravesPantallas;

    /**
     * Static, so every instance reads the configuration loaded by the last public constructor
     * call, including helper instances built with the private constructor.
     */
    private static CabalConfiguration cabalConfiguration = null;

    /**
     * Aqui se guarda la conexion del host para que sirva para todas las
     * operaciones
     */
    private Connection con = null;

    /**
     * Handed to the ConnectionImpl built by the one-argument constructor, and forwarded to it
     * again by setScreenLogger().
     */
    private ScreenLogger screenLogger = new TN3270ScreenLogger();

    /**
     * Page cap. checkMaxScreenIteration() throws when a counter reaches it and getVisionDetalles()
     * forces an exit at it, so a capped loop whose counter starts at 1 reads at most 19 pages.
     */
    private static final int MAX_ITERACION_PANTALLAS = 20;

    /**
     * Constructor Default
     */
    private Navegation() {

    }

    /**
     * Constructor con una conexion existente
     *
     * @param configurationName
     *            Nombre de configuracion
     * @param con
     *            Ya exitente
     * @throws ServiceException
     */
    public Navegation(String configurationName, Connection con) throws ServiceException {
        // Sets the static configuration before con is stored, so later timeouts and the script
        // bundle come from this configuration name.
        loadConfiguration(configurationName);
        this.con = con;
    }

    /**
     * Constructor con configuracion, cuando no se pasa una conexion existente
     * se crea una conexion nueva con los datos de configuracion
     *
     * @param configurationName
     *            Nombre de la configuracion
     * @throws ServiceException
     */
    public Navegation(String configurationName) throws ServiceException {
        loadConfiguration(configurationName);
        // Builds a new session from the configured server, port, LU name and dump flag, sharing
        // this instance's screen logger.
        this.con = new ConnectionImpl(cabalConfiguration.getServer(), cabalConfiguration.getPort(), cabalConfiguration.getLuName(), cabalConfiguration.dumpScreenToFile(), screenLogger);
    }

    private void loadConfiguration(String configurationName) throws ServiceException {
        // The looked-up service is cast, so the name must resolve to a CabalConfiguration. It
        // replaces the configuration seen by every instance.
        cabalConfiguration = (CabalConfiguration) ServiceProvider.getInstance().lookupService(configurationName);
    }

    /**
     * Loads bundle + type + ".properties" in two passes over the resource: the first counts lines
     * to size the arrays, the second fills sKey and sValue. A missing resource in either pass
     * raises a ServiceException naming the file. Because it replaces this instance's arrays and
     * steps, any method that navigates through another script on this instance discards the script
     * loaded before.
     */
    private void create(String type) throws ServiceException {
        String resourceName = cabalConfiguration.getBundle() + type + ".properties";
        logger.info("", "we're searching for " + resourceName);
        input = getClass().getResourceAsStream(resourceName);
        if (input == null)
            throw ExceptionFactory.createServiceException("No se encuentra el archivo [" + type + ".properties]");
        BufferedReader in = new BufferedReader(new InputStreamReader(input));
        input.mark(999999);
        String line;
        // Counts every line, comment and blank ones included, so the arrays can be longer than the
        // number of parsed steps.
        steps = 0;
        do {
            try {
                line = in.readLine();
            } catch (IOException ex) {
                // A read error ends counting early, and the arrays are then sized to the lines
                // read so far.
                break;
            }
            if (line == null)
                break;
            steps++;
        } while (true);
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        input = null;
        // The resource is opened again because the first reader was closed after counting.
        input = getClass().getResourceAsStream(resourceName);
        if (input == null)
            throw ExceptionFactory.createServiceException("No se encuentra el archivo [" + type + ".properties]");
        BufferedReader inp = new BufferedReader(new InputStreamReader(input));

        sKey = new String[steps];
        sValue = new String[steps];
        int i = 0;
        try {
            do {
                line = inp.readLine();
                if (line == null)
                    break;

                // Blank lines and lines whose first non-blank character is '#' are skipped and
                // take no array slot.
                if (line.trim().length() == 0 || line.trim().charAt(0) == '#')
                    continue;

                // Splits at the first '=' only, so a value may itself contain '='. For example
                // "p1.get.nombre = 3.10.20" gives key P1.GET.NOMBRE and value 3.10.20.
                int pos = line.indexOf("=");
                if (pos == -1) {
                    // A line without '=' becomes a key with an empty value.
                    sKey[i] = line.substring(0).trim().toUpperCase();
                    sValue[i] = "";
                } else {
                    sKey[i] = line.substring(0, pos).trim().toUpperCase();
                    sValue[i] = line.substring(pos + 1).trim();
                }
                i++;
            } while (true);
        } catch (IOException ex) {
        }
        // Narrows steps to the entries actually parsed, so doUntil() never reads the empty tail of
        // the arrays.
        steps = i;

        // Closes the second stream through the input field.
        close();
        try {
            inp.close();
        } catch (IOException ex) {
        }

    }


    /**
     * Pages through the accounts-by-document listing and merges each page's rows into one map,
     * then keeps the accounts that confirmarDatosTarjeta() accepts. The first page uses the base
     * script and later pages the _next script, both with the base script's timeout.
     */
    private List getCuentas(Connection con, String tipoDoc, String nroDoc) throws ServiceException {

        Map vuelta = null;
        List result = null;
        // The number is left-padded to 8 digits, so "1234567" is sent as "01234567" after the type
        // code.
        nroDoc = StringUtils.leftPad(nroDoc, 8, '0');
        Map parameters = CollectionFactory.createMap();
        parameters.put("TIPOYNRODOC", tipoDoc + nroDoc);
        boolean firstIteration = true;
        String msg = "getting screen \" CONSULTA DE TARJETAS POR DOCUMENTO\"";
        int indicePantallas = 1;
        do {
            create(firstIteration ? "tarjetaTitular_getTarjetasHabilitadas" : "tarjetaTitular_getTarjetasHabilitadas_next");
            // continueMap() numbers this page's rows after those already held and overwrites
            // P1.ERROR with the newest page's value, which the loop condition reads.
            vuelta = continueMap(doUntil(con, "P1", parameters, getTimeout("tarjetaTitular_getTarjetasHabilitadas"), "tarjetaTitular_getTarjetasHabilitadas" + indicePantallas), vuelta, "P1");
            logger.info("", msg);
            firstIteration = false;
            indicePantallas++;
            // The counter starts at 1 and is raised before the check, so the 19th page makes it 20
            // and throws.
            checkMaxScreenIteration(indicePantallas);
        } while (!vuelta.get("P1.ERROR").toString().trim().startsWith(END_OF_LIST));
        logger.info("", "Confirmando datos de titular. Nro Doc=" + nroDoc);
        result = confirmarDatosTarjeta(vuelta, con);
        return result;
    }

    /**
     * Returns the first qualifying account number for the document, or null when none qualifies or
     * the login step reports failure. The connection is closed in every case.
     */
    public String tieneTarjetaCabal(String tipoDoc, String nroDoc) throws ServiceException {
        Map vuelta = null;
        String msg = "trying to log in the terminal";
        List result = CollectionFactory.createList();
        Connection con = getConnection();
        try {
            if (getLogin(con, "login_cdr")) {
                result = getCuentas(con, tipoDoc, nroDoc);
            } else {
                logger.error(msg);
            }
        } finally {
            con.close();
        }
        if (!result.isEmpty())
            return (String) result.iterator().next();
        else
            return null;
    }

    /**
     * Returns null when the login step reports failure; otherwise returns the records parsed by
     * parsearDebitosAutomaticos() for the date range.
     */
    public Collection getDebitosAutomaticos(String accountNumber, String fechaDesde, String fechaHasta) throws ServiceException {
        Collection col = null;
        Connection con = getConnection();
        try {
            if (con != null) {
                if (getLogin(con, "login_cdr")) {
                    col = parsearDebitosAutomaticos(con, accountNumber, fechaDesde, fechaHasta);
                    logger.info("", " *-* Data Obtained *-*");
                }
            }
        } finally {
            con.close();
        }
        return col;
    }

    /**
     * Collects the pages of a merchant detail screen into a map of Pantalla1..n plus
     * CantPantallas. When a page reports no coupons or no settlements, CantPantallas is set to "0"
     * and the loop ends. Any failure is logged and rethrown as a ServiceException, and the
     * connection is closed in every case.
     */
    public Map getVisionDetalles(String comercio, String detalle, String pantalla) throws ServiceException {

        final boolean DEBUG = true;
        Map h = new Hashtable();
        Map h1 = new Hashtable();
        Map vuelta = new Hashtable();

        Connection con = getConnection();
        try {
            if (getLogin(con, "login_cdr")) {
                // Pads the merchant number with leading zeros to the configured length; with
                // length 10, "123" becomes "0000000123".
                while (comercio.length() < cabalConfiguration.getMaxLongitudComercio()) {
                    comercio = "0" + comercio;
                }
                h.put("COMERCIO", comercio);
                Navegation datos = null;
                boolean iterate = false;
                int i = 1;
                int p = 1;
                do {
                    // Each page is read by a new helper instance, which shares the static
                    // configuration and the caller's connection.
                    datos = new Navegation();
                    // The first page uses visionCabal_<detalle> and later pages use
                    // visionCabal_<detalle>Iterate.
                    datos.create("visionCabal_" + detalle + (iterate ? "Iterate" : ""));
                    vuelta = datos.doUntil(con, pantalla, h, getTimeout("visionCabal"), "visionCabal");

                    // Si comercio sin cupones o no hay liquidaciones
                    String textoFinal = vuelta.get(pantalla + ".FINAL").toString();
                    // The coupons message is looked for in the trimmed text, but the settlements
                    // message only from the tenth character of FINAL onward.
                    if (StringUtils.trimToEmpty(textoFinal).startsWith("COMERCIO SIN CUPONES") || textoFinal.substring(9).startsWith("NO HAY LIQUIDACIONES")) {
                        h1.put("CantPantallas", "0");
                        break;
                    }

                    h1.put("CantPantallas", String.valueOf(i));
                    h1.put("Pantalla" + i, vuelta);
                    i++;
                    iterate = true;
                    if (DEBUG)
                        logger.debug("Iterating loop " + p++);
                    con.checkSistemaInterrumpido();

                    // p starts at 1 and is raised in the debug log above, so after the 19th page
                    // it equals 20 and the forced end marker stops the loop.
                    if (p == MAX_ITERACION_PANTALLAS) {
                        // replaces FIN DE LISTA to exit the loop
                        vuelta.put(pantalla + ".FINAL", END_OF_LIST);
                    }
                } while (!vuelta.get(pantalla + ".FINAL").toString().trim().startsWith(END_OF_LIST));
            }
        } catch (Exception e) {
            logger.error("error ", e);
            throw ExceptionFactory.createServiceException(e.getMessage(), e);
        } finally {
            con.close();
        }
        logger.info("", h1);
        return h1;
    }

    /**
     * Reads three paged listings into one map under the prefixes P1 (movements), P2
     * (authorizations) and P3 (plans), then adds the account data screens. Returns null when the
     * login step reports failure.
     */
    public Map getCardMovements(String nroCuenta) throws ServiceException {

        String msg = "trying to get the connection object";
        Connection con = getConnection();
        Map vuelta = null;
        msg = "trying to log in the terminal";
        try {
            if (getLogin(con, "login_cdr")) {
                Map parameters = CollectionFactory.createMap();
                parameters.put("NROCUENTA", nroCuenta);
                boolean firstIteration = true;
                msg = "getting screen \"movimientos pendientes\"";
                int p = 1;
                do {
                    create(firstIteration ? "consultar_movimientos" : "consultar_movimientos_Next");
                    // The page counter and the first-page flag only form the label passed on to
                    // the connection calls.
                    vuelta = continueMap(doUntil(con, "P1", parameters, getTimeout("consultar_movimientos"), "getCardMovements" + p + "_" + firstIteration), vuelta, "P1");
                    // si produce error es un caso especial.
                    if (!vuelta.get("P1.ERROR").toString().trim().equals("") && vuelta.get("P1.ERROR")
                                                                                      .toString()
                                                                                      .trim()
                                                                                      .startsWith("N")) {
                        logger.info("", msg);
                        // Any non-blank P1 status starting with "N" aborts the whole query, with
                        // that text as the message.
                        throw ExceptionFactory.createServiceException(vuelta.get("P1.ERROR").toString());
                    }
                    logger.info("", msg);
                    firstIteration = false;
                    p++;
                    checkMaxScreenIteration(p);
                } while (!vuelta.get("P1.ERROR").toString().trim().startsWith(END_OF_LIST));

                // The P2 and P3 loops have no page counter; they end only when the status starts
                // with the end marker.
                msg = "getting screen \"autorizaciones pendientes\"";
                firstIteration = true;
                do {
                    create(firstIteration ? "consultar_autorizaciones" : "consultar_autorizaciones_next");
                    // On the first P2 page vuelta holds no P2.OCCURS, so continueMap() starts P2
                    // rows at 1 while keeping the P1 entries in the same map.
                    vuelta = continueMap(doUntil(con, "P2", parameters, getTimeout("consultar_autorizaciones"), "getCardMovements"), vuelta, "P2");
                    // si produce error es un caso especial
                    if (!vuelta.get("P2.ERROR").toString().trim().equals("")) {
                        if (vuelta.get("P2.ERROR").toString().trim().startsWith("N")) {
                            if (!vuelta.get("P2.ERROR").toString().trim().startsWith("NRO. DE CUENTA SIN AUTORIZACIONES")) {
                                throw ExceptionFactory.createServiceException(vuelta.get("P2.ERROR").toString());
                            } else {
                                // An account without authorizations is not an error here: the
                                // status is rewritten to the end marker so that the loop exits.
                                vuelta.put("P2.ERROR", END_OF_LIST);
                            }
                        }
                    }
                    logger.info("", msg);
                    firstIteration = false;
                } while (!vuelta.get("P2.ERROR").toString().trim().startsWith(END_OF_LIST));

                firstIteration = true;
                msg = "getting screen \"planes pendientes\"";
                do {
                    create(firstIteration ? "consultar_planes" : "consultar_planes_next");
                    vuelta = continueMap(doUntil(con, "P3", parameters, getTimeout("consultar_planes"), "getCardMovements"), vuelta, "P3");
                    // si produce error es un caso especial.
                    if (!vuelta.get("P3.ERROR").toString().trim().equals("") && vuelta.get("P3.ERROR")
                                                                                      .toString()
                                                                                      .trim()
                                                                                      .startsWith("N")) {
                        // Only messages starting with "NRO. DE CUENTA SIN" count as an empty list;
                        // any other "N" message aborts.
                        if (!vuelta.get("P3.ERROR").toString().trim().startsWith("NRO. DE CUENTA SIN")) {
                            logger.info("", msg);
                            throw ExceptionFactory.createServiceException(vuelta.get("P3.ERROR").toString());
                        } else {
                            vuelta.put("P3.ERROR", END_OF_LIST);
                        }
                    }
                    logger.info("", msg);
                    firstIteration = false;
                } while (!vuelta.get("P3.ERROR").toString().trim().startsWith(END_OF_LIST));

                create("consultar_movimientos_datos");

                // Runs the data script up to P5 and then reads P4.ESTADO from the result, so the
                // script must define P4 steps.
                Map middle = doUntil(con, "P5", parameters, getTimeout("consultar_movimientos_datos"), "getCardMovements");
                String name = "";
                // For company accounts, the P2 name is read first and passed as NOMBRE, and the
                // same script is replayed from its first step up to P5. The name and the P2 state
                // then replace P4.TITULAR and P4.ESTADO.
                if (middle.get("P4.ESTADO").toString().indexOf("CUENTA EMPRESA") != -1) {
                    create("consultar_movimientos_datos_Empresa");
                    middle = doUntil(con, "P2", parameters, getTimeout("consultar_movimientos_datos_Empresa"), "getCardMovements");
                    name = middle.get("P2.NOMBRE").toString().trim();
                    parameters.put("NOMBRE", name);
                    middle = doUntil(con, "P5", parameters, getTimeout("consultar_movimientos_datos_Empresa"), "getCardMovements");
                    middle.put("P4.TITULAR", name);
                    middle.put("P4.ESTADO", middle.get("P2.ESTADO"));
                }
                // addMap() copies the data screens into the accumulated listing map, so every
                // prefix ends up in one result.
                vuelta = addMap(middle, vuelta);

            } else {
                logger.error(msg);
            }
        } finally {
            con.close();
        }
        logger.info("", vuelta);
        return vuelta;
    }

    /**
     * Throws only on equality, so callers must raise the counter by one per page, starting below
     * the cap.
     */
    private void checkMaxScreenIteration(int p) throws ServiceException {
        if (p == MAX_ITERACION_PANTALLAS) {
            throw ExceptionFactory.createServiceException("Se llego al maximo de pantallas de espera [" + MAX_ITERACION_PANTALLAS + "]");

        }
    }

    /**
     * Reads a single merchant data screen up to P2 using the padded merchant number and the CUIT.
     * Any exception is logged and turns into a null result. When the login step reports failure,
     * the empty map created at the start is returned.
     */
    public Map getVisionComerciosDatos(String cuit, String comercio) throws ServiceException {

        final boolean DEBUG = true;
        Map h = new Hashtable();
        Map h1 = new Hashtable();
        Map vuelta = new Hashtable();

        Connection con = getConnection();
        try {
            if (getLogin(con, "login_cdr")) {
                while (comercio.length() < cabalConfiguration.getMaxLongitudComercio()) {
                    comercio = "0" + comercio;
                }
                h.put("COMERCIO", comercio);
                h.put("CUIT", cuit);
                logger.debug("cadena.length(): " + cuit.length());
                Navegation nav = null;
                {
                    nav = new Navegation();
                    nav.create("visionCabal_datosComercio");
                    vuelta = nav.doUntil(con, "P2", h, getTimeout("visionCabal_datosComercio"), "getVisionComerciosDatos");
                }

            }
        } catch (Exception e) {
            logger.error("Error ", e);
            return null;
        } finally {
            con.close();
        }
        logger.info("", "", vuelta);
        return vuelta;
    }

    /**
     * Lists the merchants of a CUIT page by page, fills each row's names through getNextScreen(),
     * and returns validate()'s filtered list. Any exception, including the check-digit error
     * thrown inside the loop, is caught below and the method returns null.
     */
    public Map getVisionComercios(String cuit) throws ServiceException {
        final boolean DEBUG = true;
        Map h = new Hashtable();
        Map h1 = new Hashtable();
        Map vuelta = new Hashtable();

        Connection con = getConnection();
        try {
            if (getLogin(con, "login_cdr")) {
                h.put("CUIT", cuit);
                vuelta = null;
                Navegation datos = null;
                boolean iterate = true;
                int i = 1;
                int indicePantallas = 1;
                do {
                    datos = new Navegation();
                    // The flag starts true, so the first page uses visionCabal and the following
                    // pages use visionCabal_Iterate.
                    datos.create((iterate ? "visionCabal" : "visionCabal_Iterate"));
                    vuelta = datos.doUntil(con, "P1", h, getTimeout("visionCabal"), "visionCabal");
                    // Row 15 of P1 carries the host status line. It is checked here for a
                    // check-digit error, and in the loop condition for the end marker or a
                    // not-found message.
                    if (vuelta.get("P1.FILA.15").toString().trim().startsWith("N00J05 - DIGIT")) {
                        throw ExceptionFactory.createServiceException("Digito Verificador de CUIT no valido");
                    }
                    // Adds NOMBRE, NOMBREFAN, ESTADO and MESSAGE to each listed merchant row
                    // before the page is stored.
                    getNextScreen(vuelta, con);

                    h1.put("Pantalla" + i, vuelta);
                    h1.put("CantPantallas", String.valueOf(i));
                    i++;
                    iterate = false;
                    checkMaxScreenIteration(++indicePantallas);
                } while (!(vuelta.get("P1.FILA.15").toString().trim().startsWith(END_OF_LIST)
                        || vuelta.get("P1.FILA.15").toString().trim().startsWith("N00N03 - NO EX")
                ));
                vuelta = null;
                // validate() flattens all stored pages into renumbered P1 rows with a single
                // P1.OCCURS.
                vuelta = validate(h1);
            }
        } catch (Exception e) {
            logger.error("Error ", e);
            return null;
        } finally {
            con.close();
        }
        logger.info("", vuelta);
        return vuelta;
    }

    /**
     * Reads the settlement pages for a merchant and settlement number as Pantalla1..n, then one
     * product page stored after them. Returns null when the settlement does not exist, the
     * function is rejected, or any exception occurs.
     */
    public Map getVisionDetalleLiquidaciones(String comercio, String liquidacion) throws ServiceException {
        final boolean DEBUG = true;
        Map h = new Hashtable();
        Map h1 = new Hashtable();
        Map vuelta = new Hashtable();
        Connection con = getConnection();
        try {
            if (getLogin(con, "login_cdr")) {
                while (comercio.length() < cabalConfiguration.getMaxLongitudComercio()) {
                    comercio = "0" + comercio;
                }
                h.put("COMERCIO", comercio);
                h.put("LIQUIDACION", liquidacion);
                vuelta = null;
                Navegation datos = null;
                boolean iterate = true;
                boolean liquidaciones = true;
                int i = 1;
                int indicePantallas = 1;
                // There is no page counter; the loop ends only on a FINAL starting with "ULTIMA
                // PANTALLA" or at one of the two breaks.
                do {
                    datos = new Navegation();
                    datos.create((iterate ? "visionCabal_DetalleLiquidaciones" : "visionCabal_DetalleLiquidaciones_Iterate"));
                    // This doUntil() variant puts the page number in front of the label given to
                    // the connection.
                    vuelta = datos.doUntil(con, "P5", h, getTimeout("visionCabal_DetalleLiquidaciones"), "visionCabal_DetalleLiquidaciones", i);
                    h1.put("Pantalla" + i, vuelta);
                    h1.put("CantPantallas", String.valueOf(i));
                    i++;
                    if (vuelta.get("P5.FINAL").toString().trim().indexOf("N00O03 - NO EXISTE LA LIQUIDACION") != -1) {
                        liquidaciones = false;
                        break;
                    }
                    if (vuelta.get("P5.FINAL").toString().trim().contains("FUNCION INVALIDA")) {
                        liquidaciones = false;
                        break;
                    }
                    iterate = false;
                    logger.debug("Pantalla " + i + " P5.FINAL: " + vuelta.get("P5.FINAL"));
                } while (!(vuelta.get("P5.FINAL").toString().trim().startsWith("ULTIMA PANTALLA")) || !liquidaciones);

                // Si no hay liquidaciones sale sin pedir el detalle de productos.
                if (!liquidaciones)
                    return null;

                vuelta = null;
                vuelta = h1;
                datos = new Navegation();
                datos.create("visionCabal_DetalleLiquidaciones_Producto");
                // i already points past the last settlement page, so with two pages the product
                // page becomes Pantalla3 and CantPantallas becomes "3".
                vuelta.put("Pantalla" + i, datos.doUntil(con, "P6", h, getTimeout("visionCabal_DetalleLiquidaciones_Producto"), "visionCabal_DetalleLiquidaciones_Producto"));
                vuelta.put("CantPantallas", String.valueOf(i));
            }
        } catch (Exception e) {
            logger.error("Error enviando el mensaje a TN3270", e);
            return null;
        } finally {
            con.close();
        }
        logger.info("", vuelta);

        return vuelta;
    }

    /**
     * Collects a card's debit rows, then its credit rows, into a list of maps built by the private
     * overload. An "N" status ends the debit listing quietly but aborts the credit listing. The
     * connection is closed before the credit rows are converted.
     */
    public Collection getMovimientosTarjetaCabalMultiple(String nroTarjeta, String fechaDesde, String fechaHasta) throws ServiceException {

        Connection con = getConnection();
        Collection result = CollectionFactory.createList();
        Map vuelta = null;
        String msg = "trying to log in the terminal";
        try {
            if (getLogin(con, "login_cdr")) {
                Map parameters = CollectionFactory.createMap();
                parameters.put("NROTARJETA", nroTarjeta);
                boolean firstIteration = true;

                msg = "getting screen \" Autorizaciones Cabal Multiple\"";
                do {
                    // Debit paging stops on the end marker or on any status starting with "N".
                    create((firstIteration ? "consulta_getDebitosTarjetaCabalMultiple" : "consulta_getDebitosTarjetaCabalMultiple_Next"));
                    vuelta = continueMap(doUntil(con, "P1", parameters, getTimeout("consulta_getDebitosTarjetaCabalMultiple"), "consulta_getDebitosTarjetaCabalMultiple"), vuelta, "P1");
                    logger.info("", msg);
                    firstIteration = false;
                } while (!((vuelta.get("P1.ERROR").toString().trim().startsWith(END_OF_LIST)) || vuelta.get("P1.ERROR").toString().trim().startsWith("N")));

                firstIteration = true;
                msg = "getting screen \" Acumulado de Cargas\"";
                // Debit rows are converted now because vuelta is reset for the credit pages.
                result = getMovimientosTarjetaCabalMultiple(vuelta, fechaDesde, fechaHasta, result);

                // With vuelta null, continueMap() numbers the credit rows from 1 again.
                vuelta = null;
                do {
                    create((firstIteration ? "consulta_getCreditosTarjetaCabalMultiple" : "consulta_getCreditosTarjetaCabalMultiple_Next"));
                    // First and later credit pages both use the _Next timeout.
                    vuelta = continueMap(doUntil(con, "P1", parameters, getTimeout("consulta_getCreditosTarjetaCabalMultiple_Next"), "consulta_getCreditosTarjetaCabalMultiple_Next"), vuelta, "P1");
                    // si produce error es un caso especial.
                    if (!vuelta.get("P1.ERROR").toString().trim().equals("") && vuelta.get("P1.ERROR")
                                                                                      .toString()
                                                                                      .trim()
                                                                                      .startsWith("N")) {
                        logger.info("", msg);
                        throw ExceptionFactory.createServiceException(vuelta.get("P1.ERROR").toString());
                    }
                    logger.info("", msg);
                    firstIteration = false;
                } while (!(vuelta.get("P1.ERROR").toString().trim().startsWith(END_OF_LIST)));
            } else {
                logger.error(msg);
            }
        } finally {
            con.close();
        }
        // Credit rows are appended to the same result. If the login step failed, vuelta is null
        // and the empty list comes back unchanged.
        return (getMovimientosTarjetaCabalMultiple(vuelta, fechaDesde, fechaHasta, result));
    }

    /**
     * Reaches the member screen by typing fixed menu keys and the account number, then cuts estado
     * and nombre from fixed columns of two screen rows. Any exception is logged and the map built
     * so far is returned.
     */
    public Map getDatosAdherente(String accountNumber) throws ServiceException {
        Connection con = getConnection();
        Map datos = CollectionFactory.createMap();
        try {
            if (getLogin(con, "login_cdr")) {
                con.SEND("01", cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());
                con.SEND("[enter]", cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());
                con.SEND("01", cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());
                con.SEND(accountNumber, cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());
                con.SEND("[enter]", cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());

                acumuladorCaracteres = 0;
                // Skipping five rows puts the read at the first character of the sixth row.
                pasarXLineas(con, 5, "5adherente"); // seteo el cursor de
                // caracter por caracter
                String registro = GETSTRING(con, acumuladorCaracteres, con.getScreenColSize("5adherente_1"), "getDatosAdherente", "estado");
                // Estado is taken from characters 52 to 64 of that row, trimmed.
                datos.put("estado", registro.substring(52, 65).trim());

                acumuladorCaracteres = 0;
                pasarXLineas(con, 6, "6adherente"); // seteo el cursor de
                // caracter por caracter
                registro = GETSTRING(con, acumuladorCaracteres, con.getScreenColSize("6adherente_1"), "getDatosAdherente", "nombre");
                // Nombre is everything from index 35 of the seventh row, trimmed.
                datos.put("nombre", registro.substring(35, registro.length()).trim());
                logger.info("", " *-* Data Obtained *-*");
            }
        } catch (Exception ex) {
            logger.info("", " *-* Unable To Get Login  *-*");
            logger.error("error", ex);
            return datos;
        } finally {
            con.close();
        }
        return datos;
    }

    /**
     * Finds the account's holder card and fetches its available-balance summary through
     * validarDatos(). P1.TITULAR tells whether the holder's document matched the given one.
     */
    public Map getDisponiblesResumen(String cuenta, Long idTipoDocAdh, String nroDocAdh) throws ServiceException {
        Navegation datos;
        final boolean DEBUG = true;
        Map h = CollectionFactory.createMap();
        Map vuelta = new Hashtable();
        Connection con = getConnection();
        try {
            if (getLogin(con, "login_cdr")) {
                h.put("CUENTA", cuenta);
                datos = new Navegation();
                datos.create("consulta_getTarjetas");
                StringBuffer tarjetaB = new StringBuffer();
                Map middle = datos.doUntil(con, "P1", h, getTimeout("consulta_getTarjetas"), "getDisponiblesResumen");
                // When the card list comes back blank, the account data screen is read; for
                // company accounts the card is then searched by holder name.
                if (containNullKeys(middle)) {
                    datos.create("consulta_datosCuentasTarjeta");
                    middle = datos.doUntil(con, "P1", h, getTimeout("consulta_datosCuentasTarjeta"), "consulta_datosCuentasTarjeta");
                    if (middle.get("P1.ESTADOCTA").toString().indexOf("CUENTA EMPRESA") != -1) {
                        String name = middle.get("P1.NOMBRE").toString().trim();
                        String componente = "TITULAR";
                        int length = name.length();
                        // Up to 11 attempts. A name longer than 22 characters is cut to 22 and
                        // shortened by one more character per attempt (22, 21, ... 12); a shorter
                        // name is sent whole each time. The loop stops at the first search that
                        // returns any non-blank field.
                        for (int i = 0; i <= 10; i++) {
                            if (length > 22) {
                                String copy = name.substring(0, 22);
                                h.put("NOMBRE", copy.substring(0, copy.length() - i));
                            } else {
                                h.put("NOMBRE", name);
                            }
                            h.put("NOMBREBLANK", "");
                            datos.create("consulta_cuentaTarjeta");
                            middle = datos.doUntil(con, "P1", h, getTimeout("consulta_cuentaTarjeta"), "consulta_cuentaTarjeta");
                            if (!containNullKeys(middle))
                                break;
                        }
                        // back_home is replayed after the name search, and row 1 is marked as the
                        // holder's card.
                        datos.create("back_home");
                        datos.doUntil(con, "P1", h, getTimeout("back_home"), "back_home");
                        middle.put("P1.COMPONENTE." + 1, componente);
                    }
                }
                // validateTarjetas() appends the first valid holder card to tarjetaB and reports
                // whether its document matches nroDocAdh.
                boolean titular = validateTarjetas(middle, tarjetaB, nroDocAdh, idTipoDocAdh);
                String tarjeta = tarjetaB.toString();
                datos.create("consulta_getDisponiblesResumenes");
                if (!tarjeta.equals("")) {
                    h.put("TARJETA", tarjeta);
                    Map temp = datos.doUntil(con, "P4", h, getTimeout("consulta_getDisponiblesResumenes"), "consulta_getDisponiblesResumenes");
                    String fechaVto = (String) temp.get("P3.FECHAVTO." + 1);
                    // A present but blank P3.FECHAVTO.1 triggers casoTarjetaNueva(), which may
                    // fill it from another screen.
                    if (fechaVto != null && fechaVto.trim().equals("")) {
                        casoTarjetaNueva(con, temp, cuenta);
                    }
                    vuelta = validarDatos(temp, titular);
                } else {
                    // Without a card, the summary script runs only to P3 with the default timeout,
                    // and both row counts are forced to "0".
                    vuelta = validarDatos(datos.doUntil(con, "P3", h, cabalConfiguration.getTimeOut(), "consulta_getDisponiblesResumenes"), titular);
                    vuelta.put("P3.OCCURS", "0");
                    vuelta.put("P4.OCCURS", "0");
                }
                vuelta.put("P1.TITULAR", new Boolean(titular));

            }
            logger.debug("~~~~~~~ creditCardMap = " + vuelta);
        } finally {
            con.close();
        }
        return vuelta;
    }

    /**
     * Pages through the statistics listing under prefix P3. Returns the single page, or, when more
     * than one page was read, one map whose rows buildMapToReturn() renumbers across pages.
     */
    public Map getEstadisticasDetail(String cuenta) throws ServiceException {
        Navegation datos;
        final boolean DEBUG = true;
        Map h = new Hashtable();
        Map h1 = new Hashtable();
        Map vuelta = null;
        boolean iterate = false;
        Connection con = getConnection();
        try {
            if (getLogin(con, "login_cdr")) {
                h.put("CUENTA", cuenta);
                datos = new Navegation();
                int i = 1;
                int indicePantallas = 1;
                do {
                    datos.create((iterate ? "consulta_getEstadisticasIterate" : "consulta_getEstadisticas"));
                    // Only the first page goes through validarDatos(); both branches use the
                    // Iterate script's timeout.
                    vuelta = (iterate ?
                            datos.doUntil(con, "P3", h, getTimeout("consulta_getEstadisticasIterate"), "getEstadisticasDetail" + indicePantallas + "Pantalla" + i + "_iterate" + iterate)
                            :
                            validarDatos(datos.doUntil(con, "P3", h, getTimeout("consulta_getEstadisticasIterate"), "getEstadisticasDetailP3" + indicePantallas + "Pantalla" + i + "_iterate" + iterate), true));

                    // The no-records message, or validarDatos' restricted map of an account that
                    // fails its checks, ends the listing. That page is returned with OCCURS set to
                    // the number of pages read before it, "0" on the first page.
                    if (vuelta.get("P3.LASTROW.15") == null || vuelta.get("P3.LASTROW.15").toString().trim().startsWith("NRO. DE CUENTA SIN REGISTROS ACUMULADOS")) {
                        h1 = vuelta;
                        h1.put("P3.OCCURS", String.valueOf(i - 1));
                        break;
                    }
                    h1.put("Pantalla" + i, vuelta);
                    h1.put("CantPantallas", String.valueOf(i++));
                    iterate = true;
                    checkMaxScreenIteration(++indicePantallas);
                } while (!vuelta.get("P3.LASTROW.15").toString().trim().startsWith(END_OF_LIST));

                vuelta = null;
                // When i is still 1, the result is the no-records page itself.
                vuelta = i > 1 ? buildMapToReturn(h1) : h1;
            }
            logger.info("", vuelta);
        } finally {
            con.close();
        }
        return vuelta;
    }

    /**
     * Reads a card's balance screen up to P1, turning a blank P1.SALDO into "0,00". Failures are
     * wrapped in a ServiceException.
     */
    public Map getSaldoTarjetaCabalMultiple(String nroTarjeta) throws ServiceException {

        Navegation datos = null;
        final boolean DEBUG = true;
        Map h = CollectionFactory.createMap();
        Connection con = getConnection();
        Map result = CollectionFactory.createMap();
        try {

            if (getLogin(con, "login_cdr")) {
                h.put("NROTARJETA", nroTarjeta);
                datos = new Navegation();
                datos.create("consulta_getSaldoTarjetaCabalMultiple");
                result = datos.doUntil(con, "P1", h, getTimeout("consulta_getSaldoTarjetaCabalMultiple"), "consulta_getSaldoTarjetaCabalMultiple");
                if (((String) result.get("P1.SALDO")).trim().equals("")) {
                    result.put("P1.SALDO", "0,00");
                }
                datos.create("back_home");
            }
        } catch (Exception e) {
            logger.error("error ", e);
            throw ExceptionFactory.createServiceException("Se produjo un error en la conexion con 3270", e);
        } finally {
            con.close();
        }
        return result;
    }

    /**
     * Document type ids above 19 return true before any host access; otherwise the answer is
     * validateTarjetas() over the account's card list.
     */
    public boolean isTitularPlastico(String cuenta, Long idTipoDocAdh, String nroDocAdh) throws ServiceException {
        if (idTipoDocAdh > 19L)
            return true;
        Map h = CollectionFactory.createMap();
        boolean rv = false;
        Connection con = getConnection();
        try {
            if (getLogin(con, "login_cdr")) {
                h.put("CUENTA", cuenta);
                create("consulta_getTarjetas");
                StringBuffer tarjetaB = new StringBuffer();
                rv = validateTarjetas(doUntil(con, "P1", h, getTimeout("consulta_getTarjetas"), "consulta_getTarjetas"), tarjetaB, nroDocAdh, idTipoDocAdh);
            }
        } finally {
            con.close();
        }
        return rv;
    }

    /**
     * Reads one page of the debit card class screen and returns P.CLASE.1. A missing value,
     * including after a failed login, raises a ProgramException.
     */
    public String obtenerClaseLimiteTarjetaDebito(String nroTarjetaDebito) throws ServiceException {

        String msg = "trying to get the connection object";
        String result = null;
        Connection con = getConnection();
        logger.info("", msg);
        Map vuelta = null;
        msg = "trying to log in the terminal";
        try {

            if (getLogin(con, "login_cdr")) {
                Map parameters = CollectionFactory.createMap();
                parameters.put("NROTARJETA", nroTarjetaDebito);
                create("consultarTarjetas_getClaseTarjetaDebito");
                logger.info("", "Obteniendo clase para la tarjeta de debito numero: [" + nroTarjetaDebito + "]");
                // continueMap() with a null accumulator numbers the rows from 1.
                vuelta = continueMap(doUntil(con, "P", parameters, getTimeout("consultarTarjetas_getClaseTarjetaDebito"), "consultarTarjetas_getClaseTarjetaDebito"), vuelta, "P");
                result = (String) vuelta.get("P.CLASE.1");
            } else {
                logger.error(msg);
            }
        } finally {

            con.close();
        }
        if (result == null) {
            throw ExceptionFactory.createProgramException("Se produjo un error al obtener la clase definida para la tarjeta: [" + nroTarjetaDebito + "]");
        }
        return result;
    }

    /**
     * Logs in with the base "login" script and dispatches on property and pant. Only "ddcp"
     * reaches the host; the P1, P2 and P3 branches call methods that throw. Every exception is
     * logged and returned as null, and any other combination returns the empty map.
     */
    public Map getResumen(String posAnt, String position, String pant, String property, String suc, String tipo, String nro)
            throws ServiceException {

        final boolean DEBUG = true;
        Map h = CollectionFactory.createMap();
        Map vuelta = CollectionFactory.createMap();
        Connection con = getConnection();

        try {

            if (getLogin(con, "")) {
                h.put("SUCURSAL", suc);
                h.put("TIPO", tipo);
                h.put("NUMERO", nro);
                if (property.equals("ddcp")) {
                    vuelta = getDDCP(con, h, DEBUG);
                } else if (pant.equals("P1")) {
                    vuelta = parsearDatosResumenDeOperaciones(con, suc, tipo, nro);
                } else if (pant.equals("P2")) {
                    vuelta = parsearDetallesDeOperacion(con, suc, tipo, nro, position);
                } else if (pant.equals("P3")) {
                    vuelta = parsearDetallesDeCheque(con, suc, tipo, nro, position, posAnt);
                }
            }
        } catch (Exception e) {
            logger.error("Error ejecutando el requerimiento", e);
            return null;
        } finally {
            con.close();
        }
        logger.info("", vuelta);
        return vuelta;
    }

    /**
     * Returns null when the login step fails or the document has no accounts; otherwise returns
     * the cards of every account that getTarjetas() accepts.
     */
    public List getTarjetasCabal(String tipoDoc, String nroDoc) throws ServiceException {
        String msg = "trying to get the connection object";
        List result = null;
        Connection con = getConnection();
        logger.info("", msg);
        Map vuelta = null;
        msg = "trying to log in the terminal";
        try {
            if (getLogin(con, "login_cdr")) {
                List cuentas = getCuentas(con, tipoDoc, nroDoc);
                if (cuentas.isEmpty()) {
                    /* Si no tiene cuentas, no tiene tarjetas */
                } else {
                    result = CollectionFactory.createList();
                    Iterator ctas = cuentas.iterator();
                    while (ctas.hasNext()) {
                        String nroCuenta = (String) ctas.next();
                        Map parameters = CollectionFactory.createMap();
                        parameters.put("NROCTA", nroCuenta);
                        logger.info("", msg);
                        // Counter, first-page flag and accumulator are reset per account, so each
                        // account's pages build a new merged map.
                        int indicePantallas = 1;
                        boolean firstIteration = true;
                        vuelta = null;
                        msg = "getting screen \"TARJETAS DE LA CUENTA\"";
                        do {
                            create((firstIteration ? "consultarTarjetas_getTarjetasCabal" : "consultarTarjetas_getTarjetasCabal_next"));
                            vuelta = continueMap(doUntil(con, "P", parameters, getTimeout("consultarTarjetas_getTarjetasCabal"), "getTarjetasCabal" + indicePantallas), vuelta, "P");
                            logger.info("", msg);
                            firstIteration = false;
                            checkMaxScreenIteration(++indicePantallas);
                        } while (!vuelta.get("P.ERROR").toString().trim().startsWith(END_OF_LIST));
                        logger.info("Obteniendo datos de las tarjetas para la cuenta= " + nroCuenta);
                        result.addAll(getTarjetas(vuelta));
                    }
                }
            } else {
                logger.error(msg);
            }
        } finally {
            con.close();
        }
        return result;
    }

    /**
     * Lists the debit cards of a document. The same script is used for every page.
     */
    public List obtenerTarjetasDebito(String tipoDoc, String numDoc) throws ServiceException {
        String msg = "trying to get the connection object";
        List result = null;
        Connection con = getConnection();
        logger.info("", msg);
        Map vuelta = null;
        msg = "trying to log in the terminal";
        try {

            if (getLogin(con, "login_cdr")) {

                Map parameters = CollectionFactory.createMap();
                // The type code is followed by the number padded to 8 digits.
                parameters.put("DOCUMENTO", tipoDoc + StringUtils.leftPad(numDoc, 8, "0"));
                logger.info("", msg);
                msg = "getting screen \"CONSULTA DE TARJETAS DE DEBITO\"";
                int indicePantallas = 1;
                do {
                    create("consultarTarjetas_getTarjetasDebito");
                    vuelta = continueMap(doUntil(con, "P", parameters, getTimeout("consultarTarjetas_getTarjetasDebito"), "obtenerTarjetasDebito"), vuelta, "P");
                    if (vuelta.get("P.ERROR").toString().trim().contains("SISTEMA MOMENTANEAMENTE INTERRUMPIDO")) {
                        msg = "N01O03 - SISTEMA MOMENTANEAMENTE INTERRUMPIDO - ARCHIVOS NO DISPONIBLES";
                        logger.error(msg);
                        throw ExceptionFactory.createServiceException(msg);
                    }

                    /*
                     * Caso: Adherente que se adhirio hace muy
                     * poco y no tiene tarjetas. La respuesta en la pantalla es:
                     * N02C03 - NRO. DE TARJETA INCORRECTO. REVISAR DIGITOS INGRESADOS
                     */
                    if(vuelta.get("P.ERROR").toString().toUpperCase().contains("N02C03")){
                        break;
                    }

                    logger.info("", msg);
                    checkMaxScreenIteration(++indicePantallas);
                } while (!vuelta.get("P.ERROR").toString().trim().startsWith(END_OF_LIST));

                logger.info("", "Obteniendo las tarjetas de debito para el adherente: [" + tipoDoc + "-" + numDoc + "]");
                // The private overload always returns a list, so result stays null only when the
                // login step fails, which raises the ProgramException below.
                result = obtenerTarjetasDebito(vuelta);
            } else {
                logger.error(msg);
            }
        } finally {
            con.close();
        }
        if (result == null) {
            throw ExceptionFactory.createProgramException("Se produjo un error al obtener las tarjetas de debito para el adherente: [" + tipoDoc + "-" + numDoc + "]");
        }
        return result;
    }

    /**
     * Opens a statement by its 1-based position, reads its detail page and the pages that follow,
     * then the account's card list. They are returned as Detalle, Pantalla2..n with CantPantallas,
     * and Tarjetas.
     */
    public Map getDetalleResumen(String cuenta, String id) throws ServiceException {
        Navegation datos;
        final boolean DEBUG = true;
        Map h = new Hashtable();
        Map h1 = new Hashtable();
        Map vuelta = new Hashtable();
        datos = new Navegation();
        Connection con = getConnection();
        try {

            if (getLogin(con, "login_cdr")) {
                h.put("CUENTA", cuenta);
                datos = new Navegation();
                // Moves the selection with one [tab] per row above the wanted one, then "s"; id
                // "3" gives "[tab][tab]s".
                int index = Integer.valueOf(id) - 1;
                String key = "";
                for (int i = 0; i < index; i++) {
                    key += "[tab]";
                }
                key += "s";
                h.put("TABS", key);
                datos.create("consulta_getDetalle");
                vuelta = datos.doUntil(con, "P4", h, getTimeout("consulta_getDetalle"), "getDetalleResumen");
                h1.put("Detalle", vuelta);
                // Follow-on pages are numbered from 2 because the detail page counts as the first.
                int i = 2;
                int indicePantallas = 1;
                do {
                    datos.create("consulta_getPantallas");

                    // Pages continue while row 15 of P5 starts with "HAY MAS PANTALLAS".
                    vuelta = datos.doUntil(con, "P5", h, getTimeout("consulta_getPantallas"), "consulta_getPantallas");
                    h1.put("Pantalla" + i, vuelta);
                    h1.put("CantPantallas", String.valueOf(i));
                    i++;
                    checkMaxScreenIteration(++indicePantallas);
                } while (vuelta.get("P5.FILA.15").toString().trim().startsWith("HAY MAS PANTALLAS"));

                datos.create("consulta_getTarjetasDetalleResumenes");

                Map middle = null;
                vuelta = datos.doUntil(con, "P1", h, getTimeout("consulta_getTarjetasDetalleResumenes"), "consulta_getTarjetasDetalleResumenes");
                // Same company-account fallback as getDisponiblesResumen(), but with the full name
                // and a single search.
                if (containNullKeys(vuelta)) {

                    datos.create("consulta_datosCuentasTarjeta");
                    middle = datos.doUntil(con, "P1", h, getTimeout("consulta_datosCuentasTarjeta"), "consulta_datosCuentasTarjeta");
                    if (middle.get("P1.ESTADOCTA").toString().indexOf("CUENTA EMPRESA") != -1) {
                        String name = middle.get("P1.NOMBRE").toString().trim();
                        String componente = "TITULAR";

                        h.put("NOMBRE", name);
                        datos.create("consulta_cuentaTarjeta");

                        middle = datos.doUntil(con, "P1", h, getTimeout("consulta_cuentaTarjeta"), "consulta_cuentaTarjeta");

                        middle.put("P1.COMPONENTE." + 1, componente);
                        vuelta = middle;
                    }
                }
                h1.put("Tarjetas", vuelta);

            }
        } finally {
            con.close();
        }

        return h1;
    }

    /**
     * Scans a fixed 14 rows whatever P.OCCURS says. Keeps cards whose P.BLOQ is "00" and whose
     * number starts with TARJETA_PREFIJO_VALIDO; a null map gives an empty list.
     */
    private List obtenerTarjetasDebito(Map datosObtenidos) {

        List tarjetasDebito = CollectionFactory.createList();
        int MAX_TD_RECORDS = 14;
        if (datosObtenidos != null) {
            for (int i = 1; i <= MAX_TD_RECORDS; i++) {
                String nroTarjeta = (String) datosObtenidos.get("P.TARJETA." + i);
                String prefijo = nroTarjeta.substring(0, 4);
                if (((String) datosObtenidos.get("P.BLOQ." + i)).equals("00") && prefijo.equals(TARJETA_PREFIJO_VALIDO)) {
                    tarjetasDebito.add(datosObtenidos.get("P.TARJETA." + i));
                }
            }
        }

        return tarjetasDebito;
    }

    /**
     * Rows run from 1 to OCCURS and stop at the first blank CAUSA. A card is kept when CAUSA
     * is "00" and its dd/MM/yyyy due date is later than now. A bad date aborts with a
     * ServiceException.
     */
    private Collection getTarjetas(Map vuelta) throws ServiceException {
        List listResult = CollectionFactory.createList();
        if (vuelta != null) {
            String msg;
            int index = Integer.parseInt(vuelta.get("P.OCCURS").toString().trim());
            SimpleDateFormat formatoFechaVto = new SimpleDateFormat("dd/MM/yyyy");
            for (int i = 1; i <= index; i++) {
                if (vuelta.get("P.CAUSA." + i).toString().trim().equals("")) {
                    break;
                }
                try {

                    String vencimiento = vuelta.get("P.FECHAVTO." + i).toString();
                    Date fechaVto = formatoFechaVto.parse(vencimiento);
                    Date fechaOperacion = Calendar.getInstance().getTime();

                    String causa = vuelta.get("P.CAUSA." + i).toString().trim();
                    if (causa.equals("00") && fechaVto.after(fechaOperacion)) {
                        String tarjeta = null;

                        String nroTarjeta = vuelta.get("P.TARJETA." + i).toString().trim();
                        String componente = vuelta.get("P.COMPONENTE." + i).toString().trim();
                        String apellido = vuelta.get("P.NOMBREAPELLIDO." + i).toString().trim();

                        msg = "Posee tarjeta: " + nroTarjeta + " con Causa: " + causa + " y Vencimiento: " + vencimiento;
                        logger.info("", msg);
                        // Each entry has the form "number - name - component".
                        tarjeta = nroTarjeta + " - " + apellido + " - " + componente;
                        listResult.add(tarjeta);
                    }

                } catch (ParseException e) {
                    logger.error("error ", e);
                    throw ExceptionFactory.createServiceException("Error parseo de fechas", e);
                }
            }
            if (!(listResult.isEmpty())) {
                msg = "La lista no esta vacia";
                logger.info("", msg);
            }

        }
        return listResult;
    }

    /**
     * Keeps the account number of each row with CAUSA "00", a dd/MM/yyyy due date after now, and a
     * holder card. Rows stop at the first blank CAUSA, and a bad date aborts with a
     * ServiceException.
     */
    private List confirmarDatosTarjeta(Map vuelta, Connection con) throws ServiceException {
        String result = null;
        List listResult = CollectionFactory.createList();
        if (vuelta != null) {
            int index = Integer.parseInt(vuelta.get("P1.OCCURS").toString().trim());
            SimpleDateFormat formatoFechaVto = new SimpleDateFormat("dd/MM/yyyy");
            for (int i = 1; i <= index; i++) {
                if (vuelta.get("P1.CAUSA." + i).toString().trim().equals("")) {
                    break;
                }
                String vencimiento = vuelta.get("P1.FECHAVTO." + i).toString();
                try {
                    Date fechaVto = formatoFechaVto.parse(vencimiento);
                    Date fechaOperacion = Calendar.getInstance().getTime();
                    String causa = vuelta.get("P1.CAUSA." + i).toString().trim();
                    String tarjeta = vuelta.get("P1.TARJETA." + i).toString().trim();
                    // esTitular() is evaluated last, so its extra host query runs only for rows
                    // that already pass the cause and date tests.
                    if (causa.equals("00") && fechaVto.after(fechaOperacion) && esTitular(tarjeta, con)) {
                        String msg = "Posee tarjeta con Causa: " + causa + " y Vencimiento: " + vencimiento;
                        logger.info("", msg);
                        result = vuelta.get("P1.CUENTA." + i).toString().trim();
                        listResult.add(result);
                        result = null; // Lo pongo en null nuevamente para el caso
                        // que tenga muchas cuentas
                    }
                } catch (ParseException e) {
                    logger.error("error ", e);
                    throw ExceptionFactory.createServiceException("Error de parseo", e);
                }
            }
            if (!(listResult.isEmpty())) {
                logger.info("", "OK");
            }
        }
        return listResult;
    }

    /**
     * Replaces this instance's script with the card detail one and reads P1.TIPO; only an exact
     * "TITULAR" after trimming counts.
     */
    private boolean esTitular(String tarjeta, Connection con) throws ServiceException {
        Map parameters = CollectionFactory.createMap();
        parameters.put("NROTARJETA", tarjeta);
        String msg = "getting screen \" DATOS GENERALES DE LA TARJETA\"";

        create("tarjetaTitular_getDetalle");
        Map datos = doUntil(con, "P1", parameters, getTimeout("tarjetaTitular_getDetalle"), "tarjetaTitular_getDetalle");
        logger.info("", msg);
        String tipoTarjeta = datos.get("P1.TIPO").toString().trim();
        logger.info("", "Confirmando datos de titular. Tipo de tarjeta=" + tipoTarjeta);
        return tipoTarjeta.equals("TITULAR");
    }

    /**
     * Turns P1 rows into maps with denegado, fecha, descripcion, nroOperacion, debito and credito,
     * and appends to result those dated within the range. Rows stop at the first blank FECHA, and
     * an unparseable date aborts with a ServiceException.
     */
    private Collection getMovimientosTarjetaCabalMultiple(Map vuelta, String fechaDesde, String fechaHasta, Collection result) throws ServiceException {
        Map movimiento;
        if (vuelta != null) {
            int index = Integer.parseInt(vuelta.get("P1.OCCURS").toString().trim());
            SimpleDateFormat formatoFechaDestino = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat formatoFechaOrigen = new SimpleDateFormat("dd/MM/yy");
            for (int i = 1; i <= index; i++) {
                if (vuelta.get("P1.FECHA." + i).toString().trim().equals("")) {
                    break;
                }
                try {
                    movimiento = CollectionFactory.createMap();
                    // Host dates are dd/MM/yy. They are rewritten as dd/MM/yyyy, using
                    // SimpleDateFormat's two-digit-year rule.
                    Date date = formatoFechaOrigen.parse(vuelta.get("P1.FECHA." + i).toString());

                    //filtro los movimientos de acuerdo al rango de fechas.
                    if (!(Utils.between(date, DateUtils.getDateFromString(fechaDesde, "dd/MM/yyyy"), DateUtils.getDateFromString(fechaHasta, "dd/MM/yyyy")))) {
                        continue;
                    }

                    String fecha = (vuelta.get("P1.FECHA." + i) != null ? formatoFechaDestino.format(date) : "");

                    String nroOperacion = (vuelta.get("P1.NROPERACION." + i) != null ? vuelta.get("P1.NROPERACION." + i).toString().trim() : "");
                    String codigo = (vuelta.get("P1.CODIGO." + i) != null ? vuelta.get("P1.CODIGO." + i).toString().trim() : "");
                    String descripcion, debito, credito;
                    // Code "62" marks a download, and the CREDITO column becomes the debit. Any
                    // other non-blank code is a deposit, with the amount as credit. A blank code
                    // keeps the screen's own description, debit and credit.
                    if (!codigo.equals("")) {
                        descripcion = codigo.equals("62") ? "DESCARGA" : "DEPOSITO";
                        debito = codigo.equals("62") ? vuelta.get("P1.CREDITO." + i).toString().trim() : "";
                        credito = codigo.equals("62") ? "" : vuelta.get("P1.CREDITO." + i).toString().trim();
                    } else {
                        descripcion = (vuelta.get("P1.DESCRIPCION." + i) != null ? vuelta.get("P1.DESCRIPCION." + i).toString().trim() : "");
                        debito = (vuelta.get("P1.DEBITO." + i) != null ? vuelta.get("P1.DEBITO." + i).toString().trim() : "");
                        credito = (vuelta.get("P1.CREDITO." + i) != null ? vuelta.get("P1.CREDITO." + i).toString().trim() : "");
                    }

                    movimiento.put("denegado", (vuelta.get("P1.DENEGADO." + i) != null ? vuelta.get("P1.DENEGADO." + i).toString() : ""));
                    movimiento.put("fecha", fecha);
                    movimiento.put("descripcion", descripcion);
                    movimiento.put("nroOperacion", nroOperacion);
                    movimiento.put("debito", debito);
                    movimiento.put("credito", credito);

                    result.add(movimiento);
                    logger.info("", "Imprime: " + i);
                } catch (ParseException e) {
                    logger.error("error ", e);
                    throw ExceptionFactory.createServiceException("Error de parseo de fecha", e);
                }
            }

        }
        return result;
    }

    /**
     * Navigates by fixed keystrokes to the automatic debits screen for the account and date range.
     * It then reads rows 9 to 19 of each page at fixed columns, paging with PF8 until row 20 shows
     * the end marker.
     */
    private Collection parsearDebitosAutomaticos(Connection con, String accountNumber, String fechaDesde, String fechaHasta) throws ServiceException {
        Collection col = CollectionFactory.createCollection();
        con.SEND("01", cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());
        con.SEND("[enter]", cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());
        con.SEND("12", cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());
        con.SEND(accountNumber, cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());
        con.SEND("[enter]", cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());

        logger.debug(" *** In ParserNavegationDDHO.parsearDebitosAutomaticos() - Colocando Fecha Desde y Fecha Hasta");
        con.SEND(fechaDesde, cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());
        con.SEND(fechaHasta, cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());
        con.SEND("[pf3]", cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());

        logger.debug(" *** In ParserNavegationDDHO.parsearDebitosAutomaticos() - Recorriendo pantallas con Debitos Automaticos... ");
        int ancho = con.getScreenColSize("anchoParser");
        boolean terminado = false;

        acumuladorCaracteres = 0;
        // Row 20 is read first to detect the no-debits message, which ends with an empty
        // collection.
        pasarXLineas(con, 19, "19parserarDebito");
        String reg = GETSTRING(con, acumuladorCaracteres, ancho, "parsearDebitosAutomaticos", "N06D03");
        if (reg.trim().equals("N06D03 - NO EXISTEN DEBITOS AUTOMATICOS PARA LA CUENTA")) {
            terminado = true;
        } else {
            acumuladorCaracteres = 0;
            int cantidadRegistros = 0;
            pasarXLineas(con, 8, "8_parsearDebitoautomatico");// seteo el cursor {de
            // caracter por caracter a la 9 linea}
            int lineaActual = 9;
            while (!terminado) {
                if (lineaActual < 20) {
                    // Obtengo Strings
                    String registro = GETSTRING(con, acumuladorCaracteres, ancho, "parsearDebitosAutomaticos", "record_" + lineaActual);
                    if (!(registro.trim().equals(""))) { // Si la linea viene vacia se saltea el registro
                        Map record = CollectionFactory.createMap();
                        // Fixed 0-based column ranges: merchant 1-10, name 13-37, billing date
                        // 40-49, amount 57-67, card 70-75.
                        record.put("nroComercio", registro.substring(1, 11));
                        record.put("nombreComercio", registro.substring(13, 38).trim());
                        record.put("fechaFacturacion", registro.substring(40, 50));
                        record.put("importe", registro.substring(57, 68).trim());
                        record.put("tarjeta", registro.substring(70, 76));
                        col.add(record);
                    }
                    lineaActual++;
                    cantidadRegistros++;
                    // The offset advances one row per read, so after row 19 it points at row 20
                    // for the end check.
                    acumuladorCaracteres += ancho;
                } else {

                    String registro = GETSTRING(con, acumuladorCaracteres, ancho, "parsearDebitosAutomaticos", "finlista");
                    if (registro.trim().equals(END_OF_LIST)) { // FIN DE LISTA
                        logger.debug(" *-* FIN DE LISTA *-* ");
                        terminado = true;
                    } else {
                        lineaActual = 9;
                        // Any other text on row 20 means more pages, so PF8 scrolls and reading
                        // restarts at row 9.
                        con.SEND("[pf8]", cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());
                        acumuladorCaracteres = 0;
                        pasarXLineas(con, 8, "8prim_parseardebitoautomatico");
                    }
                }
            }
        }
        return col;
    }

    /**
     * Adds cantLineas rows of the width reported for pantalla to both offsets; 8 rows of width 80
     * add 640, placing the next read at the start of row 9.
     */
    private void pasarXLineas(Connection con, int cantLineas, String pantalla) {
        final boolean DEBUG = true;
        int largo = con.getScreenColSize(pantalla);
        for (int i = 0; i < cantLineas; i++) {
            acumuladorCaracteres += largo;
            acumuladorCaracteresAtravesPantallas += largo;
        }
    }

    /**
     * Copies every entry of map into vuelta and returns vuelta itself, so the caller's accumulator
     * changes in place. Any exception, including one from a null vuelta, becomes a
     * ServiceException.
     */
    private Map addMap(Map map, Map vuelta) throws ServiceException {
        Map ret = vuelta;
        try {
            Iterator iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String element = (String) iter.next();
                ret.put(element, map.get(element));
            }
            return ret;
        } catch (Exception e) {
            throw ExceptionFactory.createServiceException("Error al capturar pantalla de datos.");
        }
    }

    /**
     * Appends the rows of a newly read page to the accumulated map for one screen prefix. Indexed
     * keys (SCREEN.FIELD.row) are copied under row numbers that continue after the stored OCCURS;
     * unindexed ones are overwritten with the page's value, and OCCURS becomes the new total.
     * Stored OCCURS "15" and a page with OCCURS "15" write rows 16 to 30 and set OCCURS "30". An
     * empty page map yields a new empty map.
     */
    private Map continueMap(Map map, Map vuelta, String screen) {
        Map ret = vuelta != null ? vuelta : CollectionFactory.createMap();
        int control = map.size() + (vuelta != null ? vuelta.size() : 0);
        int i = -1;
        try {
            // No accumulator, or one without this screen's OCCURS, starts numbering at 1.
            i = (vuelta != null ? Integer.parseInt(vuelta.get(screen + ".OCCURS").toString()) : 0) + 1;
        } catch (Exception e) {
            i = 1;
        }
        logger.info("", "Initializing counter in " + i);
        String fieldLine = "";
        String msg = "";
        int noDot = 0;
        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String element = (String) iter.next();
            // Each field is recorded once in the '#'-separated fieldLine, with a trailing '.' when
            // indexed; keys P1.TARJETA.1, P1.TARJETA.2 and P1.ERROR give "TARJETA.#ERROR#".
            String[] splited = element.replace('.', '#').split("#");
            if (!contain(fieldLine, splited[1])) {
                logger.warn("looking for " + element + " into " + fieldLine);
                msg = "Adding " + splited[1] + ((splited.length == 3) ? "." : "") + "#" + " to " + fieldLine;
                fieldLine += splited[1] + ((splited.length == 3) ? "." : "") + "#";
                logger.info("", msg);
                if (!(splited.length == 3)) {
                    noDot++;
                }
            }
        }
        logger.info("", "fields in map vuelta: " + fieldLine);
        logger.info("", "Fields amount in map: " + (fieldLine.split("#")).length);
        String[] fields = null;
        if (fieldLine.length() != 0) {
            fields = fieldLine.split("#");
            int addedRow = 0;
            int indexSave = -1;
            int index = Integer.parseInt(map.get(screen + ".OCCURS").toString());
            logger.info("", "index: " + index);
            msg = "Putting..................................................................................................\n";
            // j is the target row number in the accumulator and p the row number on the page.
            for (int j = i, p = 1; j < (index + i); j++, p++) {
                for (int k = 0; k < fields.length; k++) {
                    int length = fields[k].indexOf(".");
                    msg += screen + "." + fields[k] + ((length != -1) ? String.valueOf(j) : "")
                            + " from \"map\" to map \"ret\" under key " + screen + "." + fields[k] + ((length != -1) ? String.valueOf(p) : "") + "\n";
                    if (fields[k].equals("OCCURS")) {
                        indexSave = k;
                        continue;
                    }
                    // Unindexed fields such as ERROR are rewritten on each row, so the accumulator
                    // holds the latest page's status. With a page of zero rows nothing is copied
                    // and the old status remains.
                    ret.put(screen + "." + fields[k] + ((length != -1) ? String.valueOf(j) : ""), map.get(screen + "." + fields[k] + ((length != -1) ? String.valueOf(p) : "")));
                }
                addedRow++;
            }
            // OCCURS is written once, as the rows added plus the rows already held.
            ret.put(screen + "." + fields[indexSave], String.valueOf((addedRow + (i != 1 ? (i - 1) : 0))));
            logger.info("", "############ NEW INDEX FOR SCREEN \"" + screen + "\": " + String.valueOf((addedRow + (i != 1 ? (i - 1)
                    : 0))));
            logger.info("", "Resultado obtenido: " + ret.toString());
            return ret;
        }
        return new Hashtable();
    }

    /**
     * Loads the login script named by file plus the configured environment suffix ("login" when
     * file is empty), passes the sign-on and user credentials as parameters, and replays it up to
     * P1. A failed wait throws out of doUntil(), so reaching the return means the script
     * completed.
     */
    private boolean getLogin(Connection con, String file) throws ServiceException {
        final boolean DEBUG = true;
        boolean ret = false;
        Map vuelta = new Hashtable();

        file = (file.equals("") ? "login" : file);

        create(file + cabalConfiguration.getEnvironment());

        //pongo todos los parametros para que apunte dependiendo del
        //entorno, en
        //host y usuario. Esto es en el properties del login
        Map parameters = CollectionFactory.createMap();
        parameters.put("SIGN_NAME", cabalConfiguration.getSignName());
        parameters.put("SIGN_PASS", cabalConfiguration.getSignPass());
        parameters.put("USER_NAME", cabalConfiguration.getUserName());
        parameters.put("USER_PASS", cabalConfiguration.getUserPass());
        vuelta = doUntil(con, "P1", parameters, cabalConfiguration.getTimeOut(), "login");
        if (vuelta.equals(null) || vuelta == null)
            ret = false;
        else
            ret = true;
        return ret;
    }

    /**
     * Always throws; getResumen() catches the exception and returns null, as it does for the two
     * methods below.
     */
    private Map parsearDetallesDeCheque(Connection con, String sucursal, String tipo, String numero, String position, String posAnt) throws ServiceException {
        throw ExceptionFactory.createServiceException("La operacion no esta disponible");
    }

    private Map parsearDetallesDeOperacion(Connection con, String sucursal, String tipo, String numero, String position) throws ServiceException {
        throw ExceptionFactory.createServiceException("La operacion no esta disponible");
    }

    private Map parsearDatosResumenDeOperaciones(Connection con, String sucursal, String tipo, String numero) throws ServiceException {
        throw ExceptionFactory.createServiceException("La operacion no esta disponible");
    }

    /**
     * Returns the per-script timeout from the configuration map when one is present under key, and
     * the default timeout otherwise. Errors while reading the map are logged and also fall back to
     * the default.
     */
    private long getTimeout(String key) {
        try {
            if (cabalConfiguration.getTimeOutMap() != null && cabalConfiguration.getTimeOutMap().get(key) != null) {
                logger.info("", "Buscando en [" + key + "] con un timeout [" + ((Long) cabalConfiguration.getTimeOutMap().get(key)) + "]");
                return cabalConfiguration.getTimeOutMap().get(key).longValue();
            }
        } catch (Exception e) {
            logger.error("Error al obtener el timeout del servicio [" + key + "] se devueve timeout default [" + cabalConfiguration.getTimeOut() + "]", e);
        }
        logger.info("", "Buscando en [" + key + "] con default timeout [" + cabalConfiguration.getTimeOut() + "]");
        return cabalConfiguration.getTimeOut();
    }

    /**
     * Flattens the stored pages of getVisionComercios() into P1.NROCOMERCIO.n and P1.NOMBREFAN.n
     * for the merchants that pass the filters. Kept merchants are numbered 1..n, and P1.OCCURS is
     * set to n.
     */
    private Map validate(Map vuelta) {
        Hashtable ret = new Hashtable();

        //Obtengo la fecha de los 90 dias anteriores
        Calendar my = Calendar.getInstance();
        my.set(my.get(Calendar.YEAR), my.get(Calendar.MONTH), (my.get(Calendar.DATE) - 90));
        DateFormat p = DateFormat.getInstance();
        Date n = null;
        String dateToParse = null;

        try {
            dateToParse = my.get(Calendar.DATE) + "/" + my.get(Calendar.MONTH) + "/" + my
                    .get(Calendar.YEAR) + " 0:0 AM, PDT";
            n = p.parse(dateToParse);
        } catch (ParseException e) {
            logger.info("", "La fecha " + dateToParse + " que intenta crear no es valida. La descripcion del error lo demuestra\n" +
                    "");
            logger.error("error ", e);
        }
        int cantCom = 0;
        int index = Integer.valueOf(vuelta.get("CantPantallas").toString().trim()).intValue();
        for (int i = 1; i <= index; i++) {
            Map lista = (HashMap) vuelta.get("Pantalla" + i);
            int j = Integer.valueOf(lista.get("P1.OCCURS").toString().trim()).intValue();
            // Row OCCURS of each page is left out, matching getNextScreen(), which fills names
            // only for rows below it.
            for (int k = 1; k < j; k++) {
                if (lista.get("P1.NROCOMERCIO." + k).toString().trim().equals("")) {
                    continue;
                }
                String fechaDesact = lista.get("P1.FECHADESACT." + k).toString().trim();
                String fechaAdh = lista.get("P1.FECHAADH." + k).toString().trim();
                String fechaUltVta = lista.get("P1.ULTVTA." + k).toString().trim();

                String errorMessage = lista.get("P1.MESSAGE." + k).toString().trim();
                String estado = lista.get("P1.ESTADO." + k).toString().trim();

                // A merchant is kept when there is no message or it is not the "N00K04 - ENTIDAD
                // PAGADORA DE" one, its state is neither blank nor DESACTIVADO, it has no
                // deactivation date, and validarFechaComercio() accepts its dates.
                if (    // Si no existe error
                        (
                                (errorMessage.equals(""))
                                        ||
                                        (!(errorMessage.equals("")) && !errorMessage.startsWith("N00K04 - ENTIDAD PAGADORA DE"))
                        )
                                && !estado.equals("") && !estado.equals("DESACTIVADO")
                                // Filtrado de fechas
                                && fechaDesact.equals("")
                                && validarFechaComercio(fechaAdh, fechaUltVta)
                ) {
                    cantCom += 1;
                    ret.put("P1.NROCOMERCIO." + cantCom, lista.get("P1.NROCOMERCIO." + k));
                    ret.put("P1.NOMBREFAN." + cantCom, lista.get("P1.NOMBREFAN." + k));
                }
            }
        }
        ret.put("P1.OCCURS", String.valueOf(cantCom));
        return ret;
    }

    /**
     * Returns the instance's session. Instances built with the private constructor have none and
     * get a ServiceException.
     */
    protected Connection getConnection() throws ServiceException {
        if (con == null)
            throw ExceptionFactory.createServiceException("No se puede establer una conexion con 3270");
        return con;
    }

    /**
     * Merges pages Pantalla1..CantPantallas into one map. P3.OCCURS becomes the sum of the pages'
     * counts and getKey() renumbers the P3 keys; other keys are copied as they are, so later pages
     * overwrite earlier ones.
     */
    private Map buildMapToReturn(Map h1) {
        Map ret = new Hashtable();
        int i = Integer.parseInt(h1.get("CantPantallas").toString());
        int j = 0;
        int p = 1;
        Map temp = null;
        do {
            temp = (Map) h1.get("Pantalla" + p);
            j += Integer.parseInt(temp.get("P3.OCCURS").toString());
            ret.put("P3.OCCURS", String.valueOf(j));
            Iterator keys = temp.keySet().iterator();
            Iterator values = temp.values().iterator();
            while (values.hasNext()) {
                String element = (String) values.next();
                String key = (String) keys.next();
                // P3.LASTROW is compared exactly, so indexed keys like P3.LASTROW.15 still go
                // through getKey().
                if (key.trim().equals("P3.OCCURS") || key.equals("P3.LASTROW"))
                    continue;

                ret.put(getKey(key, p), element);
            }
        } while (++p <= i);

        return ret;
    }

    /**
     * Shifts a P3 row key by 15 rows per earlier page; on page 2, P3.FECHA.3 becomes P3.FECHA.18.
     * Keys of other screens are returned unchanged.
     */
    private Object getKey(String key, int p) {
        String ret = "";
        if (key.startsWith("P3")) {
            int x = whereSecondPointIs(key);
            String cut = key.substring(0, (key.length() - x));
            int temp = Integer.parseInt(key.substring(key.length() - x));
            int finalPoint = 15 * (p - 1) + temp;
            ret = cut + String.valueOf(finalPoint);
        } else {
            ret = key;
        }
        return ret;
    }

    /**
     * Counts the characters after the second '.'. In P3.FECHA.18 the second dot is at index 8 of
     * 11 characters, giving 2.
     */
    private int whereSecondPointIs(String key) {
        int ret = 0;
        int i = 0;
        int cont = 0;
        for (i = 0; i < key.length(); i++) {
            if (key.charAt(i) == '.')
                cont++;
            if (cont == 2)
                break;
        }
        ret = key.length() - (i + 1);
        return ret;
    }

    /**
     * Returns the map unchanged only when P1.CAUSA is neither "01" nor "03", P2.CODEMISION is not
     * "01", P2.CODVINCULACION is not "L" and P2.TASAINTERES is not "99.9". Otherwise it returns a
     * reduced map holding only P1.NOMBRE, P1.ESTADO, P3.OCCURS "0" and P1.TITULAR.
     */
    private Map validarDatos(Map map, boolean titular) {
        Map ret = CollectionFactory.createMap();
        String causa = map.get("P1.CAUSA").toString().trim();
        String codEmision = map.get("P2.CODEMISION").toString().trim();
        String codVinculacion = map.get("P2.CODVINCULACION").toString().trim();
        String tasaInteres = map.get("P2.TASAINTERES").toString().trim();

        if (causa != null && !causa.equals("01") && !causa.equals("03")
                && codEmision != null && !codEmision.equals("01")
                && codVinculacion != null && !codVinculacion.equals("L")
                && tasaInteres != null && !tasaInteres.equals("99.9")) {
            return map;
        }
        ret.put("P1.NOMBRE", map.get("P1.NOMBRE"));
        ret.put("P1.ESTADO", map.get("P1.ESTADO"));
        ret.put("P3.OCCURS", "0");
        ret.put("P1.TITULAR", new Boolean(titular));
        return ret;
    }

    /**
     * Both dates are dd/MM/yy, and any parse failure makes the merchant invalid. An adhesion 200
     * days ago with a last sale 10 days ago is valid; with a last sale 100 days ago it is not.
     */
    private boolean validarFechaComercio(String fechaAdh, String fechaUltVta) {
        //Me fijo segun la regla de negocio, va solo una validacion, o se cumple 
        //la condicion 1 o se cumple la condicion 2
        //Condicion 1: fecha de adhesion > 90 dias y fecha de ultima venta < mayor < hoy
        //Condicion 2: fecha de adhesion < 90 dias 
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        Date todayMenosNoventa = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");

        boolean comercioValido = true;

        try {
            Date fechaAdhesion = sdf.parse(fechaAdh);
            calendar.add(Calendar.DATE, -90);
            todayMenosNoventa = calendar.getTime();

            //Condicion 2: fecha de adhesion < 90 dias 

            if (!todayMenosNoventa.after(fechaAdhesion)) {
                //Supongo fecha de ultima venta buena
            } else {
                Date fechaUltimaVta = sdf.parse(fechaUltVta);
                //Condicion 1: fecha de adhesion > 90 dias y fecha de ultima venta < mayor < hoy
                //valido solo si la fecha de ultima venta esta entre hoy menos 90 dias y hoy
                comercioValido = (fechaUltimaVta.after(todayMenosNoventa) && fechaUltimaVta.before(today));
            }
        } catch (Exception e) {
            comercioValido = false;
            e.printStackTrace();
        }
        return comercioValido;
    }

    /**
     * Builds a date text from fechaAdh with " 0:0 AM, PDT" appended, parses it with the short
     * es-AR date-time format and compares it with fecha. "menor" is true when the parsed date is
     * not after fecha, "mayor" when it is not before. A string that is not 10 characters long
     * supplies only a day number, combined with the current month and year.
     */
    private boolean getDay(String fechaAdh, Date fecha, String comp) {
        boolean b = false;
        String aux = "";
        Calendar my = Calendar.getInstance();
        if (fechaAdh.length() == 10)
            aux = fechaAdh + " 0:0 AM, PDT"; // 10 = 10/10/2005
        else {
            my.set(my.get(Calendar.YEAR), my.get(Calendar.MONTH), Integer.valueOf(fechaAdh.substring(0, (fechaAdh.length() - 6)))
                    .intValue()); // 6 = /2005
            String day = String.valueOf(my.get(Calendar.DATE));
            day = (Integer.valueOf(day).intValue() < 10 ? "0" + day : day);
            String month = String.valueOf(my.get(Calendar.MONTH) + 1);
            month = (Integer.valueOf(month).intValue() < 10 ? "0" + month : month);
            aux = day + "/" + month + "/" + my.get(Calendar.YEAR) + " 0:0 AM, PDT";
        }
        DateFormat p = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, new Locale("es", "AR"));
        Date n = null;
        try {
            n = p.parse(aux);
        } catch (ParseException e) {
            logger.info("", "La fecha " + aux + " que intenta crear no es valida. La descripcion del error lo demuestra\n" +
                    "");
            logger.error("error ", e);
        }
        int i = n.compareTo(fecha);
        if (comp.startsWith("menor")) {
            if (i <= 0) {
                b = true;
            }
        } else if (comp.startsWith("mayor")) {
            if (i >= 0) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Builds the host form of the document (mapped type code, '.', last 8 digits of the
     * zero-padded number) and compares it with the screen field; "1234567" with type code T
     * becomes "T.01234567".
     */
    private boolean esNroDocAdherente(Long idTipoDocAdh, String nroDocAdh, String campoDocCabal) throws ServiceException {
        String nroDocCabal = "00000000" + nroDocAdh;
        nroDocCabal = getTipoDocCabal(idTipoDocAdh) + "."
                + nroDocCabal.substring(nroDocCabal.length() - 8);
        return nroDocCabal.equals(campoDocCabal);
    }

    /**
     * Reloads the conversion properties from the bundle on every call and looks up TIPODOC_<id>,
     * falling back to TIPODOC_DEFAULT; id 5 looks for TIPODOC_5.
     */
    private String getTipoDocCabal(Long idTipoDocAdherente) throws ServiceException {
        Properties matches = CollectionFactory.createProperties();

        try {
            matches.load(this.getClass().getResourceAsStream(cabalConfiguration.getBundle() + cabalConfiguration
                    .getCabalConversionProperties()));
        } catch (java.io.IOException e) {
            throw ExceptionFactory.createServiceException("No se pudo obtener el archivo de properties ["
                    + cabalConfiguration.getCabalConversionProperties() + "]");
        }

        String tipoDocCabal = matches.getProperty("TIPODOC_" + idTipoDocAdherente.toString());
        if (tipoDocCabal == null) {
            tipoDocCabal = matches.getProperty("TIPODOC_DEFAULT");
        }
        return tipoDocCabal.trim();
    }

    /**
     * Closes the script stream opened by create().
     */
    private void close() {
        try {
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For each row below P1.OCCURS, opens the merchant's detail screen and copies NOMBRE,
     * NOMBREFAN, ESTADO and MESSAGE into that row; rows with a blank merchant number get blanks.
     * Afterwards it returns to the list screen and blanks the fields of row 15.
     */
    private void getNextScreen(Map vuelta, Connection con) throws ServiceException {
        final boolean DEBUG = true;

        String tabs = "";
        Map comercio;
        Map h = new Hashtable();

        boolean flag = true;
        String key = "";

        int index = Integer.valueOf(vuelta.get("P1.OCCURS").toString()).intValue();
        for (int j = 1; j < index; j++) {
            String nroComercio = vuelta.get("P1.NROCOMERCIO." + j).toString().trim();
            if (nroComercio.equals("")) {
                //dejo todos en blanco
                vuelta.put("P1.NOMBRE." + j, "");
                vuelta.put("P1.NOMBREFAN." + j, "");
                vuelta.put("P1.ESTADO." + j, "");
                vuelta.put("P1.MESSAGE." + j, "");
                continue;
            } else {
                // The first merchant opened uses the PrepareReading script, and later ones use
                // ReadData.
                create((flag ? "visionCabal_PrepareReading" : "visionCabal_ReadData"));
                // The selection key grows by one [tab] per merchant opened, giving "S", "[tab]S",
                // "[tab][tab]S"; blank rows add no tab.
                key = (tabs + "S");
                h.put("TABS", key);
                tabs = (tabs + "[tab]");
                comercio = doUntil(con, "P1", h, getTimeout("visionCabal_PrepareReading"), "visionCabal_PrepareReading");
                flag = false;

                vuelta.put("P1.NOMBRE." + j, comercio.get("P1.NOMBRE"));
                vuelta.put("P1.NOMBREFAN." + j, comercio.get("P1.NOMBREFAN"));
                vuelta.put("P1.ESTADO." + j, comercio.get("P1.ESTADO"));
                vuelta.put("P1.MESSAGE." + j, comercio.get("P1.MESSAGE"));

            }
        }
        create("visionCabal_ReturnPrevScreen");
        // The return step reuses the parameter map holding the last TABS value.
        comercio = doUntil(con, "P1", h, getTimeout("visionCabal_ReturnPrevScreen"), "visionCabal_ReturnPrevScreen");

        vuelta.put("P1.NOMBRE.15", "");
        vuelta.put("P1.NOMBREFAN.15", "");
        vuelta.put("P1.ESTADO.15", "");
        vuelta.put("P1.MESSAGE.15", "");

    }

    /**
     * Replays the loaded steps in order, running only those whose screen prefix sorts at or before
     * the target; for target P3, the P1, P2 and P3 steps run and P4 steps are skipped. A non-zero
     * result from execute() is an ITERATE jump: i is set to the START step, and the loop increment
     * resumes at the step after it. Returns the fields gathered by GET steps.
     */
    private Map doUntil(Connection con, String screen, Map parameters, long timeout, String pantalla) throws ServiceException {
        Map hash = CollectionFactory.createMap();
        for (int i = 0; i < steps; i++) {
            // Prefixes are compared as strings, with the prefix length taken from the target name.
            if (sKey[i].substring(0, screen.length()).compareTo(screen.toUpperCase()) <= 0) {
                int next = execute(con, sKey[i].substring(0, screen.length()), sKey[i], sValue[i], i, parameters, hash, screen, timeout, pantalla + sKey[i].substring(0, screen.length()) + "_" + sKey[i] + "_" + i);
                if (next != 0) {
                    i = next;
                }
            }
        }
        return hash;
    }

    /**
     * Same as the five-argument version, with the page number put in front of the label given to
     * the connection.
     */
    private Map doUntil(Connection con, String screen, Map parameters, long timeout, String pantalla, int iteracion) throws ServiceException {
        Map hash = CollectionFactory.createMap();
        for (int i = 0; i < steps; i++) {
            if (sKey[i].substring(0, screen.length()).compareTo(screen.toUpperCase()) <= 0) {
                int next = execute(con, sKey[i].substring(0, screen.length()), sKey[i], sValue[i], i, parameters, hash, screen, timeout, iteracion + pantalla + sKey[i].substring(0, screen.length()) + "_" + sKey[i] + "_" + i);
                if (next != 0) {
                    i = next;
                }
            }
        }
        return hash;
    }

    /**
     * Runs one script step. The key after the screen prefix gives the command and an optional
     * sub-command; P1.ITERATE.GET.TARJETA gives ITERATE, GET and field TARJETA. Returns the step
     * index to jump back to, or 0 to go on.
     */
    private int execute(Connection con, String screen, String allKey, String value, int position, Map params, Map out, String screenUntil, long messageTimeout, String pantalla)
            throws ServiceException {
        // Skips the screen prefix and one separator character.
        String key = allKey.substring(screen.length() + 1);
        String command = null;
        String subCommand = null;
        String paramValue = null;
        int paramValueLength = 0;
        int ret = 0;
        int index1 = 0;

        int index = key.indexOf(".");
        if (index == -1) {
            command = key.substring(0);
        } else {
            command = key.substring(0, index);
        }

        if (index != -1) {
            index++;
            index1 = key.indexOf(".", index);
            if (index1 == -1) {
                subCommand = key.substring(index);
            } else {
                subCommand = key.substring(index, index1);
            }
        }

        // A value "$NAME.n" takes parameter NAME with declared length n, and "$NAME" takes the
        // parameter with its own length. A missing parameter leaves paramValue null, and the raw
        // value is used instead.
        if ((value.length() > 0) && (value.charAt(0) == '$')) {
            int ind = value.indexOf(".");
            if (ind != -1) {
                paramValue = (String) params.get(value.substring(1, ind));
                paramValueLength = Integer.parseInt(value.substring(ind + 1));
            } else {
                paramValue = (String) params.get(value.substring(1));
                if (paramValue != null) {
                    paramValueLength = paramValue.length();
                }
            }
        }

        if (command.equals("SEND")) {
            String send = null;
            if (paramValue != null) {
                send = paramValue;
                // A value shorter than its declared field gets "[tab]" appended; a 15-character
                // name for "$NOMBRE.22" is sent as the name plus [tab].
                if (paramValue.length() < paramValueLength) {
                    send = send + "[tab]";
                }
            } else {
                send = value;
            }
            con.SEND(send, cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());
        }

        if (command.equals("WAITFORSTRINGIN")) {
            String wait = null;
            if (paramValue != null) {
                wait = paramValue;
            } else {
                wait = value;
            }

            // The value format is TEXT.row.column, so "MENU.1.30" waits for MENU at column 30 of
            // row 1. The text cannot contain '.' because it ends at the first dot.
            int aux1 = wait.indexOf(".");
            int aux2 = wait.indexOf(".", aux1 + 1);
            int y = Integer.parseInt(wait.substring(aux1 + 1, aux2));
            int x = Integer.parseInt(wait.substring(aux2 + 1));

            wait = wait.substring(0, aux1);
            boolean result = con.WAITFORSTRINGIN(wait, x, y, messageTimeout, pantalla, screen);

            // A failed wait throws, aborting doUntil() and the calling query.
            if (!result) {
                throw ExceptionFactory.createServiceException("No se recibio la respuesta desde 3270 request[" + wait + "]");
            }
        }

        if (command.equals("ENDSCREEN")) {
            String end = null;
            if (paramValue != null) {
                end = paramValue;
            } else {
                end = value;
            }

            logger.debug("Sending END SCREEN Key=" + end);
            // The end key is sent only when the step belongs to the target screen itself;
            // ENDSCREEN steps of earlier screens are passed over.
            if (screen.equalsIgnoreCase(screenUntil)) {
                con.SEND(end, cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());
            }
        }

        // START, GET, SET and END form a loop over screen rows. With START 5 and END 19 the body
        // runs for rows 5 to 19, output rows are numbered 1 to 15, and OCCURS becomes "15".
        if (command.equals("ITERATE")) {
            if (subCommand.equals("START")) {
                iterateStart = Integer.parseInt(value);
                iterateIndex = iterateStart;
                repeat = position;
            }

            if (subCommand.equals("END")) {
                iterateEnd = Integer.parseInt(value);
                // END returns the START index until the last row, then writes OCCURS and returns 0
                // so that replay continues past the block.
                ret = repeat;
                if (iterateIndex == iterateEnd) {
                    out.put(screen + ".OCCURS", String.valueOf(iterateIndex - iterateStart + 1));
                    ret = 0;
                }
                iterateIndex++;
                logger.debug("");
            }

            if (subCommand.equals("GET")) {
                String field = screen + "." + key.substring(index1 + 1) + "." + String.valueOf(iterateIndex - iterateStart + 1);
                int aux1 = value.indexOf(".");
                int pos1 = Integer.parseInt(value.substring(0, aux1));
                int len = Integer.parseInt(value.substring(aux1 + 1));

                // The value "column.length" is read on row iterateIndex; with 80-column rows, row
                // 6 and column 10 give offset 5 * 80 + 9 = 409.
                int pos = (iterateIndex - 1) * con.getScreenColSize("GET") + pos1 - 1;
                lastPos = pos;
                logger.debug("Getting DATA from position " + pos + ", length " + len + " (Line=" + iterateIndex + ") into " + field);
                String dato = GETSTRING(con, pos, len, screen, (pos + len) + "_" + iterateIndex);
                logger.debug(dato);
                out.put(field, dato);
            }

            if (subCommand.equals("SET")) {
                String field = screen + "." + key.substring(index1 + 1) + "." + String.valueOf(iterateIndex - iterateStart + 1);
                logger.debug("Setting position " + lastPos + " (Line=" + iterateIndex + ") into " + field);
                out.put(field, String.valueOf(lastPos));
            }
        }

        if (command.equals("GET")) {
            // key.substring(index) is the text after "GET.", so P1.GET.NOMBRE stores into
            // P1.NOMBRE.
            String field = screen + "." + key.substring(index);

            int aux1 = value.indexOf(".");
            int aux2 = value.indexOf(".", aux1 + 1);
            int y = Integer.parseInt(value.substring(0, aux1));
            int x = Integer.parseInt(value.substring(aux1 + 1, aux2));
            int len = Integer.parseInt(value.substring(aux2 + 1));

            // The value is "row.column.length", all 1-based; "3.10.20" on 80-column rows reads 20
            // characters from offset 169.
            int pos = (y - 1) * con.getScreenColSize("enget") + x - 1;
            lastPos = pos;
            logger.debug("Getting DATA from position " + pos + ", length " + len + " into " + field);
            String dato = GETSTRING(con, pos, len, "execute", "GET_" + pos + "_" + len + "_" + field + "_" + iterateIndex);
            out.put(field, dato);
        }

        // NEXT only records or logs scrolling; it sends no key.
        if (command.equals("NEXT")) {
            if (subCommand.equals("KEY")) {
                logger.debug("Setting scrolling key=" + value);
            }
            if (subCommand.equals("SCREEN")) {
                String scroll = null;
                if (paramValue != null) {
                    scroll = paramValue;
                } else {
                    scroll = "0";
                }
                // Without a parameter the scroll count is 0.
                this.scroll = Integer.parseInt(scroll);
                logger.debug("Setting scrolling screen=" + scroll);
            }
            if (subCommand.equals("DO")) {
                logger.debug("Scrolling " + this.scroll + " screens.");
            }
        }

        if (command.equals("SETCURSOR")) {
            String cursor = null;
            if (paramValue != null) {
                cursor = paramValue;
            } else {
                cursor = value;
            }
            con.SETCURSOR(cursor);
        }
        return ret;
    }

    /**
     * Reads the cheque summary. ddcp_init gives a total and a count in P1.INFO; ddcp and
     * ddcpIterate pages are then merged under P2 until lookFor() says the listing is complete. A
     * blank INFO returns no rows and total "0,00".
     */
    private Map getDDCP(Connection con, Map h, boolean debug) throws ServiceException, Exception {
        Map vuelta = CollectionFactory.createMap();
        Map h1 = CollectionFactory.createMap();
        Navegation datos = new Navegation();
        boolean iterate = true;
        boolean keepGoing = false;
        datos.create(iterate ? "ddcp_init" : "ddcp_init");
        vuelta = datos.doUntil(con, "P1", h, getTimeout("ddcp_init"), "ddcp_init");
        String[] info = getInfo(vuelta.get("P1.INFO"));
        if (info != null) {
            do {
                datos.create(iterate ? "ddcp" : "ddcpIterate");
                vuelta = datos.doUntil(con, "P2", h, getTimeout("ddcpIterate"), "ddcpIterate");
                // A page without its own total takes the values split from INFO, so that lookFor()
                // has something to compare.
                if (vuelta.get("P1.TOTAL") == null) {

                    vuelta.put("P1.TOTAL", info[0]);
                    vuelta.put("P1.CANTCHEQUES", info[1]);

                }
                // The first page becomes the accumulator, and buildMap() appends later pages to
                // it.
                h1 = iterate ? vuelta : buildMap(h1, vuelta);
                keepGoing = lookFor(h1);
                iterate = false;
            }
            while (keepGoing);
        } else {
            h1.put("P2.OCCURS", "0");
            h1.put("P1.TOTAL", "0,00");
        }
        String importeTotalCheques = (String) h1.get("P1.TOTAL");
        // '$' is replaced by a space and the result trimmed, so "$ 1.234,56" becomes "1.234,56".
        h1.put("P1.TOTAL", importeTotalCheques.replace('$', ' ').trim());
        return h1;
    }

    /**
     * Splits the trimmed text at its first whitespace: the part before goes to slot 0 and the
     * rest, which may hold more spaces, to slot 1, both trimmed. "A B C" gives "A" and "B C";
     * blank text gives null.
     */
    private String[] getInfo(Object object) {

        if (object.toString().trim().length() == 0)
            return null;

        String[] ret = new String[2];
        String part = object.toString().trim();
        boolean switchInfo = true;
        for (int i = 0; i < ret.length; i++)
            ret[i] = "";
        part.length();
        for (int i = 0; i < part.length(); i++) {
            try {
                (ret[switchInfo ? 0 : 1]) += part.substring(i, i + 1);
                if (part.substring(i, i + 1).equals(" ") || part.substring(i, i + 1).trim()
                                                                  .length() == 0)
                    switchInfo = false;
            } catch (Exception e) {
                e.printStackTrace();
                switchInfo = false;
            }

        }
        for (int i = 0; i < ret.length; i++)
            ret[i] = ret[i].trim();
        return ret;
    }

    /**
     * Decides whether another cheque page is needed. It sums every non-blank P2.CHEQUES value and
     * takes the non-blank ACUMULADO value with the highest row number. It stops when CANTCHEQUES
     * is blank or not a number, when more cheques were counted than stated, or when the counts
     * match and TOTAL equals that accumulated amount. With 5 stated and 3 counted, it continues.
     */
    private boolean lookFor(Map h1) throws Exception {
        boolean ret = true;
        String total = h1.get("P1.TOTAL").toString().trim();
        String cantCheques = h1.get("P1.CANTCHEQUES").toString().trim();
        int contCheques = 0;
        int prevIndex = 0;
        String acumulado = "";
        Iterator iter = h1.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            if (key.indexOf("P2.CHEQUES") != -1) {
                contCheques = h1.get(key).toString().trim().length() != 0 ? contCheques += Integer.parseInt((h1.get(key)
                        .toString()
                        .trim())) : contCheques;
                continue;
            }
            if (key.indexOf("ACUMULADO") != -1) {
                int lastIndex = Integer.parseInt(key.substring((key.lastIndexOf(".") + 1)));
                logger.debug("PrevIndex " + prevIndex + " lastIndex " + lastIndex);
                if (h1.get(key).toString().trim().length() != 0 && lastIndex > prevIndex) {
                    acumulado = h1.get(key).toString().trim();
                    prevIndex = lastIndex;
                }
            }
        }
        if (cantCheques.length() == 0) {
            ret = false;
        } else {
            int conv = -1;
            try {
                conv = Integer.parseInt(cantCheques);
            } catch (NumberFormatException e) {
                return false;
            } catch (Exception x) {
                return false;
            }

            if (contCheques > conv) {
                logger.debug("Cantidad de cheques contabilizada: " + contCheques + " Cantidad de cheques informada: " + conv);
                return false;
            }

            if (conv == contCheques && total.equals(acumulado)) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Appends the P2 rows of vuelta after those of h1 for each field name taken from h1. h1 OCCURS
     * "10" and vuelta OCCURS "4" copy rows 1-4 into rows 11-14 and set OCCURS "14"; h1 is changed
     * in place.
     */
    private Map buildMap(Map h1, Map vuelta) {
        Map ret = h1;
        int index = Integer.parseInt(h1.get("P2.OCCURS").toString().trim()) + 1;
//      the other map index 
        int mapIndex = Integer.parseInt(vuelta.get("P2.OCCURS").toString().trim());
        String[] keys = getKeys(h1);
        for (int i = index; i < index + mapIndex; i++) {
            setKeys(keys, ret, vuelta, i, i - index + 1);
        }
        ret.put("P2.OCCURS", String.valueOf(index + mapIndex - 1));
        return ret;
    }

    private void setKeys(String[] keys, Map ret, Map vuelta, int i, int index) {
        for (int j = 0; j < keys.length; j++) {
            ret.put("P2." + keys[j] + "." + i, vuelta.get("P2." + keys[j] + "." + index));
        }

    }

    /**
     * Collects the text between the first and last '.' of each key not excluded by
     * isCaseException(), joins the pieces with '#' and splits them into an array.
     */
    private String[] getKeys(Map h1) {
        String net = "";
        Iterator iter = h1.keySet().iterator();
        while (iter.hasNext()) {
            String element = (String) iter.next();
            if (isCaseException(element))
                continue;

            if (!contain(net, element))
                net += element.substring(element.indexOf(".") + 1, element.lastIndexOf(".")) + "#";

        }
        return net.split("#");
    }

    /**
     * Entries containing '.' drop their last character before comparing, so the "TARJETA." stored
     * by continueMap() matches "TARJETA". An empty line contains nothing.
     */
    private boolean contain(String fieldLine, String element) {
        boolean ret = false;
        if (fieldLine.length() == 0)
            return false;
        String[] cmp = fieldLine.split("#");
        for (int i = 0; i < cmp.length; i++) {
            if ((cmp[i].indexOf(".") != -1 ? cmp[i].substring(0, cmp[i].length() - 1) : cmp[i])
                    .equals(element)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Keys containing POSITION1, OCCURS, TOTAL or CANTCHEQUES are not treated as row fields.
     */
    private boolean isCaseException(String element) {
        if (element.indexOf("POSITION1") == -1 && element.indexOf("OCCURS") == -1 &&
                element.indexOf("TOTAL") == -1 && element.indexOf("CANTCHEQUES") == -1)
            return false;
        else
            return true;
    }


    /**
     * Navigates by keystrokes to the account's statements screen. Unless the 6 characters at
     * offset 1522 read N02O02, it opens the issued statement and stores 39 trimmed characters from
     * offset 1560 as P3.FECHAVTO.1. Two PF1 presses follow in either case.
     */
    private void casoTarjetaNueva(Connection con, Map datos, String cuenta) throws ServiceException {
        con.SEND("05", cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());
        con.SEND(cuenta, cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());
        con.SEND(cuenta, cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());
        con.SEND("[enter]", cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());

        // Waits for the title at column 33 of row 1, following the column-then-row argument order
        // of WAITFORSTRINGIN seen in execute().
        con.WAITFORSTRINGIN("RESUMENES DE CUENTAS", 33, 1, getTimeout("consulta_cuentas_y_tarjetas"), "casoTarjetaNueva", "P1");
        String value = GETSTRING(con, 1522, 6, "casoTarjetaNueva", "RESUMENES DE CUENTAS");
        if (!"N02O02".equals(value)) {
            con.SEND("s", cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());
            con.SEND("[enter]", cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());

            con.WAITFORSTRINGIN("CONSULTA DE RESUMEN EMITIDO", 27, 1, getTimeout("consulta_resumen_emitido"), "casoTarjetaNueva", "P2");
            value = GETSTRING(con, 1560, 39, "casoTarjetaNueva", "N02O02");
            value = value.trim();
            datos.put("P3.FECHAVTO." + 1, value);
        }
        con.SEND("[pf1]", cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());
        con.SEND("[pf1]", cabalConfiguration.getMaxConnectionAttempts(), cabalConfiguration.getTimeBySendKey());

    }

    /**
     * True when every value except those under OCCURS, POSITION and MENSAJE keys is blank after
     * trimming; an empty map also gives true. Callers read true as nothing found.
     */
    private boolean containNullKeys(Map middle) {
        boolean ret = true;
        Set key = middle.keySet();
        Iterator iter = key.iterator();
        while (iter.hasNext()) {
            String element = (String) iter.next();
            if (element.indexOf("OCCURS") != -1 || element.indexOf("POSITION") != -1 || element.indexOf("MENSAJE") != -1)
                continue;
            if (middle.get(element).toString().trim().length() == 0) {
                continue;
            } else {
                logger.info("", "La clave " + element + " contiene un valor distinto de nulo [" + middle.get(element) + "].");
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Returns at the first row with a non-blank card, a valid due date, ESTADO "00" and COMPONENTE
     * "TITULAR": the card is appended to tarjeta, and the result is whether P1.TDOC matches the
     * given document. A missing TDOC or a comparison error gives false but leaves the card
     * appended. No such row, or no OCCURS, gives false.
     */
    private boolean validateTarjetas(Map map, StringBuffer tarjeta, String nroDoc, Long idTipoDoc) throws ServiceException {
        if (map.get("P1.OCCURS") == null) {
            return false;
        }

        int index = Integer.parseInt(map.get("P1.OCCURS").toString());
        for (int i = 1; i <= index; i++) {
            if (!map.get("P1.NROTARJETA." + i).toString().trim().equals("")) {
                if (!validarFecha(map.get("P1.FECHAVTO." + i).toString())) {
                    continue;
                }
                if (!map.get("P1.ESTADO." + i).toString().trim().equals("00")) {
                    continue;
                }
                if (!map.get("P1.COMPONENTE." + i).toString().trim().equals("TITULAR")) {
                    continue;
                }
                tarjeta.append(map.get("P1.NROTARJETA." + i).toString().trim());

                boolean esDocAdherente = false;
                try {
                    if (map.get("P1.TDOC." + i) != null) {
                        esDocAdherente = esNroDocAdherente(idTipoDoc, nroDoc, map.get("P1.TDOC." + i)
                                .toString()
                                .trim());
                    }
                } catch (Exception e) {
                    logger.error("error ", e);
                }
                return esDocAdherente;
            }
        }
        return false;

    }

    /**
     * Unparseable text gives false. A dd/MM/yyyy date parses to midnight, so an expiry dated today
     * fails the first test and is left to getDay() with "mayor".
     */
    private boolean validarFecha(String dateString) {
        boolean isValidDate = false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null, vencimiento = null;
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        /* fecha de vencimiento */
        if (date != null)
            isValidDate = true;

        vencimiento = date;
        /* Fecha actual del sistema */
        date = Calendar.getInstance().getTime();
        /* Chequeo que la fecha de vencimiento sea posterior a la fecha actual */
        if (isValidDate && vencimiento.after(date)) {
            return true;
            /* o que el vencimiento sea el mismo dia */
        } else if (isValidDate && getDay(dateString, date, "mayor")) {
            return true;
        }
        return false;
    }

    /**
     * Takes the whole screen text from the connection and cuts len characters from offset pos, so
     * offsets count along the flat screen, row after row.
     */
    private String GETSTRING(Connection conn, int pos, int len, String pantalla, String serch) throws ServiceException {
        String screen = conn.getScreen("GETSTRING", pantalla, serch);
        return screen.substring(pos, (pos + len));
    }

    /**
     * Verifica que se pueda ingresar a la terminal.
     *
     * @return
     */
    public boolean login() throws ServiceException {
        // Logs in with the login_cdr script and closes the session whatever the result.
        Connection con = getConnection();
        try {
            if (!getLogin(con, "login_cdr")) return false;
        } finally {
            con.close();
        }
        return true;
    }

    public ScreenLogger getScreenLogger() {
        return this.screenLogger;
    }

    public void setScreenLogger(ScreenLogger screenLogger) {
        this.screenLogger = screenLogger;
        // Also passes the logger on when the session is a ConnectionImpl, so a connection built by
        // the constructor switches to the new logger.
        if (con instanceof ConnectionImpl) ((ConnectionImpl) con).setScreenLogger(screenLogger);
    }
}
