/*
 * Implemented by the injector that fills @Resource fields from ServiceProvider.
 */
package coop.bancocredicoop.common.annotation.processors.service;

/**
 * Acts on an object according to the annotations of its class.
 */
public interface CredicoopAnnotationProcessor {

	public void process(Object object);
}
