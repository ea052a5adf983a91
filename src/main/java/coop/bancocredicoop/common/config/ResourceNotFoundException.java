/*
 * Unchecked, being a ProgramException; it takes only a message, with no cause.
 */
package coop.bancocredicoop.common.config;

import coop.bancocredicoop.common.exception.ProgramException;

/**
 * A resource that a ResourceGetter did not find.
 */
public class ResourceNotFoundException extends ProgramException {

    public ResourceNotFoundException(String message) {
        super(message);
    }
}
