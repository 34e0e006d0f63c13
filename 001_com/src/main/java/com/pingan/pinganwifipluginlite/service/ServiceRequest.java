/*
 * Empty base type for request objects whose fields Service sends as parameters.
 */
package com.pingan.pinganwifipluginlite.service;

public abstract class ServiceRequest {

	public ServiceRequest() {
	}
}
