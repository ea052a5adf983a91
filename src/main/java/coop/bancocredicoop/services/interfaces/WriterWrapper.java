/*
 * Acts as a PrintWriter that keeps String output in memory: print(String) and write(String) append
 * to a StringBuffer instead of reaching the wrapped stream or writer, and the captured text is
 * read back through getSb.
 */
package coop.bancocredicoop.services.interfaces;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

public class WriterWrapper extends PrintWriter
{
  public WriterWrapper(){
    super(System.out);
  }

  public WriterWrapper(OutputStream out, boolean autoFlush)
  {
    super(out, autoFlush);
  }

  public WriterWrapper(OutputStream out)
  {
    super(out);
  }

  public WriterWrapper(Writer out, boolean autoFlush)
  {
    super(out, autoFlush);
  }

  public WriterWrapper(Writer out)
  {
    super(out);
  }

  /**
   * Only the String overloads are redirected, and other print and write overloads still reach the
   * underlying output. setSb swaps in another buffer, e.g. an empty one to start over.
   */
  private StringBuffer sb = new StringBuffer();

  public void print(String s){
    getSb().append(s);
  }

  public void write(String s){
    getSb().append(s);
  }

  public StringBuffer getSb()
  {
    return sb;
  }

  public void setSb(StringBuffer sb)
  {
    this.sb = sb;
  }
}
