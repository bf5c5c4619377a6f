package com.dorroren.management.status;

import java.util.Comparator;

/**
 * Compares values of the same boxed type; a mismatched o throws ClassCastException.
 */
public class MagicComparator implements Comparator<Object> {
	/**
	 * A comparator that will compare strings, floats, longs, integers...
	 * @param p the first value
	 * @param o the value to compare against, of the same type as p
	 * @return the comparison result, or 0 for unsupported types
	 */
	public int compare(Object p, Object o){
		// A null p falls through to 0, but a null o with a non-null p throws.
		if( p instanceof String ){
			return ((String) p).compareTo( (String) o );
		}else if( p instanceof Float ){
			return((Float) p).compareTo( (Float) o );
		}else if( p instanceof Long ){
			return((Long) p).compareTo( (Long) o );
		}else if( p instanceof Integer ){
			return((Integer) p).compareTo( (Integer) o );
		}
		return 0;
	}
}
