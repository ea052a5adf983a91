/*
 * Walks the class chain reading each @Size field and hands the value to check, which the parameter
 * validator reuses, so fields and parameters measure length the same way.
 */
package coop.bancocredicoop.common.annotation.processors.size;

import coop.bancocredicoop.common.annotation.processors.ValidatorProcessor;
import coop.bancocredicoop.common.annotation.validator.ValidationException;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import javax.validation.constraints.Size;

/**
 * Every field marked @Size, of the object's class and its superclasses, must have a length (of a
 * text, collection, map or array) between min and max. A null value has no length to check.
 */
public class SizedFieldAnnotationProcessor implements ValidatorProcessor {

	public void validate(Object object) {
		// A null object starts at Object.class and checks nothing.
		for (Class c = object != null ? object.getClass() : Object.class; c != Object.class; c = c.getSuperclass()) {
			Field[] fields = c.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Size size = fields[i].getAnnotation(Size.class);
				if (size != null) {
					try {
						fields[i].setAccessible(true);
						check(size, fields[i].get(object), "el campo [" + fields[i].getName() + "] de " + c.getSimpleName());
					} catch (IllegalAccessException e) {
						throw new ValidationException("No se pudo leer el campo [" + fields[i].getName() + "]", e);
					}
				}
			}
		}
	}

	/**
	 * Package-private so that SizedMethodParameterAnnotationProcessor can share it; name only
	 * feeds the error message.
	 */
	static void check(Size size, Object value, String name) {
		if (value == null) {
			return;
		}
		int length;
		// Collections and maps count entries and arrays count elements; only other values fall
		// back to their text.
		if (value instanceof Collection) {
			length = ((Collection) value).size();
		} else if (value instanceof Map) {
			length = ((Map) value).size();
		} else if (value.getClass().isArray()) {
			length = Array.getLength(value);
		} else {
			// Any other value is measured by toString, so an Integer 12345 has length 5.
			length = value.toString().length();
		}
		// Bounds are inclusive: with min 2 and max 4, lengths 2 to 4 pass and length 5 fails.
		if (length < size.min() || length > size.max()) {
			throw new ValidationException("El largo de " + name + " debe estar entre " + size.min() + " y " + size.max() + " y es " + length, null);
		}
	}
}
