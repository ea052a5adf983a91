/*
 * Unchecked exception that carries a message together with its underlying cause.
 */
package coop.bancocredicoop.service.batch;

public class BeanIntrospectionException extends RuntimeException {

    public BeanIntrospectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
