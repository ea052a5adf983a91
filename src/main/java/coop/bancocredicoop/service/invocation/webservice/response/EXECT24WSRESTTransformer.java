/*
 * Applies the parent T24 deserialization and checks, then throws a program exception for any
 * returned data whose text lacks the OK return-code marker.
 */
package coop.bancocredicoop.service.invocation.webservice.response;

import coop.bancocredicoop.common.exception.ExceptionFactory;

public class EXECT24WSRESTTransformer extends T24WSRESTTransformer {

	private static final String EXPECTED = "BCCL.CODRET=OK";

	public Object transform(Object response) {

		Object data =  super.transform(response);
		
		if (data.toString().indexOf(EXPECTED) < 0){
			throw ExceptionFactory.createProgramException("La respuesta esperada no esta OK ") .addInfo("Expected", EXPECTED) .addInfo("Received:", data.toString());
		}
			
		return data;
	}
}
