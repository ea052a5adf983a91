/*
 * Builds a dynamic proxy that implements the given interface, loaded through that interface's
 * class loader, and sends its calls to a DelegateeInvocationHandler wrapping the DTO.
 */
package coop.bancocredicoop.dto.proxy;

import coop.bancocredicoop.common.data.dto.DataTransferObject;
import coop.bancocredicoop.service.proxy.ProxyFactory;

public class DomainDTOProxyFactory {

	public static Object createDelegatee(Class interfaz, DataTransferObject delegatee) {
		return ProxyFactory.createProxyInstance(interfaz, interfaz.getClassLoader(), new DelegateeInvocationHandler(delegatee));
	}
}
