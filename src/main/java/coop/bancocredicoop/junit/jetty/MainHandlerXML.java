/*
 * Jetty handler for the XML stub, with two routes. Path info matching the TNS pattern goes to a
 * TnsXMLHandler, and path info matching the HOST pattern goes to a TnsHOSTHandler. Anything else
 * gets a JSON object that echoes the path, plus the POST parameters or the query string. No path
 * can match both patterns: TNS needs a lowercase dp right after the slash, while HOST needs an
 * uppercase letter or digit there. The lifecycle methods are empty and the state queries report
 * false.
 */
package coop.bancocredicoop.junit.jetty;

import coop.bancocredicoop.junit.jetty.handler.JettyJunitHandler;
import coop.bancocredicoop.junit.jetty.handler.TnsHOSTHandler;
import coop.bancocredicoop.junit.jetty.handler.TnsXMLHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.component.LifeCycle;

public class MainHandlerXML implements Handler{
	
	/**
	 * Keyed by the two pattern strings; handle reads it with the same constants it matched
	 * against.
	 */
	private Map<String,JettyJunitHandler> handlers = new HashMap<String,JettyJunitHandler>();
	private final String TNS_HANDLER = "[/]dp([A-Z0-9])\\w+_servlet_([A-Z0-9])\\w+[/]([A-Z0-9])\\w+";
	/**
	 * Example match: /ABDP_servlet_X1/Y2, which is an uppercase letter or digit, at least one word
	 * character, then DP_servlet_, then that letter-or-digit-plus-word-characters shape again on
	 * each side of the second slash.
	 */
	private final String HOST_HANDLER = "[/]([A-Z0-9])\\w+DP_servlet_([A-Z0-9])\\w+[/]([A-Z0-9])\\w+";
	
	public MainHandlerXML(){
		
		handlers.put(TNS_HANDLER,new TnsXMLHandler());
		handlers.put(HOST_HANDLER,new TnsHOSTHandler());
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
	    // The request is marked handled first, so Jetty treats it as answered whichever branch
	    // writes the body.
	    baseRequest.setHandled(true);
	    
	    JettyJunitHandler handler;
	    Pattern pattern;
	    
	    pattern = Pattern.compile(TNS_HANDLER);	        
        // TNS is tried first, and matches() needs the whole path info to fit.
        if (pattern.matcher(httpRequest.getPathInfo()).matches()) {
	        handler = handlers.get(TNS_HANDLER);	        
	        response.getWriter().write(handler.handle(httpRequest));
         }else{
     	    pattern = Pattern.compile(HOST_HANDLER);	        
            if (pattern.matcher(httpRequest.getPathInfo()).matches()) {
    	        handler = handlers.get(HOST_HANDLER);	        
    	        response.getWriter().write(handler.handle(httpRequest));
             }else{
			    // Unmatched path: echo the path info plus the POST parameters or the query string as JSON
			    StringBuffer buffer = new StringBuffer();
			    
		    	// Example: a POST to /x with a=1 and a=2 gives
		    	// {"pathInfo":"/x","parameters":[{"a":"[1,2]"}]}; a GET to /x?a=1 gives
		    	// {"pathInfo":"/x","query":"a=1"}.
		    	buffer.append("{");
		    	buffer.append("\"pathInfo\":\"").append(httpRequest.getPathInfo()).append("\"");
		    	if(baseRequest.getMethod().equals("POST")){   	
		    		buffer.append(",").append("\"parameters\":[");
		    		Iterator<?> it = httpRequest.getParameterMap().entrySet().iterator();
		    		while (it.hasNext()) {    
		    			@SuppressWarnings("rawtypes")
						Map.Entry entry = (Map.Entry) it.next();
		    			buffer.append("{").append("\"").append(escape(entry.getKey().toString())).append("\"").append(":").append("\"").append(escape(values((String[])entry.getValue()))).append("\"").append("}");
		    		    // The comma goes only between entries, so the array has no trailing comma
		    		    // and stays [] when there are no parameters.
		    		    if(it.hasNext()){
		    		    	buffer.append(",");
		    		    }    
		    		}
	
			    	buffer.append("]");
			    }else{
		    		// A missing query string comes back as null and is written as the text null.
		    		buffer.append(",").append("\"query\":").append("\"").append(httpRequest.getQueryString()).append("\"");
			    }
	
			    buffer.append("}");
	        	response.getWriter().write(buffer.toString());
	        }
         }

	}
	
	/**
	 * Joins the values with commas inside brackets, unquoted, so {"1","2"} becomes [1,2]; the
	 * caller then escapes the result as one JSON string.
	 */
	private String values(String[] value){
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		for(int i = 0; i < value.length; i++){
			buffer.append(value[i]);
			if(i < (value.length-1)){
				buffer.append(",");
			}
		}
		buffer.append("]");
		
		return buffer.toString();
	}
	
	/**
	 * Escapes the backslashes and double quotes, so the text can go inside a JSON string.
	 */
	private String escape(String text){
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	public Server getServer() {
		return null;
	}
	
	public void destroy() {
		
	}

}
