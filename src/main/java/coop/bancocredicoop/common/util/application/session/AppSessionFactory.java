/*
 * Creates a new AppSession around the given principal on every call.
 */
package coop.bancocredicoop.common.util.application.session;

import java.security.Principal;

public class AppSessionFactory{
	public AppSession create(Principal principal){
		return new AppSession(principal);
	}
}
