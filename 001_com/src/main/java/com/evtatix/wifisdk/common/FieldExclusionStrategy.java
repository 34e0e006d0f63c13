/*
 * Gson exclusion strategy that skips any field whose name exactly matches an entry in the given
 * array; classes are never skipped, and a null array excludes nothing.
 */
package com.evtatix.wifisdk.common;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

class FieldExclusionStrategy implements ExclusionStrategy {

	private String[] excludedFields;
	
	public FieldExclusionStrategy(String[] fields){
		this.excludedFields = fields;
	}
	
	@Override
	public boolean shouldSkipClass(Class<?> arg0) {
		return false;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes attributes) {
		if(excludedFields!=null) {
			for(String fieldName:excludedFields) {
				if(attributes.getName().equals(fieldName)){
					return true;
				}
			}
		}
		return false;
	}

}
