package com.dorberio.common.text;

import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Estilo que produce un resultado extremadamente simple.
 */
public class SimpleToStringStyle extends ToStringStyle {
	
	/**
	 * Prints the class name without package and without the identity hash code.
	 */
	public SimpleToStringStyle() {
		setShortClassName(true);
		setUseIdentityHashCode(false);
	}
}
