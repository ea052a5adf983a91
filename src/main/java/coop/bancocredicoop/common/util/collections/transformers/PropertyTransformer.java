/*
 * Transformer that reads a named bean property from its input through commons-beanutils
 * PropertyUtils.
 */
package coop.bancocredicoop.common.util.collections.transformers;

import coop.bancocredicoop.common.exception.ExceptionFactory;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.Transformer;

public class PropertyTransformer implements Transformer {

	private String property;

	/**
	 * @param property
	 */
	public PropertyTransformer(String property) {
		super();
		this.property = property;
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.collections.Transformer#transform(java.lang.Object)
	 */
	public Object transform(Object object) {
		try {
			// PropertyUtils.getProperty resolves the name through the bean's getters and also
			// accepts nested and indexed expressions.
			return PropertyUtils.getProperty(object, property);
		} catch (Exception ex) {
			// Any failure, such as an unknown property or a null bean, is rethrown through
			// ExceptionFactory as an unchecked exception, because transform declares no checked
			// exceptions.
			throw ExceptionFactory.createProgramException(ex);
		}
	}
}
