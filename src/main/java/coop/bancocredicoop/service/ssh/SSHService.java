package coop.bancocredicoop.service.ssh;

import coop.bancocredicoop.common.exception.ServiceException;

import java.util.List;

/**
 * Servicio de copia de archivos y listado de directorios remotos por SSH.
 */
public interface SSHService {

   /**
    * Copia el archivo local from al destino remoto to.
    */
   public void cp(String from, String to) throws ServiceException;

   /**
    * Copia con el origen y el destino ya indicados.
    */
   public void cp() throws ServiceException;

   /**
    * Lista el directorio remoto.
    */
   public List ls(String remoteDir) throws ServiceException;
}
