/*
 * Saves a ServiceInformationEntity to CouchDB, creating it when its id is not stored yet and
 * updating it only when it differs from the stored copy. procesarClaseAnotada first looks up the
 * DAO through ServiceProvider into a static field that every instance shares. It then checks the
 * id against the stored ids, and only then reads the stored copy to compare. The lookup must come
 * first because every other private method reads that field.
 */
package coop.bancocredicoop.service.couchdb.annotation;

import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.service.couchdb.CouchDBDAO;
import coop.bancocredicoop.service.load.ServiceProvider;

import java.util.List;

public class ServiceInformationProcessOnCDb{

	private static CouchDBDAO	dao	= null;
	
	public void procesarClaseAnotada(ServiceInformationEntity information) throws ServiceException {
		information.getClassType();
		String id = information.getId();
		
		/** Busco el servicio en CDb, si hay que crearlo uso la DAO de CDb; si hay que actualizarlo busco el Id y
		 *  actualizo sus datos. */
		armarConexionACDB();
		
		// The check fetches every stored id from the DAO and scans all of them, so its cost grows
		// with the number of stored documents.
		Boolean existeRegistro = chequearSiExisteId(id);
		
		if(existeRegistro) {
			if(deboActualizar(information)) {
				System.out.println("Tengo que actualizar registro");
				actualizarRegistro(information);
			}
		}
		else {
			crearRegistro(information);
		}

	}
	
	private static void armarConexionACDB() throws ServiceException{
		dao = (CouchDBDAO) ServiceProvider.getInstance().lookupService(CouchDBDAO.class);
	}
	
	private Boolean chequearSiExisteId(String id) {
		Boolean existe = false;
		
		List<String> ids = dao.getAllIds();
		for (String string : ids) {
			if(string.equals(id)) {
				existe = true;
			}
		}
		return existe;
	}
	
	private Boolean deboActualizar(ServiceInformationEntity information) {
		ServiceInformationEntity oldReg = (ServiceInformationEntity) dao.get(ServiceInformationEntity.class, information.getId());
		// Only backend, service name and type are compared, so a change limited to the ESB URL,
		// request or response leaves the stored document untouched.
		if(oldReg.getBackend().toString().equals(information.getBackend().toString())
		   && oldReg.getServiceName().toString().equals(information.getServiceName())
		   && oldReg.getType().toString().equals(information.getType())) {
				System.out.println("Son iguales no actualizar");
				return false;
			}
		else {
			System.out.println("Hay que actualizar");
			// The stored revision is copied onto the incoming entity so that the update is made
			// against the document's current revision.
			information.setRevision(oldReg.getRevision());
			return true;
		}
	}

	private void actualizarRegistro(ServiceInformationEntity information) {
		dao.update(information);
	}

	private void crearRegistro(ServiceInformationEntity information) {
		dao.save(information);	
	}



}
