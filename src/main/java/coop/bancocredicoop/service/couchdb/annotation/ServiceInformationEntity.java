/*
 * Holds one service's description as a document stored through the CouchDB DAO: backend, ESB URL,
 * service name, request, response and type, each a plain string with a getter and setter. Its id
 * and revision come from DomainDocument. ServiceInformationProcessOnCDb compares only backend,
 * service name and type to decide whether a stored copy must be replaced.
 */
package coop.bancocredicoop.service.couchdb.annotation;

import coop.bancocredicoop.service.couchdb.DomainDocument;

public class ServiceInformationEntity extends DomainDocument{
	private static final long serialVersionUID = 7676743687130250477L;
	String backend;
	String urlESB;
	String serviceName;
	String serviceRequest;
	String serviceResponse;
	String type;
	
	public ServiceInformationEntity() {
		super();
	}

	public String getBackend() {
		return backend;
	}

	public String getUrlESB() {
		return urlESB;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getServiceRequest() {
		return serviceRequest;
	}

	public String getServiceResponse() {
		return serviceResponse;
	}
	
	public String getType() {
		return type;
	}

	public void setBackend(String backend) {
		this.backend = backend;
	}

	public void setUrlESB(String urlESB) {
		this.urlESB = urlESB;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setServiceRequest(String serviceRequest) {
		this.serviceRequest = serviceRequest;
	}

	public void setServiceResponse(String serviceResponse) {
		this.serviceResponse = serviceResponse;
	}

	public void setType(String type) {
		this.type = type;
	}

}
