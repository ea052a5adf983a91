/*
 * Stand-in for org.jboss.resource.security.AbstractPasswordCredentialLoginModule, the JCA login
 * module base class of JBoss AS 4.x (jboss-jca), which no registry serves. It holds only what
 * coop.bancocredicoop.jboss.security.CredicoopSecureIdentityModule uses: initialize, login, logout,
 * the subject, sharedState and loginOk fields, getMcf and the abstract getIdentity and getRoleSets.
 * The managed connection factory is read, as in JBoss, from the "ManagedConnectionFactory"
 * attribute of the MBean named by the "managedConnectionFactoryName" option, here in the
 * platform MBean server. Kept out of the jar.
 */
package org.jboss.resource.security;

import java.lang.management.ManagementFactory;
import java.security.Principal;
import java.security.acl.Group;
import java.util.Map;

import javax.management.ObjectName;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Unlike the JBoss class, whose commit adds the identity and role groups to the subject, this stub
 * has no commit or abort, so subclasses must supply both.
 */
public abstract class AbstractPasswordCredentialLoginModule implements LoginModule {

	protected Subject subject;
	protected Map sharedState;
	protected boolean loginOk;
	private Map options;
	private ManagedConnectionFactory mcf;

	public void initialize(Subject subject, CallbackHandler handler, Map sharedState, Map options) {
		this.subject = subject;
		this.sharedState = sharedState;
		this.options = options;
		String name = (String) options.get("managedConnectionFactoryName");
		if (name != null) {
			try {
				// JBoss reads this from its own MBean server; this stub asks the platform one.
				mcf = (ManagedConnectionFactory) ManagementFactory.getPlatformMBeanServer()
						.getAttribute(new ObjectName(name), "ManagedConnectionFactory");
			} catch (Exception e) {
				throw new IllegalArgumentException("Managed connection factory not found: " + name, e);
			}
		}
	}

	/** True only when password stacking finds an identity already logged in by another module. */
	public boolean login() throws LoginException {
		loginOk = "useFirstPass".equals(options.get("password-stacking"))
				&& sharedState.get("javax.security.auth.login.name") != null;
		return loginOk;
	}

	/** Removes the identity and the password credentials of this factory from the subject. */
	public boolean logout() throws LoginException {
		subject.getPrincipals().remove(getIdentity());
		subject.getPrivateCredentials().removeIf(c -> c instanceof PasswordCredential
				&& ((PasswordCredential) c).getManagedConnectionFactory() == mcf);
		return true;
	}

	protected ManagedConnectionFactory getMcf() {
		return mcf;
	}

	protected abstract Principal getIdentity();

	protected abstract Group[] getRoleSets() throws LoginException;
}
