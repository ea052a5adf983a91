/*
 * Source of items for a stress run, consumed while hasNext is true.
 */
package coop.bancocredicoop.service.stress;

public interface InputReader {
    public Object read();
    
    public boolean hasNext();
}
