package coop.bancocredicoop.common.services;

/**
 * Interface implementada por cualquier forma de registrar servicios
 *
 */
public interface PersistenceServiceManager extends ServiceManager
{
	
}
