/*
 * Wraps one XStream instance that turns objects into XML and back, where the constructor and
 * addAlias only widen what it may read, so every alias used by incoming XML must be added before
 * deserialize is called.
 */
package coop.bancocredicoop.service.xml;

import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class XMLService
{
  private XStream xs = new XStream();

  public XMLService(){
    // XStream (1.4.18 on) reads back only the types allowed to it: those of the project
    xs.allowTypesByWildcard(new String[]{"coop.bancocredicoop.**"});
  }

  public XMLService addAlias(String property, Class clazz)
  {
    xs.alias(property,clazz);
    // Each aliased class is also allowed on its own, so classes outside the project package can
    // still be read back.
    xs.allowTypes(new Class[]{clazz});
    return this;
  }
  
  public String serialize(Object object){
    return xs.toXML(object);
  }
  
  public Object deserialize(String xml){
    // The text is turned into bytes with the platform default charset before XStream parses it.
    return deserialize(new ByteArrayInputStream(xml.getBytes()));
  }
  
  public Object deserialize(InputStream stream){
    return xs.fromXML(stream);
  }
}
