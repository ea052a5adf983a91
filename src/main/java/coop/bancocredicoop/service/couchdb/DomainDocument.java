/*
 * Base for stored entities: the constructor records the concrete class name in classType, and
 * equality and hashing use classType, id and revision together.
 */
package coop.bancocredicoop.service.couchdb;

import java.util.Objects;

import org.ektorp.support.CouchDbDocument;

public abstract class DomainDocument extends CouchDbDocument {
    
	private static final long serialVersionUID = 6253457420416404979L;
	
	private String classType;
    
    public DomainDocument() {
        // getClass() returns the runtime subclass, so a new Foo stores Foo's fully qualified name;
        // setClassType can replace it later.
        this.classType = this.getClass().getName();        
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getClassType() {
        return classType;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getClassType() == null) ? 0 : getClassType().hashCode());
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        // The revision is part of the hash, so changing id or revision after an object is placed
        // in a hash-based collection changes its hash and it can no longer be found there.
        result = prime * result + ((getRevision() == null) ? 0 : getRevision().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof DomainDocument)) 
            return false;
        
        DomainDocument other = (DomainDocument) obj;
                
        // A null classType, id or revision, as in a document not yet saved, equals only null.
        return Objects.equals(getClassType(), other.getClassType()) &&
               Objects.equals(getId(), other.getId()) &&
               Objects.equals(getRevision(), other.getRevision());
    }
}
