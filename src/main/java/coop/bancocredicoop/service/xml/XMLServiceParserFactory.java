/*
 * Builds a fresh XMLService for batch use, where each chained addAlias maps an XML element name to
 * a parameter, context or invocation class and also allows that class to be read. Every call
 * returns a new instance, so callers share no XStream state.
 */
package coop.bancocredicoop.service.xml;

import coop.bancocredicoop.service.NameValue;
import coop.bancocredicoop.service.Parameter;
import coop.bancocredicoop.service.context.ServiceLocatorContext;
import coop.bancocredicoop.service.invocation.ejb.EJBServiceInvocation;
import coop.bancocredicoop.service.invocation.pojo.POJOServiceInvocation;
import coop.bancocredicoop.service.invocation.webservice.ServiceContext;
import coop.bancocredicoop.service.invocation.webservice.WSServiceInvocation;

public class XMLServiceParserFactory
{
  /**
   * The private constructor leaves the static factory method as the only entry point.
   */
  private XMLServiceParserFactory(){}
  
  public static XMLService createBatchXMLService(){
    
    // Element names in the XML must match these aliases exactly, e.g. an ejbServiceInvocation
    // element is read as an EJBServiceInvocation.
    return new XMLService()
      .addAlias("parameter", Parameter.class)
      .addAlias("serviceContext", ServiceLocatorContext.class)
      .addAlias("ejbServiceInvocation", EJBServiceInvocation.class)
      .addAlias("pojoServiceInvocation", POJOServiceInvocation.class)
      .addAlias("wsServiceInvocation", WSServiceInvocation.class)
      .addAlias("invokerContext", ServiceContext.class)
      .addAlias("serviceParameter", NameValue.class)
    ;
  }
}
