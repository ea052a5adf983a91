/*
 * Walks the class chain by reflection and reads each @NotNull field, failing on the first null
 * with the field and its declaring class in the message.
 */
package coop.bancocredicoop.common.annotation.processors.notnull;

import coop.bancocredicoop.common.annotation.processors.ValidatorProcessor;
import coop.bancocredicoop.common.annotation.validator.ValidationException;

import java.lang.reflect.Field;

import javax.validation.constraints.NotNull;

/**
 * Every field marked @NotNull, of the object's class and its superclasses, must hold a value. A
 * null object has nothing to check.
 */
public class NotNullFieldAnnotationProcessor implements ValidatorProcessor {

	public void validate(Object object) {
		// Starting from Object.class when the object is null makes the loop run zero times.
		for (Class c = object != null ? object.getClass() : Object.class; c != Object.class; c = c.getSuperclass()) {
			Field[] fields = c.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				if (fields[i].isAnnotationPresent(NotNull.class)) {
					try {
						// Private fields need this before get can read them.
						fields[i].setAccessible(true);
						if (fields[i].get(object) == null) {
							throw new ValidationException("El campo [" + fields[i].getName() + "] de " + c.getSimpleName() + " no puede ser nulo", null);
						}
					} catch (IllegalAccessException e) {
						throw new ValidationException("No se pudo leer el campo [" + fields[i].getName() + "]", e);
					}
				}
			}
		}
	}
}
