package coop.bancocredicoop.common.util.cache.finder;

/**
 * <p>Deberá ser implementado por cada comando que se use con el <code>ObjectFinder</code>
 * para conseguir un objeto cualquiera.</p>
 * 
 *
 */
public interface ObjectFinderCommand {
	
    /**
     * <p>Ejecuta el comando, generalmente un query, devolviendo el objeto encontrado.</p>
     * 
     * @return object Objeto cualquiera que encontró el Comando.
     * 
     * @throws Exception Cualquiera que sea la excepción que tire el comando.
     */
	public abstract Object find() throws Exception;
	
}
