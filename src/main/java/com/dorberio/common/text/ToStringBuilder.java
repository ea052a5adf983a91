/*
 * Commons Lang ToStringBuilder whose one-argument constructor defaults to SimpleToStringStyle; the
 * other constructors pass style and buffer straight through.
 */
package com.dorberio.common.text;

import org.apache.commons.lang.builder.ToStringStyle;

public class ToStringBuilder extends org.apache.commons.lang.builder.ToStringBuilder {
	
	public ToStringBuilder(Object object) {
		super(object, new SimpleToStringStyle());
	}
	
	public ToStringBuilder(Object object, ToStringStyle style) {
		super(object, style);
	}
	
	public ToStringBuilder(Object object, ToStringStyle style, StringBuffer buffer) {
		super(object, style, buffer);
	}
}
