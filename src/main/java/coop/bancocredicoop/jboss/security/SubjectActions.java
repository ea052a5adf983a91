/*
 * Static helpers that add a principal and a password credential to the sets of a JAAS Subject.
 */
package coop.bancocredicoop.jboss.security;

import java.security.Principal;

import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

/**
 * Adds the module's identity and credential to the subject; the password credential goes to the
 * private credentials, as the JCA container reads it.
 */
class SubjectActions {

	static void addPrincipals(Subject subject, Principal principal) {
		// On a read-only Subject this add throws an IllegalStateException.
		subject.getPrincipals().add(principal);
	}

	static void addCredentials(Subject subject, PasswordCredential credential) {
		subject.getPrivateCredentials().add(credential);
	}
}
