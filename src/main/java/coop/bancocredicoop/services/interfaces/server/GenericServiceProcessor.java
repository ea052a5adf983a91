/*
 * Validates a request's arguments and target method before a service call and offers hooks around
 * that call. validateArgumentFields runs the field validators, not-null and then size, over each
 * argument before the validateCustomArguments hook. validateMethodParameters finds the method
 * matching the name and arguments and runs the parameter validators on it. preService, postService
 * and validateCustomArguments do nothing by default, and preServiceWithResponse returns a
 * NullObject unless a subclass makes it answer in place of the service.
 */
package coop.bancocredicoop.services.interfaces.server;

import coop.bancocredicoop.common.annotation.processors.MethodParameter;
import coop.bancocredicoop.common.annotation.processors.ValidatorProcessor;
import coop.bancocredicoop.common.annotation.processors.notnull.NotNullFieldAnnotationProcessor;
import coop.bancocredicoop.common.annotation.processors.notnull.NotNullMethodParameterAnnotationProcessor;
import coop.bancocredicoop.common.annotation.processors.service.CredicoopAnnotationProcessor;
import coop.bancocredicoop.common.annotation.processors.service.CredicoopServiceAnnotationProcessor;
import coop.bancocredicoop.common.annotation.processors.size.SizedFieldAnnotationProcessor;
import coop.bancocredicoop.common.annotation.processors.size.SizedMethodParameterAnnotationProcessor;
import coop.bancocredicoop.common.annotation.validator.ValidationException;
import coop.bancocredicoop.common.domain.NullObject;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.common.reflection.Introspector;
import coop.bancocredicoop.crecerxxi.server.exposicion.RequestTO;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class GenericServiceProcessor
{
  private static Logger logger = Logger.getLogger(GenericServiceProcessor.class);
  /**
   * Field validators inspect each argument object, while methodProcessors check the arguments
   * against the invoked method's parameters.
   */
  private List<ValidatorProcessor> processors = new ArrayList();
  private List<ValidatorProcessor> methodProcessors = new ArrayList();

  public GenericServiceProcessor(){
    processors.add(new NotNullFieldAnnotationProcessor());
    processors.add(new SizedFieldAnnotationProcessor());
    methodProcessors.add(new NotNullMethodParameterAnnotationProcessor());
    methodProcessors.add(new SizedMethodParameterAnnotationProcessor());
    
    CredicoopAnnotationProcessor procesor = new CredicoopServiceAnnotationProcessor();
    // The annotation processor that the handler runs on services is also run on this processor,
    // once, at construction.
    procesor.process(this);
  }

  public void preService(RequestTO request){}
  public void postService(String response){}
  public Object preServiceWithResponse(RequestTO request){
    // A NullObject tells GenericServiceHandler to go on and call the service.
    return new NullObject();
  }
  private void validateFields(Object o)
  {
    for(ValidatorProcessor validator:processors){
      validator.validate(o);
    }
  }

  public final void validateArgumentFields(List<Object> arguments)
  {
    // A null argument list throws NullPointerException here, and an empty list skips field checks
    // but still reaches the custom hook.
    for(Object argument:arguments){
      validateFields(argument);
    }
    validateCustomArguments(arguments);
  }

  public void validateCustomArguments(List<Object> arguments){}

  public final void validateMethodParameters(Object service,String methodName,List args){
    if(service != null){
      try{
        // A lookup failure is rethrown as a ValidationException naming the simple class and
        // method, e.g. [AccountService.balance].
        Method method = Introspector.findMethod(service,methodName,args);
        for(ValidatorProcessor validator:methodProcessors){
          validator.validate(new MethodParameter(service,method,args));
        }
      }
      catch(ServiceException e){
        throw new ValidationException("Error accediendo al metodo ["+service.getClass().getSimpleName()+"."+methodName+"]",e);
      }
    }
    else{
      // A null service is only logged, so method validation is skipped rather than failing.
      logger.error("No se puede acceder a evaluar una anotacion sobre un objeto nulo GenericServiceProcessor.validateMethodParameters");
    }
  }
}
