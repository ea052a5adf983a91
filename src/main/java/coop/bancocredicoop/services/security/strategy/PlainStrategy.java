/*
 * Does no decoding: apply() returns a fixed string constant, and apply(encoded) returns its
 * argument unchanged.
 */
package coop.bancocredicoop.services.security.strategy;

public class PlainStrategy implements CipherStrategy {

    public String apply() {
        return "PASSWORD_PLACEHOLDER";
    }

    public String apply(String encoded) {
        return encoded;
    }
}
