/*
 * Tests SCPService copying by SCP and listing by SFTP against an SSH server run inside the test,
 * and checks that a wrong password fails both. Each test gets a fresh server, remote folder and
 * home folder. The server starts before the client's known_hosts is written, and user.home is
 * swapped for the test and put back afterwards.
 */
package coop.bancocredicoop.service.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sshtools.j2ssh.sftp.SftpFile;

import coop.bancocredicoop.common.exception.ServiceException;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.cipher.BuiltinCiphers;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.common.mac.BuiltinMacs;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SCPService against Apache MINA SSHD in process, on 127.0.0.1:22 (the port the service uses; binding it
 * needs root), offering only what j2ssh 0.2.9 speaks. The host key goes into a known_hosts under a
 * user.home of the test's own, so j2ssh never asks on the console.
 */
public class SCPServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SshServer sshd;
	/**
	 * This is the root of the server's file system, so remote names resolve inside it.
	 */
	private File remoto;
	/**
	 * Holds the value user.home had before the test, restored in pararSshd.
	 */
	private String userHome;

	@Before
	public void levantarSshd() throws Exception {
		// A new RSA key is made each run, and the known_hosts line must match its public half.
		KeyPair clave = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		remoto = tmp.newFolder("remoto");
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(22);
		sshd.setKeyPairProvider(KeyPairProvider.wrap(clave));
		// The single Diffie-Hellman group is wrapped into a key exchange factory through DH2KEX.
		// Together with the cipher, MAC and signature lists below, it leaves one choice for each
		// step of the handshake.
		sshd.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false,
				Collections.singletonList(BuiltinDHFactories.dhg1), ServerBuilder.DH2KEX));
		sshd.setCipherFactories(Collections.singletonList(BuiltinCiphers.tripledescbc));
		sshd.setMacFactories(Collections.singletonList(BuiltinMacs.hmacsha1));
		sshd.setSignatureFactories(Collections.singletonList(BuiltinSignatures.rsa));
		// Only this user with this password is let in, so any other password makes the client
		// fail.
		sshd.setPasswordAuthenticator((user, pass, session) -> "cajero".equals(user) && "clave291".equals(pass));
		// SCP is served as a command and the listing goes through the SFTP subsystem, matching cp
		// and ls.
		sshd.setCommandFactory(new ScpCommandFactory());
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(remoto.toPath()));
		sshd.start();

		File home = tmp.newFolder("home");
		new File(home, ".ssh").mkdir();
		// Writes one line in known_hosts format, host then public key, so the client finds the
		// server key already known.
		Files.write(new File(home, ".ssh/known_hosts").toPath(),
				("127.0.0.1 " + PublicKeyEntry.toString(clave.getPublic()) + "\n").getBytes("UTF-8"));
		// setProperty returns the previous value, which is kept for restoring.
		userHome = System.setProperty("user.home", home.getPath());
	}

	@After
	public void pararSshd() throws Exception {
		// The property is restored before the server stops.
		System.setProperty("user.home", userHome);
		sshd.stop(true);
	}

	@Test
	public void copiaPorScpYListaPorSftp() throws Exception {
		File local = extracto();
		// "clave291" cifrada empieza con un byte 0xFF que BigInteger.toByteArray deja fuera
		SCPService scp = servicio("clave291");
		// Both the chained from/to/cp form and the two-argument cp copy a file, and the remote
		// names are relative to remoto.
		scp.from(local.getPath()).to("extracto.txt").cp();
		scp.cp(local.getPath(), "copia.txt");

		assertEquals("saldo 100\n", new String(Files.readAllBytes(new File(remoto, "extracto.txt").toPath()), "UTF-8"));
		List<String> nombres = new ArrayList<String>();
		// ls returns untyped objects, each a j2ssh SftpFile. containsAll allows other entries in
		// the folder.
		for (Object f : scp.ls(".")) {
			nombres.add(((SftpFile) f).getFilename());
		}
		assertTrue(nombres.toString(), nombres.containsAll(java.util.Arrays.asList("extracto.txt", "copia.txt")));
	}

	@Test
	public void unaClaveErradaLlegaComoErrorAlCopiarYAlListar() throws Exception {
		File local = extracto();
		SCPService scp = servicio("otra");
		try {
			scp.cp(local.getPath(), "extracto.txt");
			fail();
		} catch (ServiceException e) {
		}
		try {
			scp.ls(".");
			fail();
		} catch (ServiceException e) {
		}
		// A failed login leaves nothing behind in the remote folder.
		assertFalse(new File(remoto, "extracto.txt").exists());
	}

	private File extracto() throws Exception {
		File local = new File(tmp.newFolder("local"), "extracto.txt");
		Files.write(local.toPath(), "saldo 100\n".getBytes("UTF-8"));
		return local;
	}

	private SCPService servicio(String clave) throws Exception {
		SCPService scp = new SCPService();
		scp.setHost("127.0.0.1");
		scp.setUser("cajero");
		// The service takes the password in encrypted form, produced by its own encryptPassword
		// and turned into text.
		scp.setPassword(scp.encryptPassword(clave).toString());
		return scp;
	}
}
