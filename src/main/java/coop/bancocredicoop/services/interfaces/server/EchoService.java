/*
 * Returns the constant string "alive" on every call and holds no state.
 */
package coop.bancocredicoop.services.interfaces.server;

public class EchoService
{
  
  public EchoService(){
  }

  public String echo(){
    return "alive";
  }
}
