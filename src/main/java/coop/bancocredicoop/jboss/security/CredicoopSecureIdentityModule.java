/*
 * JAAS login module for the JBoss connector layer that supplies one configured identity to a
 * connection factory. initialize reads the username, the encoded password and an optional key path
 * from the module options, and login always reports success. commit adds a principal for the
 * username and a PasswordCredential holding the password that CipherServiceImpl decodes with that
 * key path. The container calls initialize, then login, then commit or abort, then logout; onTest
 * must be called before initialize to skip the superclass steps that need a container.
 */
package coop.bancocredicoop.jboss.security;

import coop.bancocredicoop.common.security.service.CipherService;
import coop.bancocredicoop.common.security.service.CipherServiceImpl;

import java.security.Principal;
import java.security.acl.Group;
import java.util.Map;

import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

import org.jboss.resource.security.AbstractPasswordCredentialLoginModule;
import org.jboss.security.SimplePrincipal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CredicoopSecureIdentityModule extends AbstractPasswordCredentialLoginModule
{
   private final static Logger LOG = LoggerFactory.getLogger(CredicoopSecureIdentityModule.class);
   
   private String username;
   private String password;
   /**
    * Key file used for decoding when the keypath option is absent.
    */
   private String keypath = "hola.key";
   
   /**
    * When set, the module skips superclass initialization, superclass logout and the managed
    * connection factory lookup.
    */
   private boolean onTest = false;

   @SuppressWarnings({ "unchecked", "rawtypes" })
   public void initialize(Subject subject, CallbackHandler handler, Map sharedState, Map options)
   {
      if(!onTest) {
    	  super.initialize(subject, handler, sharedState, options);
      }
      // The username and password options are mandatory, and a missing one stops initialization
      // with IllegalArgumentException. The keypath option falls back to the default.
      username = (String) options.get("username");
      if (username == null)
         throw new IllegalArgumentException("The username is a required option");

      password = (String) options.get("password");
      
      String path = (String) options.get("keypath");
      LOG.info("username ["+username+"]");
      LOG.info("path ["+path+"]");
      if(path != null){
    	  this.keypath = path;
      }
      
      if (password == null) {
          throw new IllegalArgumentException("The password is a required option");
      }
   }
   
   public boolean logout() throws LoginException {
       if(!onTest) {
	      return super.logout();
       }
	      return true;
   }
   
   public boolean login() throws LoginException {
	   LOG.info("login called");
       // login reports success whatever the superclass returns; when the superclass returns false,
       // the inherited loginOk flag is set to true first.
       if( super.login() ) {
          return true;
       }
       loginOk = true;
       return true;
   }
   
   public boolean commit() throws LoginException
   {
      Principal principal = new SimplePrincipal(username);
      SubjectActions.addPrincipals(subject, principal);
      // Stores the username under the standard JAAS login-name key in the shared state.
      sharedState.put("javax.security.auth.login.name", username);
      try {
    	  CipherService service = new CipherServiceImpl();
    	  service.setPublicKeyPath(keypath);
    	  // The password is decoded only here at commit, with the key file at keypath. Any
    	  // exception while decoding or building the credential is logged at debug level and
    	  // rethrown as a LoginException carrying its message.
    	  char[] decodedPassword = service.decode( this.password ).toCharArray();
    	  PasswordCredential cred = new PasswordCredential(username, decodedPassword);
    	  if(!onTest) {
    		  cred.setManagedConnectionFactory(getMcf());
    	  }
          SubjectActions.addCredentials(subject, cred);
      }
      catch (Exception e) {
          LOG.debug("Failed to decode password", e);
          throw new LoginException("Failed to decode password: " + e.getMessage());
      }
      return true;
   }

   protected void onTest() {
	   onTest = true;
   }
   
   public boolean abort()
   {
      // Clears the configured credentials held by this instance.
      username = null;
      password = null;
      return true;
   }

   protected Principal getIdentity()
   {
      LOG.trace("getIdentity called, username="+username);
      Principal principal = new SimplePrincipal(username);
      return principal;
   }

   protected Group[] getRoleSets() throws LoginException
   {
      // No roles are granted, and an empty array is returned rather than null.
      Group[] empty = new Group[0];
      return empty;
   }
}
