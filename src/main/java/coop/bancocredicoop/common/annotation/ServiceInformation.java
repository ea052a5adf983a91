package coop.bancocredicoop.common.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention keeps these values only for compile-time processing; they are absent from class
 * files and cannot be read by reflection.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ServiceInformation {
	/**
	 * Recibe el backend con el que al final funcionará el service, hasta que
	 * llegue a un nivel muy bajo, ese call al backend abstracto es lo que se
	 * anota acá.
	 * 
	 * @return String que indica el backend
	 */
	String backend() default "";

	/**
	 * Direccion del ESB donde está el servicio.
	 * 
	 * @return String que contiene la url del ESB.
	 */
	String urlESB() default "";

	/**
	 * Nombre del servicio, es el nombre con el que se describe el service, no
	 * confundir con el nombre de la clase.
	 * 
	 * @return String que define el nombre del servicio.
	 */
	String serviceName() default "";

	/**
	 * La firma del LLAMADO al servicio, es purita data directamente, sin
	 * verificar nada.
	 * 
	 * @return String indicando la firma de lo que recibe el servicio.
	 */
	String serviceRequest() default "";

	/**
	 * Es el "return" o la respuesta del servicio.
	 * 
	 * @return String que indica la respuesta del servicio.
	 */
	String serviceResponse() default "";

	/**
	 * Sistema con el que se integra, cada integración tiene muchos servicios.
	 * Un Type puede tener muchos servicios relacionados.
	 * 
	 * @return String que tiene la cabecera a la que pertence el servicio.
	 */
	String type() default "";
}
