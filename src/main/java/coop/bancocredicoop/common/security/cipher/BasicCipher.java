/*
 * Wraps one CipherStrategy fixed at creation. The private constructor means instances come only
 * from newInstance, and both decode forms forward to the strategy's apply.
 */
package coop.bancocredicoop.common.security.cipher;

import coop.bancocredicoop.services.security.strategy.CipherStrategy;
import coop.bancocredicoop.services.security.strategy.PlainStrategy;

public class BasicCipher {
    private CipherStrategy strategy = null;
    private BasicCipher() {}
    /**
     * A null strategy is accepted here; either decode then throws NullPointerException.
     */
    public static BasicCipher newInstance(CipherStrategy strategy) {
        BasicCipher cipher = new BasicCipher();
        cipher.setStrategy(strategy);
        
        return cipher;
    }
    /**
     * La devolucion por defecto es un PlainStrategy.
     * @return la instancia con PlainStrategy inicializado.
     */
    public static BasicCipher newInstance() {
        return newInstance(new PlainStrategy());
    }

    private void setStrategy(CipherStrategy strategy){
        this.strategy = strategy;
    }
    public String decode(){
        return strategy.apply();
    }
    public String decode(String encoded) {
        return strategy.apply(encoded);
    }


}
