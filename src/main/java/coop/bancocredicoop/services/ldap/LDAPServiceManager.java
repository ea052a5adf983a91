/*
 * Connects to an LDAP directory over JNDI and offers login, search, entry create, replace and
 * delete, per-line file commands, attribute reads on the base entry and password changes.
 * Configuration arrives through setters. login builds the JNDI environment from it and keeps one
 * DirContext in conexion, with logged marking it usable. Every directory operation goes through
 * getConnection, which logs in lazily with the stored username and password, so server,
 * credentials, identifier and ldapRecord must be set before the first operation. Entry names come
 * from the LDAPIdentifier, and written attributes first pass through the LDAPTransformer, while
 * logout closes the context so the next call reconnects.
 */
package coop.bancocredicoop.services.ldap;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.service.base.ServiceEnabled;
import coop.bancocredicoop.services.ldap.domain.LDAPBasicAttributes;
import coop.bancocredicoop.services.ldap.domain.LDAPFileUtils;
import coop.bancocredicoop.services.ldap.domain.LDAPNullTransformer;
import coop.bancocredicoop.services.ldap.domain.LDAPRecord;
import coop.bancocredicoop.services.ldap.domain.LDAPRecordBuilder;
import coop.bancocredicoop.services.ldap.domain.LDAPSearchAttribute;
import coop.bancocredicoop.services.ldap.domain.LDAPTransformer;
import coop.bancocredicoop.services.ldap.filter.LDAPSearchFilter;
import coop.bancocredicoop.services.ldap.rule.LDAPRule;
import coop.bancocredicoop.services.security.strategy.CipherStrategy;
import coop.bancocredicoop.services.security.strategy.EncriptedStrategy;
import coop.bancocredicoop.services.security.strategy.PlainStrategy;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LDAPServiceManager implements LDAPService, ServiceEnabled {

    /**
     * Prefix and suffix are wrapped around username to form the bind principal, and null counts as
     * empty.
     */
    private String userSufix = "";
    private String userPrefix = "";
    /**
     * When false, a failed login returns false; when true, it throws a ServiceException with the
     * parsed error text.
     */
    private boolean exceptionOnLogin = false;
    /**
     * Default search base and the suffix of every entry name built by LDAPIdentifier.
     */
    private String base = "";
    private String server = "ldap.example";
    private int port = 389;
    /**
     * Sent as the JNDI authentication mechanism, for example simple.
     */
    private String securityLevel = "simple";
    /**
     * Bound context shared by all operations; it is only meaningful while logged is true.
     */
    private DirContext conexion = null;

    /**
     * Used both as the connect timeout and, when pooling is on, as the pool timeout.
     */
    private String timeout = "30";
    /**
     * Pool sizes are sent only when poolEnabled is true.
     */
    private int maxsize = 20;
    private int prefsize = 10;
    private boolean poolEnabled = false;

    /**
     * LDAPRule objects run against every value of a search filter before the search is sent.
     */
    private List validationRules = new ArrayList();

    /**
     * Prototype whose searchable attributes limit what a search returns, and whose class every
     * result record is built as; it must be set before findByFilter.
     */
    private LDAPRecord ldapRecord;

    /**
     * Which of the two strategies processes the stored password is chosen by passwordEncripted at
     * each login.
     */
    private CipherStrategy plainStrategy = new PlainStrategy();

    private EncriptedStrategy encriptedStrategy = new EncriptedStrategy();

    /**
     * Kept so that getConnection can log in again after logout or before the first operation.
     */
    private String username;
    private String password;

    private boolean passwordEncripted;

    /**
     * Has no default, so it must be set before save, delete or update, which use it to name the
     * entry.
     */
    private LDAPIdentifier identifier;

    /**
     * Applied to attributes before save and update write them.
     */
    private LDAPTransformer transformer = new LDAPNullTransformer();

    /**
     * Optional; it is sent as java.naming.security.protocol only when not blank.
     */
    private String securityProtocol;

    private static Logger logger = LoggerFactory.getLogger(LDAPServiceManager.class);

    /**
     * Sent to JNDI as a space-separated list so these attributes come back as byte[]. isBinaryAttr
     * checks names against this same list, which keeps the byte[] cast in getAttributeValue valid.
     */
    private String[] binaryAttributes = {
            "auditingPolicy",
            "objectGUID",
            "objectSid",
            "dSASignature",
            "msExchMailboxSecurityDescriptor",
            "replicationSignature",
            "extensionData",
            "userCertificate",
            "mSMQSignCertificates",
            "mSMQDigests",
            "msExchMailboxGuid",
            "userParameters",
            "msExchIMACL"
    };

    /**
     * Set only by a successful login and cleared by logout; getConnection uses it to decide
     * whether to reconnect.
     */
    private boolean logged = false;

    private String makePrincipal() {
        return (userPrefix != null ? userPrefix : "") + username + (userSufix != null ? "" + userSufix : "");
    }

    private String makeURL() {
        return (server != null ? server : "") + ":" + port;
    }

    /**
     * Never returns null: a base set to null reads as empty.
     */
    public String getBase() {
        return base != null ? base : "";
    }

    /**
     * Stores the credentials first so that later lazy reconnects through getConnection reuse them.
     */
    public boolean login(String username, String password) throws ServiceException {
        this.username = username;
        this.password = password;
        return login();

    }

    public boolean login() throws ServiceException {
        try {
            Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
            env.put(Context.PROVIDER_URL, "ldap://" + makeURL());
            // A null or blank protocol leaves the provider's default transport in place.
            if (securityProtocol != null && !"".equals(securityProtocol.trim())) {
                env.put("java.naming.security.protocol", securityProtocol);
            }

            // The username to logon to the ldap server
            env.put(Context.SECURITY_PRINCIPAL, makePrincipal());
            // The password to logon to the ldap server
            env.put(Context.SECURITY_CREDENTIALS, findPropertyStrategy().apply(password));
            
            // The credential above is the stored password after findPropertyStrategy processes it.
            // Binary attribute names are joined with spaces, the format this JNDI property
            // expects.
            env.put("java.naming.ldap.attributes.binary", String.join(" ", binaryAttributes));
            env.put("com.sun.jndi.ldap.connect.timeout", timeout);
            env.put(Context.SECURITY_AUTHENTICATION, securityLevel);
            // Pool settings are added only when enabled, and timeout doubles as the pool timeout.
            if (poolEnabled) {
                env.put("com.sun.jndi.ldap.connect.pool", "true");
                env.put("com.sun.jndi.ldap.connect.pool.maxsize", "" + maxsize);
                env.put("com.sun.jndi.ldap.connect.pool.prefsize", "" + prefsize);
                env.put("com.sun.jndi.ldap.connect.pool.timeout", timeout);
            }

            // Creating the context performs the bind, so bad credentials or an unreachable server
            // fail here, before logged is set.
            conexion = new InitialDirContext(env);
            logged = true;
            return true;
        } catch (NamingException e) {
            logger.error("No se puede establecer la conexion con el server de ldap ", e);
            // logged stays false on either path, so the next getConnection tries to log in again.
            if (!exceptionOnLogin) {
                return false;
            } else {
                throw ExceptionFactory.createServiceException(
                        parseAuthenticationError(e.getMessage()));
            }
        }
    }

    /**
     * Takes the three characters that follow ", data " (seven characters long) in the provider
     * message. For example, "..., data 123, v..." gives "ERROR-32768: LDAP-123". Without that
     * marker the whole message is kept, and a message too short for the substring falls back to
     * the full text.
     */
    private String parseAuthenticationError(String message) {
        int errorCodeIndex = message.indexOf(", data ");
        if (errorCodeIndex < 0) {
            return "ERROR-32768: " + message;
        }
        try {
            return "ERROR-32768" +
                    ": LDAP-" + message.substring(errorCodeIndex + 7, errorCodeIndex + 10).trim();
        } catch (Exception e) {
            return "ERROR-32768: " + (message != null ? message : " error desconocido");
        }
    }

    public void setSecurityProtocol( String securityProtocol) {
        this.securityProtocol = securityProtocol;
    }

    public void setExceptionOnLogin( boolean exceptionOnLogin) {
        this.exceptionOnLogin = exceptionOnLogin;
    }

    /**
     * Logs in lazily with the stored credentials. A false login becomes a ServiceException naming
     * the URL and principal, while with exceptionOnLogin the exception from login passes through.
     * A context given to setConexion is replaced here unless a login already succeeded.
     */
    private DirContext getConnection() throws ServiceException {
        if (!logged) {
            if (!login( username, password)) {
                throw ExceptionFactory.createServiceException(
                        "No se pudo establecer una coneccion con el LDAP ")
                        .addInfo("PROVIDER_URL: ", "ldap://" + makeURL())
                        .addInfo("PRINCIPAL: ", makePrincipal());
            }
        }
        return conexion;
    }

    /**
     * Chosen at each login, so a change to passwordEncripted takes effect at the next bind.
     */
    private CipherStrategy findPropertyStrategy() {
        return passwordEncripted ? encriptedStrategy : plainStrategy;
    }

    public List findByFilter( LDAPSearchFilter filter) throws ServiceException {
        // Validation runs before any connection is opened, so a rejected value never reaches the
        // server.
        validate(filter);
        String[] searchingAttributes = ldapRecord.getSearchableAttributes();
        SearchControls searchcontrols = new SearchControls();
        searchcontrols.setReturningAttributes(searchingAttributes);
        // Subtree scope searches the base entry and everything below it.
        searchcontrols.setSearchScope(SearchControls.SUBTREE_SCOPE);
        try {
            NamingEnumeration answer = null;
            // A non-blank base on the filter overrides the service base for this search only.
            if( filter.getBase() != null && ! "".equals( filter.getBase().trim() ) ) {
                answer = getConnection().search(filter.getBase(), filter.makeFilter(), searchcontrols);
            } else {
                answer = getConnection().search( getBase(), filter.makeFilter(), searchcontrols);
            }
            List resultado = new ArrayList();
            while (answer.hasMoreElements()) {
                 SearchResult sr = (SearchResult) answer.nextElement();
                // Entries returning none of the requested attributes are skipped, so the list can
                // be shorter than the raw answer.
                if( sr.getAttributes().size() > 0 )
                    resultado.add(LDAPRecordBuilder.newInstance().withBaseRecord(ldapRecord.getClass()).withAttribute(sr.getAttributes()).build());
            }

            return resultado;
        } catch (NamingException e) {
            throw ExceptionFactory.createServiceException(
                    "Se produjo un error al realizar la busqueda por el atributo ")
                    .addInfo("Attributes ", filter.getAttributes().toString())
                    .addInfo("Exception: ", e);
        }
    }

    /**
     * Every rule sees every filter value in turn; the first rule that throws ends validation and
     * therefore the search.
     */
    private void validate( LDAPSearchFilter filter) throws ServiceException {
        Iterator it = filter.getAttributes().iterator();
        while (it.hasNext()) {
            LDAPSearchAttribute attribute = (LDAPSearchAttribute) it.next();
            Iterator iter = validationRules.iterator();
            while (iter.hasNext()) {
                LDAPRule rule = (LDAPRule) iter.next();
                rule.validate(attribute.getValue());
            }
        }
    }

    /**
     * Reads the attributes of the base entry itself, not of entries below it, and flattens them
     * into a list of Attribute objects for getAttributeValue.
     */
    public List getAttributes() throws ServiceException {
        try {
            Attributes atrs = getConnection().getAttributes(base);
            List retorno = new ArrayList();
            for (Enumeration en = atrs.getAll(); en.hasMoreElements(); ) {
                Attribute attribute = (Attribute) en.nextElement();
                retorno.add(attribute);
            }
            return retorno;
        } catch (NamingException e) {
            throw ExceptionFactory.createServiceException(
                    "Se produjo un error al realizar la busqueda de los atributos ")
                    .addInfo("dominio", base)
                    .addInfo("Exception: ", e);
        }
    }

    /**
     * Names the new entry through the identifier. An existing entry gives false with an info log
     * rather than an error, and any other naming failure gives a ServiceException.
     */
    public boolean save( LDAPRecord record) throws ServiceException {
        try {
            // The transformer sees only the record's persistible attributes, and its output is
            // what gets written.
            LDAPBasicAttributes persistibleAttributes = transformer.transform(record.getPersistibleAttributes());
            getConnection().createSubcontext(identifier.makeIdentifier(record, this), persistibleAttributes);
            return true;
        } catch (NameAlreadyBoundException e) {
            logger.info("El registro a guardar ya existe en la base [" + record.getUID() + "]" );
            logger.debug("Error registro ya existente", e);
            return false;
        } catch (NamingException e) {
            throw ExceptionFactory.createServiceException(
                    "Se produjo un error al guardar el/los atributo/s ")
                    .addInfo("Attributes ", record.getPersistibleAttributes())
                    .addInfo("Exception: ", e);
        }
    }

    /**
     * Every NamingException, including a missing entry, yields false instead of an exception.
     */
    public boolean delete(LDAPRecord record) throws ServiceException {
        try {
            getConnection().destroySubcontext(identifier.makeIdentifier(record, this));
            return true;
        } catch (NamingException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * REPLACE_ATTRIBUTE swaps all values of each attribute in newAttributes, while attributes not
     * listed keep their values.
     */
    public boolean update( LDAPRecord record, LDAPBasicAttributes newAttributes) throws ServiceException {
        try {
            LDAPBasicAttributes persistibleAttributes = transformer.transform(newAttributes);
            getConnection().modifyAttributes(identifier.makeIdentifier(record, this), DirContext.REPLACE_ATTRIBUTE, persistibleAttributes);
            return true;
        } catch (NamingException e) {
            throw ExceptionFactory.createServiceException(
                    "Se produjo un error al actualizar el/los atributo/s ")
                    .addInfo("Attributes ", record.getPersistibleAttributes())
                    .addInfo("Exception: ", e);
        }
    }

    /**
     * Lines run in file order, and the first failure, whether in reading or in the command, stops
     * the loop with earlier lines already applied. The stream must be a DataInputStream, or the
     * cast fails into the same ServiceException.
     */
    public void doCommandByFile(String filePath, LDAPCommand command) throws ServiceException {
        try {
            DataInputStream inputStream = (DataInputStream) LDAPFileUtils.getInstance().getStreamByPath(filePath);
            String linea;
            while ((linea = inputStream.readLine()) != null) {
                command.execute(linea);
            }
        } catch (Exception e) {
            throw ExceptionFactory.createServiceException(
                    "Se produjo un error al ejecutar el comando [" + e.getMessage() + "]")
                    .addInfo("Exception ", e)
                    .addInfo("Command ", command);
        }
    }

    /**
     * @pre: attributeName != null
     * @post: $result != null
     */
    public String getAttributeValue(String attributeName) throws ServiceException {
        // Looks only at the base entry. The ID match is exact and case-sensitive, and only the
        // first value of the first matching attribute is returned.
        ArrayList<Attribute> atrs = (ArrayList)getAttributes();
        Iterator<Attribute> iterator = atrs.iterator();
        while(iterator.hasNext()){
            Attribute attr = iterator.next();
            String attrId = attr.getID();
            if(attrId.equals(attributeName)) {
                try{
                    NamingEnumeration vals = attr.getAll();
                    // An attribute with no values falls through to the next match, or to the empty
                    // result.
                    if(vals.hasMore()) {
                        Object o1 = vals.next();
                        String thing="";
                        // Names in this list were requested as binary at login, so the value here
                        // is a byte[].
                        if(isBinaryAttr(attrId)){
                            // byte[] value
                            byte b[] = (byte [])o1;
                            if(attrId.equals("objectGUID")) {
                                // This is MS Active Directory object guid, convert
                                // the byte array to its string representation
                                thing = ObjectGuidToString(b);
                            } else {
                                // treat binary attributes as strings, the alternative
                                // is to base64 encode the binary attribute
                                thing = FormatByteArray(b);
                            }
                        }
                        else
                            thing = o1.toString();
                        return thing;
                    }
                } catch (NamingException e) {
                    throw ExceptionFactory.createServiceException(
                    "Se produjo un error al realizar la busqueda de los atributos ")
                    .addInfo("dominio", base)
                    .addInfo("Exception: ", e);
                }
            }
        }
        // Reached when no attribute matches or the matches have no values.
        return "";
    }

    /**
     * Dashes go before bytes 4, 6, 8 and 10, so bytes 00 to 0f give
     * {00010203-0405-0607-0809-0a0b0c0d0e0f}, printed in stored byte order.
     */
    private String ObjectGuidToString(byte[] oguid) {
       int[] dashes = {4,6,8,10};
       return FormatByteArray(oguid,dashes);
    }

    /**
     * Without dashes the bytes are space-separated: {0x01, 0xAB} gives {01 ab}.
     */
    private String FormatByteArray(byte[] b) {
       return FormatByteArray(b, null);
    }

    private String FormatByteArray(byte[] b, int[] dashes) {
    // print out a byte array in traditional hexadecimal notation
       boolean[] dashPosition = new boolean[b.length];
       if( dashes != null ) {
          for( int i=0; i < b.length; i++) {
             for( int j = 0; j < dashes.length; j++) {
                if(dashes[j] == i)
                   dashPosition[i] = true;
             }
          }
       }
       StringBuffer sb1 = new StringBuffer("{");
       for (int i=0; i<b.length; i++) {
          if( dashPosition[i] == true)
             sb1.append("-");
          // Masking with 0xFF reads each byte as 0 to 255, and the padding zero keeps every byte
          // at two lowercase hex digits.
          if ((b[i]&0xFF) < 0x10) sb1.append("0");
          sb1.append(Long.toString(b[i]&0xFF, 0x10));
          // Spaces appear only in the undashed form and never after the last byte.
          if( dashes == null ) {
             if (i+1 < b.length) sb1.append(" ");
          }
       }
      return sb1.append("}").toString();
    }

    /**
     * Exact, case-sensitive match against the names sent at login.
     */
    private boolean isBinaryAttr(String attrName) {
      for(int i=0;i<binaryAttributes.length;i++) {
          if(attrName.equals(binaryAttributes[i]) )
            return true;
       }
      return false;
    }

    /**
     * Active Directory takes unicodePwd as the quoted password in UTF-16 little-endian. For
     * example, ab becomes "ab", which is four chars and eight bytes: 22 00 61 00 62 00 22 00.
     */
    public void changePassword(String userCanonicalName, String newPassword, String base) throws ServiceException {
        try {
            // Commas inside the name are escaped so they are not read as DN separators: a,b
            // becomes cn=a\,b,<base>.
            userCanonicalName = userCanonicalName.replace(",","\\,");
            String quotedPassword = "\"" + newPassword + "\"";
            char unicodePwd[] = quotedPassword.toCharArray();
            byte pwdArray[] = new byte[unicodePwd.length * 2];
            // The low byte goes first and the high byte second, which is the little-endian order
            // the attribute needs.
            for (int i = 0; i < unicodePwd.length; i++) {
                pwdArray[i * 2 + 1] = (byte) (unicodePwd[i] >>> 8);
                pwdArray[i * 2 + 0] = (byte) (unicodePwd[i] & 0xff);
            }

            ModificationItem[] mods = new ModificationItem[1];

            mods[0] = new ModificationItem
                    (DirContext.REPLACE_ATTRIBUTE, new BasicAttribute
                            ("UnicodePwd", pwdArray));
            // The DN uses the base parameter, not the configured base field.
            getConnection().modifyAttributes("cn=" + userCanonicalName + "," + base, mods);
        } catch (NamingException e) {
            System.out.println("Se produjo un error al intentar cambiar la password");
            e.printStackTrace();
            // Messages with WILL_NOT_PERFORM found after index 0 map to the password-policy text,
            // and all others map to the generic failure.
            if(e.getMessage() != null && e.getMessage().indexOf("WILL_NOT_PERFORM") > 0) {
                throw ExceptionFactory.createServiceException("ERROR-32768: " + "LDAP-No cumple politica para password", e);
            }
            throw ExceptionFactory.createServiceException("ERROR-32768: " + "LDAP-No se pudo cambiar la password", e);
        }

    }

    /**
     * Passed straight to the current encriptedStrategy, so a strategy set later through
     * setEncriptedStrategy does not receive it.
     */
    public void setKeyPath( String keyPath) {
        encriptedStrategy.setKeyPath(keyPath);
    }

    public void setUserSufix(String userSufix) {
        this.userSufix = userSufix;
    }

    public void setUserPrefix(String userPrefix) {
        this.userPrefix = userPrefix;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSecurityLevel(String securityLevel) {
        this.securityLevel = securityLevel;
    }

    /**
     * Leaves logged unchanged, so getConnection may still log in and replace this context.
     */
    public void setConexion(DirContext conexion) {
        this.conexion = conexion;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public void setMaxsize(int maxsize) {
        this.maxsize = maxsize;
    }

    public void setPrefsize(int prefsize) {
        this.prefsize = prefsize;
    }

    public void setPoolEnabled(boolean poolEnabled) {
        this.poolEnabled = poolEnabled;
    }

    public void setValidationRules(List validationRules) {
        this.validationRules = validationRules;
    }

    public void setLdapRecord(LDAPRecord ldapRecord) {
        this.ldapRecord = ldapRecord;
    }

    public void setPlainStrategy(CipherStrategy plainStrategy) {
        this.plainStrategy = plainStrategy;
    }

    public void setEncriptedStrategy(EncriptedStrategy encriptedStrategy) {
        this.encriptedStrategy = encriptedStrategy;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordEncripted(boolean passwordEncripted) {
        this.passwordEncripted = passwordEncripted;
    }

    public void setIdentifier( LDAPIdentifier identifier) {
        this.identifier = identifier;
    }

    public void setTransformer( LDAPTransformer transformer) {
        this.transformer = transformer;
    }

    /**
     * Closes only an open context, and returns true when nothing was open. A close failure still
     * clears logged but returns false, so in every case the next operation logs in again.
     */
    public boolean logout()   {
        try {
            if(logged) {
                conexion.close();
                logged = false;
            }
        } catch (Exception e) {
            logged= false;
            logger.error("Se produjo un error al cerrar la conexion con el ldap", e);
            return false;
        }
        return true;
    }


}
