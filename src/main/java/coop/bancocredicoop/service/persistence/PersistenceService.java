/*
 * Declares the operations a persistence backend offers for DomainDocument objects. They cover
 * lookups by class, view, key or named query, single-document get, insert, save, update and
 * delete, and a revision listing keyed by document id. Several operations are paired with pre and
 * post hook methods. A pre hook takes the operation's arguments and a post hook takes its result
 * document or list. No caller of the hooks appears here, so their order of use is set by
 * implementations.
 */
package coop.bancocredicoop.service.persistence;

import coop.bancocredicoop.service.couchdb.DomainDocument;

import java.io.Serializable;
import java.util.List;

import org.ektorp.Revision;

public interface PersistenceService {

	public List<? extends DomainDocument> findAll(Class<? extends DomainDocument> clazz);
	
	public boolean exist(String id);
	
	public List<? extends DomainDocument> findByClass(Class<? extends DomainDocument> clazz);
	
	public List<? extends DomainDocument> findByClass(Class<? extends DomainDocument> clazz,String type, String alias);
	
	public List<? extends DomainDocument> listByViewParameter(Class<? extends DomainDocument> clazz,String view,String value);

	public List<? extends DomainDocument> listByViewParameter(Class<? extends DomainDocument> clazz,String view,String value,boolean descending);
	
	/**
	 * These two overloads take the key as a string array, and the second adds a single value
	 * alongside it.
	 */
	public List<? extends DomainDocument> listByParameters(Class<? extends DomainDocument> clazz,String view,String[] key);
	
	public List<? extends DomainDocument> listByParameters(Class<? extends DomainDocument> clazz,String view,String value,String[] key);
	
	public List<? extends DomainDocument> listByParameter(Class<? extends DomainDocument> clazz,String view,String key);
	
	public List<? extends DomainDocument> list(Class<? extends DomainDocument> clazz,String view);
	
	public List<? extends DomainDocument> list(Class<? extends DomainDocument> clazz,String view,boolean descending, boolean includeDocs);
	
	public List<? extends DomainDocument> findByQuery(String queryName);
	
	public DomainDocument get(Class<? extends DomainDocument> clazz,Serializable id);
	
	/**
	 * This get overload locates a document by a named field holding an int value, not by id.
	 */
	public DomainDocument get(Class<? extends DomainDocument> clazz,String field, int value);
	
	public void insert(DomainDocument domainDocument);
	
	public void save(DomainDocument domainDocument);
	
	public void update(DomainDocument domainDocument);
	
	public void delete(DomainDocument domainDocument);
	
	public List<? extends DomainDocument> findByQueryWithParameter(String queryName, Object parameter);
	
	public void postFind(List<? extends DomainDocument> domainDocuments);
	
	public void preFind(String queryName);
	
	public void postLoad(DomainDocument domainDocument);
	
	public void preLoad(DomainDocument domainDocument);
	
	public void postGet(DomainDocument domainDocument);
	
	/**
	 * preGet takes the requested class and id rather than a document, matching the arguments of
	 * get.
	 */
	public void preGet(Class<? extends DomainDocument> clazz,Serializable id);
	
	public void postSave(DomainDocument domainDocument);
	
	public void preSave(DomainDocument domainDocument);
	
	public void postUpdate(DomainDocument domainDocument);
	
	public void preUpdate(DomainDocument domainDocument);
	
	public void postDelete(DomainDocument domainDocument);
	
	public void preDelete(DomainDocument domainDocument);
	
	public void postFindByQueryWithParameter(List<? extends DomainDocument> domainDocuments);
	
	public void preFindByQueryWithParameter(String queryName, Object parameter);
	
	/**
	 * Returns Ektorp Revision objects for the given document id.
	 */
	public List<Revision> findAllRevisions(String id);

}
