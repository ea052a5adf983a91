/*
 * Ways to obtain a secret as text. apply() with no argument produces the password from the
 * implementation's own setup, and apply(encoded) turns a given value into its usable form.
 */
package coop.bancocredicoop.services.security.strategy;

public interface CipherStrategy {

    /**
     * Aplica una estrategia para obtener el password cifrado.
     * Normalmente en un disco.
     * @return El password cifrado
     */
    public String apply();

    /**
     * Aplica una estrategia para obtener un valor
     * @param encoded valor a desencriptar/traducir
     * @return el valor
     */
    public String apply(String encoded);
}
