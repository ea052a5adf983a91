package coop.bancocredicoop.service.invocation;

/**
 * <br><br>
 * <b>Description:</b><br>
 * Servicio de invocacion de manager para proxy de servicios.<br><br>
 *
 */
public interface ServiceInvocation {

	/**
	 * Devuelve un objeto que conoce la forma de ubicar el manager de servicios
	 * a partir de su servicio de invocacion.<br>
	 * @return un objeto que conoce la forma de invocar el manager de servicios
	 * a partir de su servicio de invocacion.
	 */
	Object findServiceManager();
}
