package com.dorroren.xstream;

import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

/**
 * XStream converter of one enum type that accepts the constant names in any letter case.
 */
public class CaseInsensitiveEnumConverter<T extends Enum<T>> extends AbstractSingleValueConverter {

	private final Class<T> enumType;

	public CaseInsensitiveEnumConverter(Class<T> enumType) {
		this.enumType = enumType;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public boolean canConvert(Class type) {
		return type == enumType;
	}

	@Override
	public Object fromString(String str) {
		String s = str == null ? "" : str.trim();
		for (T c : enumType.getEnumConstants()) {
			if (c.name().equalsIgnoreCase(s)) {
				return c;
			}
		}
		throw new ConversionException("No constant " + s + " in " + enumType.getName());
	}

	@Override
	public String toString(Object obj) {
		return obj == null ? null : ((Enum<?>) obj).name();
	}
}
