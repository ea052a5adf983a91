/*
 * Base for one simulated user: a thread that, once started, runs the Action's execute with an
 * input object set beforehand through setObject. Subclasses read that object with getObject and
 * log through the shared helpers.
 */
package coop.bancocredicoop.service.stress;

import coop.bancocredicoop.service.Action;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StressAction extends Thread implements Action {

   private static Logger logger = LoggerFactory.getLogger(StressAction.class);

   private Object readerObject;

   /**
    * Set before start, so the started thread sees the value.
    */
   public void setObject(Object o) {
      this.readerObject = o;
   }

   protected Object getObject() {
      return readerObject;
   }

   public void run() {
      execute();
   }

   protected void logInfo(String mensaje) {
      logger.info(mensaje);
   }
   
   protected void logDebug(String mensaje) {
      logger.debug(mensaje);
   }
   
   protected void logInfo(String mensaje, Throwable t) {
      logger.info(mensaje, t);
   }
   
   protected void logDebug(String mensaje, Throwable t) {
      logger.debug(mensaje, t);
   }
}
