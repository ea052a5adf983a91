/*
 * Compile-time annotation processor that records each class annotated with ServiceInformation as a
 * document in the CouchDB database registroservicios. For every annotated class, updateAnnotation
 * copies urlESB, backend, type and serviceName into a ServiceInformationEntity, with urlESB as the
 * document id. update then looks up the stored document and rewrites it only when needUpdate finds
 * a difference, or saves it as new when none exists. Host and port come from the couchdb.host and
 * couchdb.port processor options.
 */
package coop.bancocredicoop.common.annotation;

import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.service.couchdb.CouchDBDAO;
import coop.bancocredicoop.service.couchdb.HttpClientFactory;
import coop.bancocredicoop.service.couchdb.annotation.ServiceInformationEntity;
import coop.bancocredicoop.service.persistence.PersistenceService;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedOptions;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

import org.ektorp.DocumentNotFoundException;
import org.ektorp.impl.StdCouchDbConnector;
import org.ektorp.impl.StdCouchDbInstance;

@SupportedAnnotationTypes("coop.bancocredicoop.common.annotation.ServiceInformation")
@SupportedSourceVersion(SourceVersion.RELEASE_6)
@SupportedOptions({"couchdb.host", "couchdb.port"})
public class ServiceDocumentationAnnotationProcessor extends AbstractProcessor {

	// Returns true once every element has been handled; the first exception from updateAnnotation
	// is printed and ends the round with false, so any remaining annotated elements in that round
	// are not written.
	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

		for (TypeElement genClassAnno : annotations) {
			Set<? extends Element> annotatedEls = roundEnv.getElementsAnnotatedWith(genClassAnno);
		
			for (Element annotatedEl : annotatedEls) {
				// Only class elements are written; the annotation found on anything else just
				// prints a notice.
				if(annotatedEl.getKind().isClass()) {
					ServiceInformation annotation = annotatedEl.getAnnotation(ServiceInformation.class);
					System.out.println("Clase a procesar: " + annotatedEl.getSimpleName() + (" -- ") + annotation.serviceName());
					try {
						updateAnnotation(annotation);
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				} else {
					System.out.println("La anotacion es a nivel de clase.");
				}
			}
		}
		return true;
	}

	private void updateAnnotation(ServiceInformation annotation) throws ServiceException {
		ServiceInformationEntity docAnotated = new ServiceInformationEntity();
		System.out.println("Id: " + annotation.urlESB());
		System.out.println("Backend: " + annotation.backend());
		System.out.println("Type: " + annotation.type());
		System.out.println("Service: " + annotation.serviceName());
		docAnotated.setId(annotation.urlESB());
		docAnotated.setBackend(annotation.backend());
		docAnotated.setType(annotation.type());
		docAnotated.setServiceName(annotation.serviceName());

		update(docAnotated);
	}
	
	// Looks the entity up by its urlESB id; DocumentNotFoundException means there is no stored
	// copy, so the entity is saved as new instead of updated.
	protected void update(final ServiceInformationEntity docAnotated) throws ServiceException {
		ServiceInformationEntity doc;
		
		try {
			doc = (ServiceInformationEntity) getService().get(ServiceInformationEntity.class, docAnotated.getId());
			if (needUpdate(doc, docAnotated)) {
				// Couch necesita la revisión actual del documento para actualizarlo.
				docAnotated.setRevision(doc.getRevision());
				getService().update(docAnotated);
			}
		} catch (DocumentNotFoundException e) {
			getService().save(docAnotated);
		}
	}
	
	// Returns false only when id, service name and the string forms of backend and type all match;
	// serviceRequest and serviceResponse are never copied in updateAnnotation, so changing only
	// them causes no update.
	private boolean needUpdate(final ServiceInformationEntity doc, final ServiceInformationEntity docAnotated) {
		if (doc.getId().contentEquals(docAnotated.getId()) &&
				doc.getBackend().toString().equals(docAnotated.getBackend().toString()) &&
				doc.getServiceName().contentEquals(docAnotated.getServiceName()) &&
				doc.getType().toString().equals(docAnotated.getType().toString())) {
			return false;
		}
		return true;
	}
	
	// Builds a new client factory, connector and CouchDBDAO on every call, so update creates one
	// for the lookup and another for the write.
	private PersistenceService getService() throws ServiceException {
		PersistenceService service;
		try {
			HttpClientFactory cf = new HttpClientFactory();
			// -Acouchdb.host=... and -Acouchdb.port=... point the processor at another server.
			cf.setHost(processingEnv.getOptions().getOrDefault("couchdb.host", "10.64.42.106"));
			// Integer.parseInt throws NumberFormatException on a non-numeric couchdb.port; that is
			// not a ServiceException, so it skips the catch below and reaches process, which
			// prints it and returns false.
			cf.setPort(Integer.parseInt(processingEnv.getOptions().getOrDefault("couchdb.port", "5984")));
			cf.setDbName("scm");
			cf.setSocketTimeout(2000);
			cf.setConnectionTimeout(2000);
			cf.setMaxConnections(3);
			
			CouchDBDAO dao = new CouchDBDAO();	
			// The documents are read and written in registroservicios, the name given to the
			// connector; scm is only set on the factory.
			StdCouchDbConnector db = new StdCouchDbConnector("registroservicios", new StdCouchDbInstance(cf.createHC()));
			dao.setDb(db);
			service = dao;
		} catch(ServiceException e) {
			e.printStackTrace();
			throw e;
		}
		return service;
	}
}
