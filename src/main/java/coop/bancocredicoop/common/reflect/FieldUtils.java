/*
 * Reads the value of a named field on an object by reflection, forcing access only after a
 * registry of SecurityFieldInterceptors approves the field. The singleton registers its
 * interceptors when it is built. getFieldValue asks isAccesible, which consults each interceptor,
 * before calling setAccessible. Any failure along the way surfaces as a single program exception.
 */
package coop.bancocredicoop.common.reflect;

import com.dorberio.common.reflect.SecurityFieldInterceptor;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.common.util.collections.CollectionFactory;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;

/***
 * Manejo de fields de objetos
 * Puede ser usado para obtener valores de fields privados
 */
public class FieldUtils {

	private Map fieldSecurityInterceptors = CollectionFactory.createMap();

	private static FieldUtils instance;
	

	private FieldUtils(){
		initInterceptors();
	}

	/**
	 * The only registered interceptor approves just the "message" field declared by
	 * PropertyMessageResources. It is keyed by its own class name.
	 */
	private void initInterceptors() {
		// Interceptor para el Field message de la clase PropertyMessageResources
		SecurityFieldInterceptor messageFieldFromMessageResources = new SecurityFieldInterceptor() {
			public boolean isFieldAccesible(Field field) {
				return 	field.getName().equals("message") && 
						field.getDeclaringClass().getName().equals("org.apache.struts.util.PropertyMessageResources");
			}
		
			public Object getIdentifier() {
				return this.getClass().getName();
			}
		};
		
		fieldSecurityInterceptors.put(messageFieldFromMessageResources.getIdentifier(), messageFieldFromMessageResources);

	}
	
	public static synchronized FieldUtils getInstance(){
		if(instance == null){
			 instance = new FieldUtils();
		}
		return instance;
	}
		
	/**
	 * Every interceptor must approve the field; the first refusal throws a ServiceException naming
	 * it.
	 */
	private boolean isAccesible(Field field) throws ServiceException{
		Iterator iter = fieldSecurityInterceptors.keySet().iterator();
		while(iter.hasNext()){
			String element = iter.next().toString();
			SecurityFieldInterceptor inter = (SecurityFieldInterceptor) fieldSecurityInterceptors.get(element);
			if(! inter.isFieldAccesible(field))
				throw ExceptionFactory.createServiceException("El field no es accesible")
					.addInfo("Interceptor que bloquea ", inter);
		}
		// with no interceptors registered, access is not forced
		return !fieldSecurityInterceptors.isEmpty();
	}
	
	public Object getFieldValue(String fieldName, Object objectInstance){
		try {
			// getDeclaredField searches only the object's own runtime class, so the field must be
			// declared there rather than inherited.
			Field field = objectInstance.getClass().getDeclaredField(fieldName);
		if(isAccesible(field))
			field.setAccessible(true);
		return field.get(objectInstance);
		}catch (Exception e) {
			e.printStackTrace();
			throw ExceptionFactory.createProgramException("El field no puede ser accedido ")
					.addInfo("Exception ", e)
			 		.addInfo("field ", fieldName)
					.addInfo("object ", objectInstance);
		}
	}
		
}
