/*
 * Implements the persistence service over CouchDB through an Ektorp connector that must be set
 * with setDb before any other call, since every method uses that shared connector. Most reads
 * build a ViewQuery against the design document named after the entity class's simple name, so a
 * class Foo is queried through _design/Foo, and Ektorp maps the result rows to that class. Writes
 * go through insert, which picks create or update by whether the id already exists. Each save,
 * update or delete ends in replicate, and most pre and post hooks are empty overrides.
 */
package coop.bancocredicoop.service.couchdb;

import coop.bancocredicoop.service.persistence.PersistenceService;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.ektorp.ComplexKey;
import org.ektorp.CouchDbConnector;
import org.ektorp.Revision;
import org.ektorp.ViewQuery;
import org.ektorp.ViewResult;
import org.ektorp.support.CouchDbDocument;

public class CouchDBDAO implements PersistenceService {
    
    private CouchDbConnector db;

    @Override
    public List<? extends DomainDocument> findAll(Class<? extends DomainDocument> clase) {
        // Delegates to findByClass, which reads the view named all through list, reduced and not
        // grouped.
        return findByClass(clase);
    }
    
    @Override
    public boolean exist(final String id){
        return this.db.contains(id);
    }

    @Override
    public List<? extends DomainDocument> findByClass(final Class<? extends DomainDocument> clase) {
        return list(clase,"all");
    }


    @Override
    public List<? extends DomainDocument> findByClass(final Class<? extends DomainDocument> clase, final String tipoVista, final String viewName) {
        final ViewQuery qv = new ViewQuery();
        // Here the caller names the design document instead of the class: tipoVista Reports with
        // viewName byDate queries view byDate of _design/Reports.
        qv.designDocId("_design/"+tipoVista).viewName(viewName);
        return getDb().queryView(qv, clase);
    }
    
    @Override
    public List<? extends DomainDocument> listByViewParameter(final Class<? extends DomainDocument> clase, final String viewName ,final String endKey) {
        final ViewQuery qv = new ViewQuery();
                        // endKey is matched as one exact key, not as the end of a range, and
                        // reduce is forced on; the next overload lets the caller choose.
                        qv.designDocId("_design/"+clase.getSimpleName())
                          .viewName(viewName)
                          .key(endKey).reduce(true);  
        return getDb().queryView(qv, clase);
    }
    
    @Override
    public List<? extends DomainDocument> listByViewParameter(final Class<? extends DomainDocument> clase, final String viewName ,final String endKey, final boolean reduce) {
        final ViewQuery qv = new ViewQuery();
                        qv.designDocId("_design/"+clase.getSimpleName())
                          .viewName(viewName)
                          .key(endKey)
                          .reduce(reduce);  
        return getDb().queryView(qv, clase);
    }
    
    @Override
    public List<? extends DomainDocument> listByParameters(final Class<? extends DomainDocument> clase, final String viewName, final String[] parameters) {
        return listByParameters(clase, clase.getSimpleName(), viewName, parameters);
    }

    @Override 
    public List<? extends DomainDocument> listByParameters(final Class<? extends DomainDocument> clase, final String groupName, final String viewName, final String[] parameters) {
        // The parameters form one compound key whose parts must match in order: {"x","1"} matches
        // only view rows keyed ["x","1"]. The cast makes the array's elements, not the array
        // itself, the key parts.
        final ViewQuery q = new ViewQuery().designDocId("_design/" + groupName).viewName(viewName).key(ComplexKey.of((Object[]) parameters));
        return getDb().queryView(q, clase);
    }
    
    @Override
    public List<? extends DomainDocument> listByParameter(final Class<? extends DomainDocument> clase, final String viewName ,final String endKey) {
        final ViewQuery qv = new ViewQuery();
                        // The key joins the fully qualified class name, a hyphen and the value:
                        // class a.b.Foo with value 42 gives key a.b.Foo-42, so the view must emit
                        // keys in that form.
                        qv.designDocId("_design/"+clase.getSimpleName())
                          .viewName(viewName)
                          .key(clase.getName()+"-"+endKey);
        return getDb().queryView(qv, clase);
    }
    

    @Override
    public List<? extends DomainDocument> list(final Class<? extends DomainDocument> clase, final String viewName) {
        
        // Defaults to reduce on and grouping off.
        return list(clase, viewName, true, false);   
    }
    
    @Override
    public List<? extends DomainDocument> list(final Class<? extends DomainDocument> clase, final String viewName, boolean reduce, boolean group) {
        final ViewQuery qv = new ViewQuery();
        qv.designDocId("_design/"+clase.getSimpleName()).viewName(viewName).reduce(reduce).group(group);        
        return getDb().queryView(qv, clase);
    }


    public List<? extends DomainDocument> getRevisions(Class<? extends DomainDocument> clase, String id){
        
        
        // Each revision's document is fetched in a separate request, so cost grows with the number
        // of revisions; the result keeps the order db.getRevisions returns.
        List<Revision> rev = db.getRevisions(id);
        List<DomainDocument> revisions = new ArrayList<DomainDocument>();
        for(Revision r : rev){
            revisions.add(db.get(clase, id, r.getRev()));
        }
        return revisions;
    }
    
    @Override
    public List<? extends DomainDocument> findByQuery(String queryString) {
        throw new UnsupportedOperationException("Metodo no soportado");
    }

    @Override
    public DomainDocument get(Class<? extends DomainDocument> clase, Serializable id) {
        // The id must be a String; any other Serializable throws ClassCastException at this cast.
        return getDb().get(clase, (String) id);
    }
    
    @Override
    public DomainDocument get(Class<? extends DomainDocument> clase, String id, int revision) {
        
        List<? extends DomainDocument> documents = getRevisions(clase, id);
        // revision is a 1-based position in the list getRevisions builds: 1 gives the first
        // element, and 0 or a value above the count throws IndexOutOfBoundsException.
        return documents.get(revision -1);
        
    }

    @Override
    public void insert(DomainDocument entity) {
        // One existence check picks the path: an id already stored goes to update, which CouchDB
        // accepts only when the entity carries the current revision; otherwise the entity is
        // created.
        if ( getDb().contains(entity.getId()) ) {
            update(entity);
        } else {
            save(entity);
        }
    }

    @Override
    public void save(DomainDocument entity) {
        getDb().create(entity);
        postSave(entity);
    }

    @Override
    public void update(DomainDocument entity) {
        getDb().update(entity);
        postUpdate(entity);
    }

    @Override
    public void delete(DomainDocument entity) {
        preDelete(entity);
        // The delete uses the revision held by the entity, so an entity whose revision is no
        // longer current is refused by CouchDB.
        getDb().delete(entity.getId(), entity.getRevision());
        replicate();
    }

    @Override
    public List<? extends DomainDocument> findByQueryWithParameter(String queryString, Object parameter) {
        return null;
    }

    @Override
    public void postFind(List<? extends DomainDocument> result) { }

    @Override
    public void preFind(String queryString) { }

    @Override
    public void postLoad(DomainDocument result) { }

    @Override
    public void preLoad(DomainDocument document) { }

    @Override
    public void postGet(DomainDocument result) { }

    @Override
    public void preGet(Class<? extends DomainDocument> clase, Serializable id) { }

    @Override
    public void postSave(DomainDocument entity) { 
        replicate();
    }

    @Override
    public void preSave(DomainDocument entity) { }

    @Override
    public void postUpdate(DomainDocument entity) { 
        replicate();
    }

    @Override
    public void preUpdate(DomainDocument entity) { }

    @Override
    public void postDelete(DomainDocument entity) { }

    @Override
    public void preDelete(DomainDocument entity) { }

    @Override
    public void postFindByQueryWithParameter(List<? extends DomainDocument> result) { }

    @Override
    public void preFindByQueryWithParameter(String queryString, Object parameter) { }

    public List<String> getRawJsonByType(Class<? extends DomainDocument> clazz) throws IOException {
        final ViewQuery qv = new ViewQuery();
        // Uses the shared AllDocuments design document keyed by fully qualified class name instead
        // of the per-class design document. It returns each row's value as a string without
        // mapping it, so the view's emitted value decides what comes back; no matching rows gives
        // an empty list.
        qv.designDocId("_design/AllDocuments").viewName("byType").key(clazz.getName());
        ViewResult vr = db.queryView(qv);
        List<ViewResult.Row> rows = vr.getRows();
	
        List<String> toReturn = new ArrayList<String>();
	
        for (ViewResult.Row row : rows) {
            toReturn.add(row.getValue());
        }
	
        return toReturn;
    }
    
    private void updateRevisionNumber(final CouchDbDocument cd) {
        
        String[] r = cd.getRevision().split("-");
        int newNumber = Integer.parseInt(r[0]) - 1;

        if ( newNumber > 0 ) {
            String newRevision = newNumber + "-" + r[1];
            cd.setRevision(newRevision);
        }
    }
    
    private int getRevisionNumber(final String revision) {
        return Integer.parseInt(revision.split("-")[0]);
    }
    
    // Replication is currently a no-op.
    private void replicate() {
    }

    public void setDb(final CouchDbConnector db) {
        this.db = db;
    }

    public CouchDbConnector getDb() {
        return db;
    }

    public List<String> getAllIds() {
        return getDb().getAllDocIds();
    }
    
    @Override
    public List<Revision> findAllRevisions(String id) {
    	List<Revision> revisions = getDb().getRevisions(id);
    	Revision[] arr = revisions.toArray(new Revision[0]);
    	Arrays.sort(arr, new Comparator<Revision>() 
    	{ 
    	    @Override
    	    public int compare(Revision o1, Revision o2) { 
    	        // Sorts by the number before the hyphen, so 10-ab comes after 2-cd, which a plain
    	        // string sort would reverse; a revision without a numeric prefix throws
    	        // NumberFormatException.
    	        Integer num1 = Integer.parseInt(o1.getRev().split("-")[0]); 
    	        Integer num2 = Integer.parseInt(o2.getRev().split("-")[0]); 
    	        return num1.compareTo(num2); 
    	    } 
    	}); 
    	// Arrays.asList gives a fixed-size list backed by the sorted array, so adding or removing
    	// elements throws UnsupportedOperationException.
    	return Arrays.asList(arr);
    }
}
