/*
 * Copies a local file to a remote host, or lists a remote directory, over SSH with password login.
 * Host, user, timeout and password are set first. The password is held as the decimal form of a
 * DES ciphertext, which encryptPassword produces and connect decrypts on every call. Each cp or ls
 * opens its own connection, authenticates, does one operation and disconnects in a finally block,
 * wrapping any failure in a ServiceException.
 */
package coop.bancocredicoop.service.ssh;

import com.sshtools.j2ssh.ScpClient;
import com.sshtools.j2ssh.SftpClient;
import com.sshtools.j2ssh.SshClient;
import com.sshtools.j2ssh.SshException;
import com.sshtools.j2ssh.authentication.AuthenticationProtocolState;
import com.sshtools.j2ssh.authentication.PasswordAuthenticationClient;
import com.sshtools.j2ssh.configuration.SshConnectionProperties;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SCPService implements SSHService {

   private static Logger logger = LoggerFactory.getLogger(SCPService.class.getName());

   private String from;
   private String to;
   private String password;
   private String user;
   private String host;
   /**
    * Socket timeout in milliseconds applied to each new connection; 30000 unless setTimeout
    * changes it.
    */
   private int timeout = 30000;
   // DES key used to encrypt/decrypt the password kept as a BigInteger
   static byte[] keyBytes;
   /**
    * Built once in the static block and shared by encryptPassword and decryptPassword, so the two
    * agree.
    */
   static SecretKeySpec key;

   static {
      // Registers the provider named "BC" that both Cipher.getInstance calls ask for.
      Security.addProvider(new BouncyCastleProvider());

      keyBytes = new byte[] { 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0 };

      key = new SecretKeySpec(keyBytes, "DES");
   }

   public SCPService from(String fromFile) {
      from = fromFile;

      return this;
   }

   public SCPService to(String toFile) {
      to = toFile;

      return this;
   }

   /**
    * Produces the value setPassword expects: the ciphertext read as a two's-complement BigInteger,
    * whose decimal toString is what connect parses. Text becomes bytes with the platform charset,
    * the same one decryptPassword uses to rebuild it.
    */
   protected BigInteger encryptPassword(String data) throws ServiceException {
      try {
         Cipher cipher = Cipher.getInstance("DES", "BC");
         cipher.init(Cipher.ENCRYPT_MODE, key);

         return new BigInteger(cipher.doFinal(data.getBytes()));
      } catch (Exception e) {
         e.printStackTrace();
         throw ExceptionFactory.createServiceException("Se produjo un error encriptando la password");
      }
   }

   /**
    * Returns the AuthenticationProtocolState code and leaves the check for COMPLETE to the caller.
    * The password field must be a decimal integer string, or new BigInteger throws
    * NumberFormatException.
    */
   private int connect(SshClient ssh) throws IOException, GeneralSecurityException {
      ssh.setSocketTimeout(timeout);
      SshConnectionProperties properties = new SshConnectionProperties();
      properties.setHost(host);
      properties.setPrefPublicKey("ssh-dss");

      ssh.connect(properties);

      // pass
      PasswordAuthenticationClient pwd = new PasswordAuthenticationClient();
      pwd.setUsername(user);
      String pass = decryptPassword(new BigInteger(password));
      pwd.setPassword(pass);

      // Authenticate using password
      logger.debug("Password connect: Autenticando...");
      int result = ssh.authenticate(pwd);

      return result;
   }

   /**
    * Any exception, failed authentication included, is wrapped in a ServiceException holding both
    * paths. The connection is closed whether or not the copy worked.
    */
   public void cp(String from, String to) throws ServiceException {
      SshClient ssh = null;

      try {
         ssh = new SshClient();

         // conectamos
         int result = connect(ssh);

         // chequeamos el estado de la autenticacion
         if (result == AuthenticationProtocolState.COMPLETE) {
            logger.debug("Conexion establecida! conectado a " + user + "@" + host);

            // Verificar que la conexion siga abierta
            if (!ssh.isConnected()) {
               throw new SshException("La sesion ha caducado.");
            }

            // obtenemos cliente para enviar archivos al servidor
            String parent = from.substring(0, from.lastIndexOf("/"));
            String child = from.substring(from.lastIndexOf("/") + 1);
            File parentFile = new File(parent);
            ScpClient scp = ssh.openScpClient(parentFile);

            // These existence checks only log; the copy is attempted either way.
            if (parentFile.exists()) {
                logger.debug("Abriendo el directorio " + parent);
            } else {
                logger.debug("No existe el directorio " + parent);
            }

            if (new File(from).exists()) {
                logger.debug("Abriendo el archivo " + this.from);
            } else {
                logger.debug("No existe el archivo " + this.from);
            }

            scp.put(child, to, false);
         } else {
            throw new SshException("La autenticacion ha fallado.");
         }
      }
      catch (Exception e) {
         e.printStackTrace();
         throw ExceptionFactory.createServiceException("Se produjo un error copiando el archivo", e)
            .addInfo("to:", to)
            .addInfo("From:", from)
         ;
      }
      finally {
         // cerramos conexiones...
         ssh.disconnect();
      }
   }

   /**
    * Uses the paths stored by from and to, which must be set first.
    */
   public void cp() throws ServiceException {
      cp(from, to);
   }

   /**
    * Returns the SFTP client's listing as is; errors are wrapped as in cp, with the directory as
    * extra info.
    */
   public List ls(String remoteDir) throws ServiceException {
      List lista = new ArrayList();
      SshClient ssh = null;

      try {
         ssh = new SshClient();

         // conectamos
         int result = connect(ssh);

         // chequeamos el estado de la autenticacion
         if (result == AuthenticationProtocolState.COMPLETE) {
            logger.debug("Conexion establecida! conectado a " + user + "@" + host);

            // Verificar que la conexion siga abierta
            if (!ssh.isConnected()) {
               throw new SshException("La sesion ha caducado.");
            }

            // obtenemos cliente sftp para listar el directorio remoto
            SftpClient sftp = ssh.openSftpClient();

            lista = sftp.ls(remoteDir);
         } else {
            throw new SshException("La autenticacion ha fallado.");
         }
      }
      catch (Exception e) {
         e.printStackTrace();

         throw ExceptionFactory.createServiceException("Se produjo un error listando el directorio/archivo", e)
            .addInfo("remoteDir:", remoteDir)
         ;
      }
      finally {
         // cerramos conexiones...
         ssh.disconnect();
      }

      return lista;
   }

   private String decryptPassword(BigInteger encrypted) throws GeneralSecurityException {
      try {
         Cipher cipher = Cipher.getInstance("DES", "BC");
         cipher.init(Cipher.DECRYPT_MODE, key);

         // toByteArray drops the leading 0x00 or 0xFF bytes that only repeat the sign: they are put
         // back up to whole 8-byte DES blocks
         byte[] bytes = encrypted.toByteArray();
         // Rounds up to a multiple of 8. For example, a 16-byte ciphertext starting 0x00 0x3A
         // comes back from toByteArray as 15 bytes; (15 + 7) / 8 * 8 = 16 restores the length, and
         // the copy lands at offset 1 after the fill byte.
         byte[] blocks = new byte[(bytes.length + 7) / 8 * 8];
         // A negative value lost leading 0xFF bytes, so the gap is filled with -1; a positive
         // value lost zeros.
         Arrays.fill(blocks, (byte) (encrypted.signum() < 0 ? -1 : 0));
         System.arraycopy(bytes, 0, blocks, blocks.length - bytes.length, bytes.length);
         return new String(cipher.doFinal(blocks));
      } catch ( Exception e ) {
         // Only the message is kept, so callers of connect see a GeneralSecurityException without
         // the original cause.
         throw new  GeneralSecurityException(e.getMessage());
      }
   }

   public void setTimeout(Integer timeout) {
      this.timeout = timeout;
   }

   public void setUser(String user) {
      this.user = user;
   }

   public void setHost(String host) {
      this.host = host;
   }

   public void setPassword(String password) {
      this.password = password;
   }

}
