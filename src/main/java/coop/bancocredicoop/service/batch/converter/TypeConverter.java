/*
 * ObjectMapper hands convert the raw String value, so its converters take String as S.
 */
package coop.bancocredicoop.service.batch.converter;

/**
 * Convierte el texto de un campo al tipo T de la propiedad que lo recibe; {@link ObjectMapper}
 * lo usa para las propiedades de tipo T.
 */
public interface TypeConverter<S, T> {

    public T convert(S value);
}
