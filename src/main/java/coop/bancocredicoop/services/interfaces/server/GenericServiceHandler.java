/*
 * Invokes one method on a service object described by a RequestTO and returns the outcome as
 * serialized XML. The service is set first, by class name or by instance. handleRequest then runs
 * the GenericServiceProcessor's argument and method-parameter validation and its pre-service hook,
 * which may answer in place of the service. Otherwise processRequest calls the method by
 * reflection, and postService sees the serialized response. Every result or exception inside
 * handleRequest becomes a ResponseTO whose payload is itself serialized.
 */
package coop.bancocredicoop.services.interfaces.server;

import coop.bancocredicoop.common.annotation.processors.service.CredicoopAnnotationProcessor;
import coop.bancocredicoop.common.annotation.processors.service.CredicoopServiceAnnotationProcessor;
import coop.bancocredicoop.common.domain.NullObject;
import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.common.reflection.Introspector;
import coop.bancocredicoop.crecerxxi.server.XStreamSerializer;
import coop.bancocredicoop.crecerxxi.server.exposicion.RequestTO;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;

import java.util.List;

import org.apache.log4j.Logger;

public final class GenericServiceHandler
{
  private Logger logger = Logger.getLogger(GenericServiceHandler.class);
  private Object service;
  private GenericServiceProcessor preProcessorRequestResponse;

  public GenericServiceHandler(){
    preProcessorRequestResponse = new GenericServiceProcessor();
  }
  
  public GenericServiceHandler(Class clazz){
    this();
    createService(clazz);
  }

  protected void createService(Class serviceClass){
    checkClass(serviceClass);
    try{
      // The class needs an accessible no-argument constructor, and any failure, including a null
      // class, becomes a ProgramException naming the class or "null".
      setService(serviceClass.newInstance());
    }
    catch(Exception e){
      logger.error("No se pudo instanciar el servicio "+serviceClass,e);
      throw ExceptionFactory.createProgramException("No se pudo instanciar el servicio",e).addInfo("servicio",serviceClass!=null?serviceClass.getName():"null");
    }
  }

  /**
   * Runs before every instantiation and, as written, accepts any class.
   */
  protected void checkClass(Class serviceClass)
  {}

  public void setService(String serviceName){
    try{
      // An unknown class name becomes a ProgramException, which the servlet's ServiceException
      // handler does not catch.
      createService(Class.forName(serviceName));
    }
    catch(ClassNotFoundException e){
      logger.error("No se pudo instanciar el servicio "+serviceName,e);
      throw ExceptionFactory.createProgramException("No se pudo instanciar el servicio",e).addInfo("servicio",serviceName);
    }
  }

  public String handleRequest(RequestTO request){

    List args = request.getParameters();
    String methodName = request.getMethod();

    try{
      preProcessorRequestResponse.validateArgumentFields(args);
      // Validation uses the service set before this call, and a null service is only logged, so
      // parameter checks are skipped.
      preProcessorRequestResponse.validateMethodParameters(getService(),methodName,args);
      
      // Any object other than a NullObject short-circuits: it is serialized as the response and
      // the service is never called. The default processor always returns a NullObject.
      Object responsePreService = preProcessorRequestResponse.preServiceWithResponse(request);

      if(NullObject.class.isInstance(responsePreService)){
        preProcessorRequestResponse.preService(request);
  
        String response = processRequest(request,args,methodName);
        // postService receives the already serialized ResponseTO text after the call has finished.
        preProcessorRequestResponse.postService(response);
  
        return response;
      }
      else{
        return XStreamSerializer.getInstance().serializeResponse(createResponse(responsePreService));
      }
    }
    catch(Exception e){
      logger.error("Fallo de invocacion ",e);
      return XStreamSerializer.getInstance().serializeResponse(createResponse(e));
    }
  }
  
  private String processRequest(RequestTO request, List args, String methodName){
    ResponseTO response = null;
    Object result = null;
    try{
      if(request.isImplementationClass()){
        // For implementation-class requests, a new instance is built from the request's class
        // object and replaces the one set by name.
        setService(request.getInterfaz().newInstance());
      }

      CredicoopAnnotationProcessor procesor = new CredicoopServiceAnnotationProcessor();
      // The annotation processor runs on the service before each call.
      procesor.process(getService());

      // Introspector.call picks the method by name and arguments, and its result or exception is
      // wrapped the same way below.
      result = Introspector.call(getService(),methodName,args);

      response = createResponse(result);
    }
    catch(Exception e){
      logger.error("Fallo de invocacion ",e);
      response = createResponse(e);
    }
    
    return XStreamSerializer.getInstance().serializeResponse(response);
  }
  
  protected ResponseTO createResponse(Object result){
    // The result is serialized into a string carried by the ResponseTO, and callers then serialize
    // the ResponseTO again, so the payload is XML nested inside XML.
    return new ResponseTO(XStreamSerializer.getInstance().serializeResponse(result));
  }
  protected ResponseTO createResponse(Exception e){
    ServiceException se = null;
    if(e instanceof ServiceException){
      se = (ServiceException)e;
    }
    else{
      // Other exceptions are wrapped in a ServiceException that keeps their message and cause.
      se = ExceptionFactory.createServiceException(e.getMessage(),e);
    }
    
    return new ResponseTO(XStreamSerializer.newInstance().serializeResponse(se));
  }

  public void setPreProcessorRequestResponse(GenericServiceProcessor preProcessor){
    this.preProcessorRequestResponse = preProcessor;
  }

  public Object getService()
  {
    return service;
  }

  public void setService(Object service)
  {
    this.service = service;
  }

  protected GenericServiceProcessor getProcessor()
  {
    return preProcessorRequestResponse;
  }
}
