/*
 * SpringServiceManagerImpl builds a service manager from Spring XML files and looks services up by
 * bean name. Unknown names and missing files end in ProgramException carrying the name asked for.
 * ApplicationConf hands out the manager for DAO services.
 */
package coop.bancocredicoop.common.services;

import static org.junit.Assert.*;

import coop.bancocredicoop.common.captcha.CaptchaServiceImpl;
import coop.bancocredicoop.common.exception.ProgramException;
import coop.bancocredicoop.common.parser.CommandLineParser;
import coop.bancocredicoop.common.transactions.DummyTransactionFactory;
import coop.bancocredicoop.common.util.application.ApplicationConf;
import coop.bancocredicoop.common.util.application.repository.DummyRepository;

import org.junit.Test;

public class SpringServiceManagerImplTest {

	private static final String SERVICIOS = "coop/bancocredicoop/common/services/servicios.xml";

	@Test
	public void looksUpTheServicesOfItsSpringFiles() {
		ServiceManager manager = SpringServiceManagerImpl.newInstance(SERVICIOS);
		assertTrue(manager.lookupService("captcha") instanceof CaptchaServiceImpl);
		// The "parser" bean is the same shared instance that getInstance returns.
		assertSame(CommandLineParser.getInstance(), manager.lookupService("parser"));
		assertTrue(SpringPersistenceManagerImpl.getInstance().lookupService("repositorio") instanceof DummyRepository);
		ServiceManager dao = ApplicationConf.getInstance().getDaoServiceManager();
		assertTrue(dao.lookupService("transacciones") instanceof DummyTransactionFactory);
		// A second call returns the same manager, not a new one.
		assertSame(dao, ApplicationConf.getInstance().getDaoServiceManager());
	}

	@Test
	public void anUnknownServiceIsReportedWithItsName() {
		ServiceManager manager = SpringServiceManagerImpl.newInstance(SERVICIOS);
		ProgramException e = assertThrows(ProgramException.class, () -> manager.lookupService("nada"));
		assertTrue(e.getMessage(), e.getMessage().contains("nada"));
	}

	@Test
	public void aMissingFileIsReportedWithTheFilesAsked() {
		ProgramException e = assertThrows(ProgramException.class,
			() -> SpringServiceManagerImpl.newInstance(new String[] { SERVICIOS, "noExiste.xml" }));
		assertTrue(e.getMessage(), e.getMessage().contains("noExiste.xml"));
	}
}
