package coop.bancocredicoop.services.interfaces.server;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ProgramException;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.XStreamSerializer;
import coop.bancocredicoop.crecerxxi.server.exposicion.RequestTO;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.service.core.sender.crypt.NullObfuscator;
import coop.bancocredicoop.service.core.sender.crypt.Obfuscator;
import coop.bancocredicoop.service.load.ServiceProvider;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class GenericInterfaceServlet extends HttpServlet
{
  private static final long serialVersionUID = 6875448544017180479L;
  private Logger logger = Logger.getLogger(GenericInterfaceServlet.class);
  private Obfuscator obfuscator = new NullObfuscator();

  @Override
  public void init() throws ServletException{
    super.init();
    try{
      logger.info("Inicializing services");
      // The lookup is done only for its effect: a ProgramException or ServiceException here aborts
      // servlet start with a ServletException.
      ServiceProvider.getInstance().lookupService("ECHO");
    }
    catch(ProgramException e){
      logger.error("Error de inicializacion",e);
      throw new ServletException(e);
    }
    catch(ServiceException e){
      logger.error("Error de inicializacion",e);
      throw new ServletException(e);
    }
    
    try{
      // Only ServiceException is caught, so a failed lookup is logged and the default is kept.
      obfuscator=(Obfuscator)ServiceProvider.getInstance().lookupService("obfuscator");
    }
    catch(ServiceException e){
      logger.error("Obfuscator no inicializado utilizando default ",e);
    }
  }

  protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    // This name must match XMLChannel.PARAM_NAME on the client side.
    String xmlRequest = req.getParameter("ResquestTO");

    // A missing parameter and an empty one both take the failure branch.
    if(xmlRequest != null && !"".equals(xmlRequest)){
      logger.debug("Request recibido: \n[" + obfuscator.obfuscate(xmlRequest) + "]");

      GenericServiceHandler serviceHandler = null;
      try{
        logger.info("Buscando un GenericServiceHandler......");
        // A registered handler takes precedence, and a new default handler is built for each
        // request when the lookup throws ServiceException.
        serviceHandler = (GenericServiceHandler)ServiceProvider.getInstance().lookupService(GenericServiceHandler.class);

        logger.info("Utilizando el "+serviceHandler.getClass().getName());
      }
      catch(ServiceException e){
        logger.info("Usando el GenericServiceHandler default");
        serviceHandler = new GenericServiceHandler();
      }

      try{
        RequestTO request = XStreamSerializer.getInstance().deserializeRequest(xmlRequest);
        // the implementation class is the interface name with an "Impl" suffix, or the class named
        serviceHandler.setService(request.getInterfaz().getName()+(request.isImplementationClass()?"":"Impl"));

        // handleRequest turns validation and invocation failures into serialized error responses,
        // so those arrive here as ordinary result text.
        String result = serviceHandler.handleRequest(request);

        resp.setContentType("application/x-www-form-urlencoded");
        resp.setCharacterEncoding("ISO-8859-1");
        resp.getWriter().write(result);

        logger.debug("Mensaje devuelto desde el servlet: "+obfuscator.obfuscate(result));
      }
      catch(ServiceException e){
        // The exception is carried inside the same fixed-message error ResponseTO that is used for
        // a missing parameter.
        writeFailResponse(resp,e);
      }
    }
    else{
      // The error response is written first, and the ProgramException, which carries the request's
      // parameter map, is thrown afterwards.
      writeFailResponse(resp);
      throw ExceptionFactory.createProgramException("Se ha intentado invocar el servicio sin haber seteado el parametro ResquestTO").addInfo("Mapa del request",req.getParameterMap());
    }

  }
  
  private void writeFailResponse(HttpServletResponse response,ServiceException e) throws IOException
  {
    ResponseTO responseTO = getResponseTO(e);
    
    response.getWriter().write(XStreamSerializer.getInstance().serializeResponse(responseTO));
  }
  
  private void writeFailResponse(HttpServletResponse response) throws IOException
  {
    ResponseTO responseTO = getResponseTO(null);

    response.getWriter().write(XStreamSerializer.getInstance().serializeResponse(responseTO));
  }

  /**
   * Every error response carries the same usage message and interaction stage 10, and se is null
   * when the parameter was missing.
   */
  private ResponseTO getResponseTO(ServiceException se)
  {
    ResponseTO responseTO = new ResponseTO("ERROR-72000: Se ha intentado invocar al servicio de una forma incorrecta.\nEste servicio se utiliza enviando un objeto RequestTO en forma de xml via post con el parametro 'ResquestTO'",se);
    responseTO.setInteractionStage(10);
    return responseTO;
  }

  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    service(req,resp);
  }

  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    service(req,resp);
  }

}
