/*
 * Builds beans from maps of strings. The constructor introspects the target class once and caches
 * its properties by name, and registerTypeConverter records each converter under the target type
 * read from its generic declaration. mapObject then creates a fresh instance and writes each value
 * through the property's setter, converting it when the property is not a String.
 */
package coop.bancocredicoop.service.batch.converter;

import coop.bancocredicoop.service.batch.BeanIntrospectionException;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Arma un objeto de la clase dada a partir de los valores de sus propiedades en texto. Las
 * propiedades String reciben el texto tal cual; las de otro tipo, lo que devuelve el
 * {@link TypeConverter} registrado para ese tipo.
 */
public class ObjectMapper {

    private Class recordClass;

    private Map<String, PropertyDescriptor> properties = new HashMap<String, PropertyDescriptor>();

    private Map<Type, TypeConverter> typeConverters = new HashMap<Type, TypeConverter>();

    public ObjectMapper(Class recordClass) {
        this.recordClass = recordClass;
        try {
            for (PropertyDescriptor property : Introspector.getBeanInfo(recordClass).getPropertyDescriptors()) {
                // Introspector also reports a read-only "class" property; it has no setter, so
                // mapObject rejects it.
                properties.put(property.getName(), property);
            }
        } catch (IntrospectionException e) {
            throw new BeanIntrospectionException("No se pudo inspeccionar la clase " + recordClass.getName(), e);
        }
    }

    /**
     * El tipo destino es el segundo argumento con que la clase del converter implementa
     * {@link TypeConverter}.
     */
    public void registerTypeConverter(TypeConverter typeConverter) {
        for (Type type : typeConverter.getClass().getGenericInterfaces()) {
            // Only the interfaces that the converter's own class declares are examined. A
            // converter that gets TypeConverter from a superclass, or implements it raw, registers
            // nothing, and a later converter for the same type replaces the earlier one.
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == TypeConverter.class) {
                typeConverters.put(((ParameterizedType) type).getActualTypeArguments()[1], typeConverter);
            }
        }
    }

    public Object mapObject(Map<String, String> values) {
        try {
            // Needs a no-argument constructor reachable from here; otherwise the failure is
            // wrapped below.
            Object object = recordClass.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, String> value : values.entrySet()) {
                PropertyDescriptor property = properties.get(value.getKey());
                if (property == null || property.getWriteMethod() == null) {
                    throw new IllegalArgumentException("La clase no tiene la propiedad " + value.getKey());
                }
                Class type = property.getPropertyType();
                // The lookup is by exact class: a converter targeting Integer serves Integer
                // properties but not int ones, whose type is int.class.
                TypeConverter typeConverter = typeConverters.get(type);
                if (type != String.class && typeConverter == null) {
                    throw new IllegalArgumentException("No hay un TypeConverter para " + type.getName());
                }
                // Example: a BigDecimal property named amount, with a String-to-BigDecimal
                // converter registered, receives convert("12.5"); a null value is passed on as it
                // is.
                property.getWriteMethod().invoke(object, type == String.class ? value.getValue() : typeConverter.convert(value.getValue()));
            }
            return object;
        } catch (Exception e) {
            // Every failure, the IllegalArgumentExceptions above included, reaches the caller as a
            // BeanIntrospectionException.
            throw new BeanIntrospectionException("No se pudo armar un " + recordClass.getName() + " con " + values, e);
        }
    }
}
