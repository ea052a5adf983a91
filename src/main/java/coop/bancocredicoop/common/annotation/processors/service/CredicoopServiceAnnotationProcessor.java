/*
 * Injects services into an object's fields by reflection, looking each one up in the
 * ServiceProvider singleton. A failed lookup or a refused write becomes an unchecked
 * ProgramException that names the service.
 */
package coop.bancocredicoop.common.annotation.processors.service;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.service.load.ServiceProvider;

import java.lang.reflect.Field;

import javax.annotation.Resource;

/**
 * Gives each field marked @Resource, of the object's class and its superclasses, the service that
 * ServiceProvider holds under the annotation's name, or under the field type's name when the
 * annotation names none. A service that is not there is a ProgramException.
 */
public class CredicoopServiceAnnotationProcessor implements CredicoopAnnotationProcessor {

	public void process(Object object) {
		// Unlike the validators, this does not accept a null object: getClass throws
		// NullPointerException on it.
		for (Class c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
			Field[] fields = c.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Resource resource = fields[i].getAnnotation(Resource.class);
				if (resource != null) {
					// An empty name means none was given, so a field of type java.util.List would
					// be looked up as "java.util.List".
					String name = resource.name().length() > 0 ? resource.name() : fields[i].getType().getName();
					try {
						fields[i].setAccessible(true);
						fields[i].set(object, ServiceProvider.getInstance().lookupService(name));
					} catch (ServiceException e) {
						throw ExceptionFactory.createProgramException("No se pudo inyectar el servicio " + name, e);
					} catch (IllegalAccessException e) {
						throw ExceptionFactory.createProgramException("No se pudo inyectar el servicio " + name, e);
					}
				}
			}
		}
	}
}
