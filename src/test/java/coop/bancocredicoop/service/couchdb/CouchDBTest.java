/*
 * Runs the CouchDB persistence layer against an in-memory pouchdb-server process started once for
 * the class. levantarCouch picks a loopback port, launches the server and waits until it accepts
 * connections. It then publishes the port as test.couchdb.port before any DAO is looked up through
 * ServiceProvider. Before each test the registroservicios database is dropped and recreated, so
 * tests never see each other's documents. The tests cover DAO storage, views and revisions, the
 * ServiceInformationProcessOnCDb update rule, and the annotation processor writing a catalogue
 * entry during compilation.
 */
package coop.bancocredicoop.service.couchdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import coop.bancocredicoop.common.annotation.ServiceDocumentationAnnotationProcessor;
import coop.bancocredicoop.service.couchdb.annotation.ServiceInformationEntity;
import coop.bancocredicoop.service.couchdb.annotation.ServiceInformationProcessOnCDb;
import coop.bancocredicoop.service.load.ServiceProvider;
import coop.bancocredicoop.service.persistence.PersistenceService;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.ektorp.CouchDbInstance;
import org.ektorp.http.StdHttpClient;
import org.ektorp.impl.StdCouchDbInstance;
import org.ektorp.support.DesignDocument;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CouchDB jobs against pouchdb-server (npm, in memory) started here on a free loopback port.
 */
public class CouchDBTest {

	private static final Class<ServiceInformationEntity> SIE = ServiceInformationEntity.class;

	/**
	 * A class rule, so the folder lives for all tests and holds the server's working directory,
	 * its log and the compile test's files.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Process pouchdb;
	private static int puerto;
	private static CouchDbInstance couch;

	@BeforeClass
	public static void levantarCouch() throws Exception {
		// Asks the system for a free port and releases it straight away so pouchdb-server can bind
		// it.
		try (ServerSocket libre = new ServerSocket(0)) {
			puerto = libre.getLocalPort();
		}
		File dir = tmp.newFolder("pouchdb");
		// Output and errors go to salida.log in the server's folder.
		pouchdb = new ProcessBuilder("pouchdb-server", "--in-memory", "--host", "127.0.0.1", "--port", "" + puerto)
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "salida.log")).start();
		// Polls every 100 ms, up to 301 attempts or about 30 seconds, and rethrows the last
		// failure early if the process has already exited.
		for (int i = 0; ; i++) {
			try (Socket s = new Socket("127.0.0.1", puerto)) {
				break;
			} catch (Exception e) {
				if (i == 300 || !pouchdb.isAlive()) throw e;
				Thread.sleep(100);
			}
		}
		System.setProperty("test.couchdb.port", "" + puerto);
		couch = new StdCouchDbInstance(new StdHttpClient.Builder().host("127.0.0.1").port(puerto).build());
	}

	@AfterClass
	public static void pararCouch() {
		// The in-memory data goes away with the process.
		pouchdb.destroy();
	}

	@Before
	public void baseVacia() {
		// Drop then create gives each test an empty database whatever earlier tests wrote.
		if (couch.checkIfDbExists("registroservicios")) couch.deleteDatabase("registroservicios");
		couch.createDatabase("registroservicios");
	}

	private static ServiceInformationEntity servicio(String id, String backend, String type, String name) {
		ServiceInformationEntity s = new ServiceInformationEntity();
		s.setId(id);
		s.setBackend(backend);
		s.setType(type);
		s.setServiceName(name);
		return s;
	}

	/**
	 * Keeps the order the query returned, since assertions compare whole lists.
	 */
	private static List<String> ids(List<? extends DomainDocument> docs) {
		List<String> ids = new ArrayList<String>();
		for (DomainDocument d : docs) ids.add(d.getId());
		return ids;
	}

	private static CouchDBDAO dao() throws Exception {
		// Looked up through ServiceProvider on every call and cast to CouchDBDAO, which these
		// tests need for getDb and getRevisions.
		return (CouchDBDAO) ServiceProvider.getInstance().lookupService(CouchDBDAO.class);
	}

	@Test
	public void guardaYConsultaDocumentosConVistasYRevisiones() throws Exception {
		CouchDBDAO couchDao = dao();
		DesignDocument dd = new DesignDocument("_design/ServiceInformationEntity");
		// The views emit keys by class, backend, classType-serviceName and [backend, type]. byName
		// is queried with baja alone and still finds s2, so the DAO must build the class-prefixed
		// key itself.
		dd.addView("all", new DesignDocument.View("function(d){ if (d.classType == '" + SIE.getName() + "') emit(d._id, d); }"));
		dd.addView("byBackend", new DesignDocument.View("function(d){ emit(d.backend, d); }"));
		dd.addView("byName", new DesignDocument.View("function(d){ emit(d.classType + '-' + d.serviceName, d); }"));
		dd.addView("byBackendType", new DesignDocument.View("function(d){ emit([d.backend, d.type], d); }"));
		// The design document must exist before any view query below.
		couchDao.getDb().create(dd);

		PersistenceService dao = couchDao;
		ServiceInformationEntity alta = servicio("s1", "CABAL", "WEBI", "alta");
		dao.insert(alta); // nuevo: save
		dao.save(servicio("s2", "ARCO", "WEBI", "baja"));
		assertTrue(dao.exist("s1"));
		alta.setServiceName("modificacion");
		dao.insert(alta); // existente: update con la revision que trae

		ServiceInformationEntity leido = (ServiceInformationEntity) dao.get(SIE, "s1");
		assertEquals("modificacion", leido.getServiceName());
		assertEquals(SIE.getName(), leido.getClassType());
		assertFalse(new ServiceInformationEntity().equals(leido)); // sin id ni revision
		// One save and one update give two revisions; asking for revision 2 must return the
		// content written first.
		assertEquals(2, couchDao.getRevisions(SIE, "s1").size());
		assertEquals("alta", ((ServiceInformationEntity) dao.get(SIE, "s1", 2)).getServiceName());
		// CouchDB revision ids start with their generation, so the list's first entry must be the
		// first write, generation 1.
		assertEquals("1-", dao.findAllRevisions("s1").get(0).getRev().substring(0, 2));

		assertEquals(Arrays.asList("s1", "s2"), ids(dao.findAll(SIE)));
		assertEquals(Arrays.asList("s1"), ids(dao.listByViewParameter(SIE, "byBackend", "CABAL")));
		assertEquals(Arrays.asList("s2"), ids(dao.listByViewParameter(SIE, "byBackend", "ARCO", false)));
		assertEquals(Arrays.asList("s2"), ids(dao.listByParameter(SIE, "byName", "baja")));
		// A compound key is passed as an array in the same order the view emits [backend, type].
		assertEquals(Arrays.asList("s1"), ids(dao.listByParameters(SIE, "byBackendType", new String[] { "CABAL", "WEBI" })));
		assertEquals(Arrays.asList("s1", "s2"), ids(dao.findByClass(SIE, "ServiceInformationEntity", "all")));

		dao.delete(leido);
		assertFalse(dao.exist("s1"));
		// After delete only s2 is still returned by the all view.
		assertEquals(Arrays.asList("s2"), ids(dao.list(SIE, "all")));
	}

	@Test
	public void registraYActualizaLaDescripcionDeUnServicio() throws Exception {
		new ServiceInformationProcessOnCDb().procesarClaseAnotada(servicio("consulta", "CABAL", "WEBI", "consulta"));
		new ServiceInformationProcessOnCDb().procesarClaseAnotada(servicio("consulta", "ARCO", "WEBI", "consulta"));
		ServiceInformationEntity leido = (ServiceInformationEntity) dao().get(SIE, "consulta");
		assertEquals("ARCO", leido.getBackend());
		// Generation 2: the first call inserted, and the second, with another backend, updated the
		// same id.
		assertEquals("2-", leido.getRevision().substring(0, 2));

		// sin diferencias no se vuelve a escribir
		new ServiceInformationProcessOnCDb().procesarClaseAnotada(servicio("consulta", "ARCO", "WEBI", "consulta"));
		assertEquals(leido.getRevision(), dao().get(SIE, "consulta").getRevision());
	}

	@Test
	public void elProcesadorDeAnotacionesCatalogaElServicioAlCompilar() throws Exception {
		// Both rounds overwrite the same source file and compile into one output folder.
		File src = new File(tmp.newFolder("src"), "Consulta.java");
		File out = tmp.newFolder("clases");
		for (String nombre : new String[] { "consulta", "consulta de saldo" }) {
			Files.write(src.toPath(), ("import coop.bancocredicoop.common.annotation.*;\n"
					+ "@ServiceInformation(urlESB = \"esb.consulta\", backend = BackendType.cabal, type = Type.webi, serviceName = \""
					+ nombre + "\")\nclass Consulta {}\n").getBytes("UTF-8"));
			// javac runs in process with the annotation processor, given the CouchDB host and port
			// through -A options and this test's classpath; 0 means compilation succeeded.
			assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
					"-processor", ServiceDocumentationAnnotationProcessor.class.getName(),
					"-Acouchdb.host=127.0.0.1", "-Acouchdb.port=" + puerto,
					"-cp", System.getProperty("java.class.path"), "-d", out.getPath(), src.getPath()));
			// The entry's id is the urlESB value, and the backend enum is stored in upper case.
			ServiceInformationEntity leido = (ServiceInformationEntity) dao().get(SIE, "esb.consulta");
			assertEquals(nombre, leido.getServiceName());
			assertEquals("CABAL", leido.getBackend());
		}
		// The second compile, with a new serviceName, updated the entry to generation 2.
		assertEquals("2-", dao().get(SIE, "esb.consulta").getRevision().substring(0, 2));
	}
}
