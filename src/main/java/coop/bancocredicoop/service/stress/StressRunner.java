/*
 * Drives a load test. It reads items from an InputReader, makes one new StressAction per item from
 * the class named by action, and runs them in groups of howMany threads. Each full group is
 * started, joined and followed by a pause of time milliseconds; a final partial group runs without
 * a pause.
 */
package coop.bancocredicoop.service.stress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StressRunner {

   private static Logger logger = LoggerFactory.getLogger(StressRunner.class);

   private InputReader reader;
   private int howMany = 0;
   private long time = 0;

   private String action;

   public void run() throws Exception {
      StressAction[] usuarios = new StressAction[howMany];

      long start = System.currentTimeMillis();
      
      int i = 0, nroGrupo=0;

      // A full group runs only on the pass after it fills, while hasNext is still true. With
      // howMany 3, seven items give groups of 3, 3 and a remainder of 1; with six items the second
      // group runs as the remainder. With howMany at zero no item is ever read.
      while (reader.hasNext()) {
         if (i < howMany) {
            String o = (String)reader.read();

            usuarios[i] = createAction(o);

            // operamos!
            i++;
         }
         else {
            long startGrupo = System.currentTimeMillis();
            // ejecutamos los threads...
            runIt(usuarios);

            // pausa..
            Thread.sleep(time);

            i=0;
            nroGrupo++;
            
            // Measured after the sleep, so the logged group time includes the pause.
            long endGrupo = System.currentTimeMillis();

            logger.debug("Fin grupo [" + nroGrupo + "] Nro Threads [ " + usuarios.length + "] Tiempo de ejecucion [" + (endGrupo - startGrupo) + "]");
         }
      }

      // ejecutamos el ultimo grupo pendiente
      if (i > 0) {
         StressAction[] resto = new StressAction[i];
         System.arraycopy(usuarios, 0, resto, 0, i);
         runIt(resto);
         nroGrupo++;
      }
      
      long end = System.currentTimeMillis();
      
      logger.info("Total Grupos [" + nroGrupo + "] Tiempo ejecucion Total[" + (end - start) + "] MS");
   }

   private StressAction createAction(String o) throws Exception {
      // Needs a StressAction subclass with an accessible no-argument constructor. A fresh object
      // per item is needed because a Thread can be started only once.
      StressAction stress = (StressAction)Class.forName(action).newInstance();
      stress.setObject(o);

      return stress;
   }

   private void runIt(StressAction[] usuarios) throws Exception {
      for (int i=0; i<usuarios.length; i++) {
         usuarios[i].start();
      }
      for (int i=0; i<usuarios.length; i++) {
         usuarios[i].join();
      }
   }

   public void setReader(InputReader reader) {
      this.reader = reader;
   }

   public void setHowMany(int howMany) {
      this.howMany = howMany;
   }

   public void setTime(long time) {
      this.time = time;
   }

   public void setAction(String action) {
      this.action = action;
   }

}
