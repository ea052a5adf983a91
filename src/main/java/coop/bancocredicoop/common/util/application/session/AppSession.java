/*
 * Keeps a session in the current context that pairs a Principal with a mutable map of objects.
 * current() builds one on first use through the application's session factory and registers it
 * with connect(). disconnect() removes it, so the next current() builds a fresh session.
 */
package coop.bancocredicoop.common.util.application.session;

import coop.bancocredicoop.common.context.Context;
import coop.bancocredicoop.common.util.application.Application;
import coop.bancocredicoop.common.util.application.repository.IRepository;

import java.io.Serializable;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

public class AppSession implements Serializable{
	
	private static final long	serialVersionUID	= -6494214099438806937L;
	public static final String APP_SESSION="_appSession";
	private Principal m_principal;
	private Map m_objects;
	
	public static AppSession current(){
		// The session is created only when the context has none. It is then read back from the
		// context rather than from the local variable, so the instance that was stored is the one
		// returned.
		if(!Context.getCurrentContext().containsParameter(APP_SESSION)){
			AppSession session = Application.sessionFactory().create((Principal)Context.getCurrentContext().getParameter(Application.PRINCIPAL));
			session.connect();
		}
		return (AppSession)Context.getCurrentContext().getParameter(APP_SESSION);
	}
	
	public AppSession(Principal _principal){
		m_principal = _principal;
		m_objects = new HashMap();
	}

	public void connect(){
		Context.getCurrentContext().setParameter(APP_SESSION,this);
	}
	
	public void disconnect(){
		Context.getCurrentContext().removeParameter(APP_SESSION);
	}

	public IRepository repository(){
		return Application.repository();
	}
	
	public Map getContents(){
		return m_objects;
	}
	public Principal getPrincipal() {
		return m_principal;
	}

}
