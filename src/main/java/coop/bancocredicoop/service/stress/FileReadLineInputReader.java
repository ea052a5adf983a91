/*
 * Hands out a text file one line at a time, knowing in advance how many lines it has.
 * setPropertyFile reads the file through once to count its lines, then reopens it for read.
 * hasNext compares the reader's current line number to that count, so it needs a successful
 * setPropertyFile first.
 */
package coop.bancocredicoop.service.stress;

import coop.bancocredicoop.common.exception.ExceptionFactory;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileReadLineInputReader implements InputReader {
   private static Logger logger = LoggerFactory.getLogger(FileReadLineInputReader.class);

   /**
    * Stays -1, and iterator stays null, if the file could not be loaded; the error is only logged.
    */
   private int numberOfLines = -1;
   private LineNumberReader iterator;

   public Object read() {
      try {
         System.out.println("READ Line [" + iterator.getLineNumber() + "]");
         return iterator.readLine();
      }
      catch (IOException e) {
         throw ExceptionFactory.createProgramException("Se produjo un error leyendo la linea [" + iterator.getLineNumber() + "] del archivo [");
      }
   }

   public void close() {
      try {
         iterator.close();
      } catch (Exception e) {
         logger.error("Se produjo un error cerrando el archivo. ", e);
      }
   }

   public boolean hasNext() {
      // LineNumberReader starts at 0 and counts each line read. For a 3-line file, reads are
      // allowed at 0, 1 and 2; an empty file gives false at once.
      return iterator.getLineNumber() < numberOfLines;
   }

   public void setPropertyFile(String file) {
      setPropertyFile(new File(file));
   }

   public void setPropertyFile(File file) {
      try {
         LineNumberReader reader = new LineNumberReader(new FileReader(file));
         while (reader.readLine() != null);
         numberOfLines = reader.getLineNumber();

         if (logger.isDebugEnabled()) {
            logger.debug("Numero de lineas [" + numberOfLines + "]");
         }

         reader.close();

         iterator = new LineNumberReader(new FileReader(file));
      }
      catch (Exception e) {
         logger.error("Se produjo un error cargando el archivo. [" + file + "]", e);
      }
   }

   public int getNumberOfLines() {
      return numberOfLines;
   }
}
