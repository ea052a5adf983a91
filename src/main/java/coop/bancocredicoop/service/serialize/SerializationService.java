package coop.bancocredicoop.service.serialize;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;

import coop.bancocredicoop.common.exception.ExceptionFactory;

import java.io.InputStream;

public class SerializationService {

   private XStream xs = new XStream();

   public SerializationService addAlias(String property, Class clazz) {
      xs.alias(property, clazz);
      return this;
   }

   public String serialize(Object object) {
      return xs.toXML(object);
   }

   public Object deserialize(String xml) {
      try {
         Object o = xs.fromXML(xml);

         return o;
      }
      catch (ConversionException e) {
         throw ExceptionFactory.createProgramException("Se produjo un error cargando la configuracion de los servicios")
            .addInfo("XML", xml)
            .addInfo("Exception", e)
         ;
      }
   }

   public Object deserialize(InputStream stream) {
      return xs.fromXML(stream);
   }
}
