/*
 * Feeds the keys, not the values, of a loaded properties file as stress input. The Properties
 * object is static, so every instance shares it and each load adds to the same key set. Keys come
 * in hash-table order, not file order.
 */
package coop.bancocredicoop.service.stress;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyFileInputReader implements InputReader {

   private static Logger logger = LoggerFactory.getLogger(PropertyFileInputReader.class);

   private static Properties prop = new Properties();
   private Iterator iterator;

   public Object read() {
      return iterator.next();
   }

   /**
    * Creates the iterator on the first call, so hasNext must come before read.
    */
   public boolean hasNext() {
      if (iterator == null) {
         iterator = prop.keySet().iterator();
      }

      return iterator.hasNext();
   }

   public void setPropertyFile(String file) {
      setPropertyFile(new File(file));
   }

   public void setPropertyFile(File file) {
      try {
         prop.load(new FileInputStream(file));
      }
      catch (Exception e) {
         logger.error("Se produjo un error cargando el archivo. [" + file + "]");
         logger.error("error cargando contexto", e);
      }
   }
}
