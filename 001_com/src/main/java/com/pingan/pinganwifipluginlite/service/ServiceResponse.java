/*
 * Empty serializable base type for what Service.execute implementations return.
 */
package com.pingan.pinganwifipluginlite.service;

import java.io.Serializable;

public class ServiceResponse implements Serializable{

	private static final long serialVersionUID = -786287445676417528L;

	public ServiceResponse() {
	}
}
