/*
 * Backend name constants as uppercase strings; interface fields are implicitly public, static and
 * final.
 */
package coop.bancocredicoop.common.annotation;

public interface BackendType {
	
	public static final String crecerXXI = "CRECERXXI";
	public static final String cabal = "CABAL";
	public static final String arco = "ARCO";
	public static final String rbac = "RBAC";
	public static final String pgc = "PGC";
	public static final String djai = "DJAI";

}
