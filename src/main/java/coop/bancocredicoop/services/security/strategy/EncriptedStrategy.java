/*
 * Gets passwords through a CipherService. apply() decodes the file named by desFile, and
 * apply(encoded) decodes a given string using the key at keyPath. Any failure from the service is
 * rethrown as a RuntimeException with the cause attached.
 */
package coop.bancocredicoop.services.security.strategy;

import coop.bancocredicoop.common.security.service.CipherService;
import coop.bancocredicoop.common.security.service.CipherServiceImpl;

public class EncriptedStrategy implements CipherStrategy {
    /**
     * This field is static, so every instance shares one service object; apply() sets its own
     * desFile on it right before calling decode.
     */
    private static CipherService service = new CipherServiceImpl();
    /**
     * Stays null with the no-argument constructor until setKeyPath is called.
     */
    private String keyPath = null;
    private String desFile;

    public EncriptedStrategy() { }

    public EncriptedStrategy(String keyPath) {
        this.keyPath = keyPath;
    }

    public String apply() {
        try {
            // desFile must be set through setDesFile beforehand, otherwise null is passed on to
            // the service.
            service.setDesFile(desFile);
            return service.decode();
        } catch (Exception e) {
            throw new RuntimeException("No se pudo obtener el password", e);
        }
    }

    public String apply(String encoded) {
        try {
            return service.decode(encoded, keyPath);
        } catch (Exception e) {
            throw new RuntimeException("No se pudo obtener el password", e);
        }
    }

    public void setKeyPath(String path) {
        this.keyPath = path;
    }

    public void setDesFile(String desFile) {
        this.desFile = desFile;
    }
}
