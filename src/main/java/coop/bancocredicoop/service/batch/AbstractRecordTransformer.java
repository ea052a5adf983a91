/*
 * Base for record transformers that builds one ObjectMapper for the given record class and
 * forwards each registered type converter to it, so every subclass works through that configured
 * mapper.
 */
package coop.bancocredicoop.service.batch;

import coop.bancocredicoop.service.batch.converter.ObjectMapper;
import coop.bancocredicoop.service.batch.converter.TypeConverter;

public abstract class AbstractRecordTransformer {

    protected ObjectMapper objectMapper;

    public AbstractRecordTransformer(Class recordClass) {
        objectMapper = new ObjectMapper(recordClass);
    }

    public void registerTypeConverter(TypeConverter typeConverter) {
        objectMapper.registerTypeConverter(typeConverter);
    }
}
