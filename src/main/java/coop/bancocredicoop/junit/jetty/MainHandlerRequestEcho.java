/*
 * Jetty handler for the request echo stub. Every request, whatever its path, is answered by the
 * TnsRequestEchoHandler stored in its map, and that handler's returned string is the whole
 * response body. The lifecycle methods do nothing and the state queries report false.
 */
package coop.bancocredicoop.junit.jetty;

import coop.bancocredicoop.junit.jetty.handler.JettyJunitHandler;
import coop.bancocredicoop.junit.jetty.handler.TnsRequestEchoHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.component.LifeCycle;

public class MainHandlerRequestEcho implements Handler{
	
	/**
	 * Holds one entry. Its key is used only for the lookup in handle and is never matched against
	 * the request path.
	 */
	private Map<String,JettyJunitHandler> handlers = new HashMap<String,JettyJunitHandler>();
	private final String TNS_HANDLER = "[/]dp([A-Z0-9])\\w+_servlet_([A-Z0-9])\\w+[/]([A-Z0-9])\\w+";
	
	public MainHandlerRequestEcho(){
		
		handlers.put(this.TNS_HANDLER,new TnsRequestEchoHandler());
	}
	
	public void stop() throws Exception {
		
	}
	
	public void start() throws Exception {
		
	}
	
	public void removeLifeCycleListener(LifeCycle.Listener listener) {
		
	}
	
	public boolean isStopping() {
		return false;
	}
	
	public boolean isStopped() {
		return false;
	}
	
	public boolean isStarting() {
		return false;
	}
	
	public boolean isStarted() {
		return false;
	}
	
	public boolean isRunning() {
		return false;
	}
	
	public boolean isFailed() {
		return false;
	}
	
	public void addLifeCycleListener(LifeCycle.Listener listener) {
		
	}
	
	public void setServer(Server server) {
		
	}
	
	public void handle(String target, Request baseRequest,
			HttpServletRequest httpRequest, HttpServletResponse response)
			throws IOException, ServletException {
	    // The request is marked handled before writing, so Jetty treats it as answered.
	    baseRequest.setHandled(true);
	    
	    // Every request goes to the echo handler, whatever its path
	    JettyJunitHandler handler;
	    
	    
	    handler = handlers.get(this.TNS_HANDLER);	        
	    // This relies on the constructor having stored the delegate under TNS_HANDLER; otherwise
	    // the lookup finds nothing.
	    response.getWriter().write(handler.handle(httpRequest));
        
	}
	
	public Server getServer() {
		return null;
	}
	
	public void destroy() {
		
	}

}
