/*
 * Drives RESTInvoker against a local HttpStub that answers with a serialized ResponseTO. When the
 * path contains "/exec", the reply is OK followed by the request the stub saw; otherwise it is an
 * error code. The test checks the form-encoded POST, the error path, and that no connection stays
 * open afterwards.
 */
package coop.bancocredicoop.service.invocation.webservice.invoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import coop.bancocredicoop.common.exception.ProgramException;
import coop.bancocredicoop.crecerxxi.server.XStreamSerializer;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.service.NameValue;
import coop.bancocredicoop.service.core.sender.http.HttpStub;
import coop.bancocredicoop.service.invocation.webservice.ServiceContext;
import coop.bancocredicoop.service.invocation.webservice.response.EXECT24WSRESTTransformer;

import java.util.Arrays;

import org.junit.Test;

public class RESTInvokerTest {

	@Test
	public void theParametersArePostedAndTheT24ReplyGivesItsData() throws Exception {
		try (HttpStub server = new HttpStub(line -> XStreamSerializer.getInstance().serializeResponse(
				new ResponseTO(line.contains("/exec") ? "//BCCL.CODRET=OK," + line : "//BCCL.CODRET=ERR")))) {
			ServiceContext context = new ServiceContext();
			context.setServer("127.0.0.1");
			context.setPort(server.getPort());
			context.setWebServiceName("t24/exec");
			RESTInvoker invoker = new RESTInvoker(context, new EXECT24WSRESTTransformer());
			// The parameters go into the body in order and URL-encoded, so "$" travels as "%24".
			assertEquals("//BCCL.CODRET=OK,POST /t24/exec cuenta=12&moneda=%24",
					invoker.sendRequest(Arrays.asList(new NameValue("cuenta", "12"), new NameValue("moneda", "$"))));
			// The invoker reads the context on each call, so this change sends the next request to
			// a path the stub answers with an error. A null parameter list is accepted up to that
			// point.
			context.setWebServiceName("t24/consulta");
			try {
				invoker.sendRequest(null);
				fail();
			} catch (ProgramException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("La respuesta esperada no esta OK"));
			}
			assertEquals(0, server.openConnections());
		}
	}
}
