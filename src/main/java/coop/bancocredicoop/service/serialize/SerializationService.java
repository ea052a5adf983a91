/*
 * Wraps one XStream instance that turns objects into XML and back. Classes outside the project
 * packages become readable only after addAlias, which also maps an element name to them.
 * Conversion errors on string input surface as program exceptions carrying the XML.
 */
package coop.bancocredicoop.service.serialize;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;

import coop.bancocredicoop.common.exception.ExceptionFactory;

import java.io.InputStream;

public class SerializationService {

   private XStream xs = new XStream();

   public SerializationService() {
      // XStream (1.4.18 on) reads back only the types allowed to it: those of the project
      xs.allowTypesByWildcard(new String[] { "coop.bancocredicoop.**" });
   }

   /**
    * Returns this, so aliases can be chained right after construction.
    */
   public SerializationService addAlias(String property, Class clazz) {
      xs.alias(property, clazz);
      xs.allowTypes(new Class[] { clazz });
      return this;
   }

   public String serialize(Object object) {
      return xs.toXML(object);
   }

   public Object deserialize(String xml) {
      try {
         return xs.fromXML(xml);
      }
      catch (ConversionException e) {
         throw ExceptionFactory.createProgramException("Se produjo un error cargando la configuracion de los servicios")
            .addInfo("XML", xml)
            .addInfo("Exception", e)
         ;
      }
   }

   /**
    * Unlike the string overload, conversion failures here reach the caller unwrapped.
    */
   public Object deserialize(InputStream stream) {
      return xs.fromXML(stream);
   }
}
