/*
 * The only member each request must supply is getIdentificador.
 */
package coop.bancocredicoop.common.annotation;

/**
 * A request that an AnnotationProcessor turns into the text sent to a backend.
 */
public interface Request {

	public String getIdentificador();
}
