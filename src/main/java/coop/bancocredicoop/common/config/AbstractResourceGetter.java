package coop.bancocredicoop.common.config;

/**
 * Implementacion abstracta del obtenedor de recursos. Esta clase obtiene el nombre del recurso requerido con la
 * ubicacion root dada por la clase base concreta y permite verificar que los recursos sean encontrados.
 */
public abstract class AbstractResourceGetter implements ResourceGetter {

    /**
     * Obtiene la ubicacion raiz de los recursos
     * 
     * @return ubicacion raiz
     */
    protected abstract String getRoot();

    /**
     * Anexa la locacion raiz a la ubicacion relativa y la limpia para el uso del classpath, reemplazando '\' por
     * '/'.
     * 
     * @param relativeLocation
     *            ubicacion relativa de los recursos
     * 
     * @return ubicacion absoluta de los recursos
     */
    protected String formatResourceName(String relativeLocation) {
        String root = getRoot();
        // A slash is added only when the root is non-empty and lacks one. For example, root "conf"
        // and "a\b.xml" give "conf/a/b.xml", and root "" gives "a/b.xml". The root must not be
        // null.
        root += root.endsWith("/") || root.length() == 0 ? "" : "/";
        return (root + relativeLocation).replace('\\', '/');
    }

    /**
     * Comprueba que se haya encontrado el recurso
     * 
     * @param relativeLocation
     *            ubicacion relativa de los recursos
     * 
     * @param result
     *            informacion del recurso buscado
     */
    protected void assertResourceFound(String relativeLocation, Object result) {
        if (result == null) {
            // The message shows the formatted name and the getter's toString, so the searched
            // location is visible.
            throw new ResourceNotFoundException(formatResourceName(relativeLocation) + "(resourceGetter=" + this + ")");
        }
    }
}
