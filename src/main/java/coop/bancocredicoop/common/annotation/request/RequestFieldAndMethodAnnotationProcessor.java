/*
 * Works in both directions over one field list. fields walks the class chain and orders fields
 * superclass first, and method finds accessors by bean naming. Sending joins each field's value
 * into one separated line. Reading splits the reply, checks that the count matches, then converts
 * and stores each token.
 */
package coop.bancocredicoop.common.annotation.request;

import coop.bancocredicoop.common.annotation.AnnotatedRequest;
import coop.bancocredicoop.common.annotation.AnnotationProcessor;
import coop.bancocredicoop.common.annotation.Request;
import coop.bancocredicoop.common.annotation.Response;
import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ResponseValidatorException;
import coop.bancocredicoop.common.exception.WrongDataException;
import coop.bancocredicoop.service.core.request.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.lang.StringUtils;

/**
 * The text of a request is the value of each of its fields, in the order they are declared
 * (superclass first), separated by SEPARATOR; a field is read through its getter when it has one.
 * A reply is read the same way into the fields of the response, through their setters when there
 * are, each value converted to the field's type.
 */
public class RequestFieldAndMethodAnnotationProcessor implements AnnotationProcessor.Creator {

	/**
	 * Field values must not contain this character, since they are joined without escaping and
	 * split back on it.
	 */
	public static final String SEPARATOR = "|";

	public String process(Request request, String text) {
		List<String> values = new ArrayList<String>();
		try {
			for (Field field : fields(request.getClass())) {
				// A getter named get plus the capitalized field name wins, then one named is; for
				// a field total that is getTotal, then isTotal.
				Method getter = method(request.getClass(), "get", field);
				if (getter == null) {
					getter = method(request.getClass(), "is", field);
				}
				Object value = getter != null ? getter.invoke(request) : field.get(request);
				// Null becomes an empty token, so the field still keeps its position.
				values.add(value == null ? "" : value.toString());
			}
		} catch (Exception e) {
			throw ExceptionFactory.createProgramException("No se pudo leer el request " + request.getClass().getName(), e);
		}
		// Appends to what earlier creators produced; with values "A", null and 7 the result is
		// "A||7".
		return text + StringUtils.join(values, SEPARATOR);
	}

	public Object process(String text, Object object, Class<? extends Response> classToReturn)
			throws WrongDataException, ResponseValidatorException {
		List<Field> fields = fields(object.getClass());
		// Empty tokens are kept, so "A||7" gives three values, "A", "" and "7", matching three
		// fields.
		String[] values = StringUtils.splitPreserveAllTokens(text, SEPARATOR);
		if (values.length != fields.size()) {
			throw new ResponseValidatorException("La respuesta trae " + values.length + " valores y "
					+ object.getClass().getName() + " tiene " + fields.size() + " campos: " + text);
		}
		ConvertUtilsBean converter = new ConvertUtilsBean();
		// Conversion errors throw instead of yielding defaults, missing values do not default to
		// null, and arrays default to length 0.
		converter.register(true, false, 0);
		for (int i = 0; i < values.length; i++) {
			Field field = fields.get(i);
			try {
				// For example "7" becomes 7 for an int field; a token that does not convert lands
				// in the catch below.
				Object value = converter.convert(values[i], field.getType());
				Method setter = method(object.getClass(), "set", field);
				if (setter != null) {
					setter.invoke(object, value);
				} else {
					field.set(object, value);
				}
			} catch (Exception e) {
				throw new WrongDataException("El valor [" + values[i] + "] no es valido para " + field.getName(), e);
			}
		}
		return object;
	}

	/**
	 * The instance fields declared below Message, AnnotatedRequest and Object.
	 */
	private List<Field> fields(Class type) {
		List<Field> fields = new ArrayList<Field>();
		// Stops at Message and AnnotatedRequest, so their own fields never enter the text or the
		// count.
		for (Class c = type; c != Object.class && c != Message.class && c != AnnotatedRequest.class; c = c.getSuperclass()) {
			Field[] declared = c.getDeclaredFields();
			// Walks backwards and inserts at the front, so each class keeps the order
			// getDeclaredFields gives and superclass fields come before subclass fields.
			for (int i = declared.length - 1; i >= 0; i--) {
				if (!Modifier.isStatic(declared[i].getModifiers()) && !Modifier.isTransient(declared[i].getModifiers())
						&& !declared[i].isSynthetic()) {
					declared[i].setAccessible(true);
					fields.add(0, declared[i]);
				}
			}
		}
		return fields;
	}

	private Method method(Class type, String prefix, Field field) {
		String name = prefix + StringUtils.capitalize(field.getName());
		try {
			return "set".equals(prefix) ? type.getMethod(name, field.getType()) : type.getMethod(name);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}
