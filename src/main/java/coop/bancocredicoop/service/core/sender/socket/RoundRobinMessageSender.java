/*
 * Sends a message over a rotating set of channels, and retries on another channel when a
 * connection fails. send asks getChannel for the next channel from one iterator that all callers
 * share under this object's lock. When that iterator runs out, the list is fetched again from the
 * service provider and iteration restarts. Every attempt closes its channel, and counters of
 * successful receives, exhausted sends and list builds are printed on each close.
 */
package coop.bancocredicoop.service.core.sender.socket;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.service.core.request.Channel;
import coop.bancocredicoop.service.core.request.Message;
import coop.bancocredicoop.service.core.request.MessageBase;
import coop.bancocredicoop.service.core.sender.exception.ConnectionServiceException;
import coop.bancocredicoop.service.util.ServiceProviderUtil;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoundRobinMessageSender extends MessageSender {

	private static Logger logger=LoggerFactory.getLogger(RoundRobinMessageSender.class.getName());


	/**
	 * Shared cursor over the channel list; it is null until the first getChannel call and is
	 * replaced whenever it is exhausted.
	 */
	private Iterator iter;

	private int ejecutados=0;
	private int noEjecutados=0;
	private int listCreadas=0;
	
	public RoundRobinMessageSender(){
		super();
	}
	public RoundRobinMessageSender(List channels){
		super(channels);
	}
	
	/**
	 * Makes up to maxRetries attempts, each on the next channel. Only ConnectionServiceException
	 * moves on to another channel; any other ServiceException from an attempt propagates at once.
	 * If maxRetries is zero or less, the loop is skipped and the no-channel exception is thrown
	 * directly.
	 */
	public MessageBase send(Message message)throws ServiceException  {
		if(getChannels() == null)
		{
			throw ExceptionFactory.createServiceException("Los canales no estan disponibles, revisar la configuracion");
		}
		
		for(int retry=1;retry<=maxRetries;retry++){
			logger.info("[Thread "+Thread.currentThread().getName()+"] - Trying "+retry+" / "+maxRetries+" for a valid channel ");
			Channel channel = getChannel();
			try{
				return send(message,channel);
			}
			catch(ConnectionServiceException e){ // se encontro medio roto el canal, intento con otro
				logger.debug("Se produjo un error en la conexion",e);
				System.out.println("Cerrando canal "+channel);
				cleanConnectionStack(channel);
			}
			finally{
				// Runs after every attempt, including a successful one, so the channel is closed
				// once the reply has been read.
				close(channel);
			}
		}
		synchronized (this) {
			noEjecutados++;
		}
		
		ServiceException se=ExceptionFactory.createServiceException("No hay ningun canal disponible para enviar el mensaje");
        se.setInteractionStage(1);
        throw se;
	}

	protected void close(Channel channel) {
		super.close(channel);
		System.out.println("[Thread "+Thread.currentThread().getName()+"] - Send ejecutados: "+ejecutados+" - no ejecutados: "+noEjecutados+" - listas creadas: "+listCreadas);
	}
	
	protected Message receive(Channel channel) throws ServiceException {
		System.out.println("[Thread "+Thread.currentThread().getName()+"] - Entro por receive()");
		Message message = null; 
		message=super.receive(channel);
		
		System.out.println("[Thread "+Thread.currentThread().getName()+"] - Paso por receive()");
		synchronized (this) {
			ejecutados++;
		}
		return message;
	}
	public void setChannels(List channels) {
		super.setChannels(channels);
		System.out.println("[Thread "+Thread.currentThread().getName()+"] - Pas\u00ef\u00bf\u00bd setChannel, size: "+channels.size());
	}
	
	private List createChannels() {
		listCreadas++;
		System.out.println("[Thread "+Thread.currentThread().getName()+"] - ************ Creando la lista de channels "+listCreadas+" *****************");
		// se vuelve a obtener la lista de canales desde el proveedor de servicios
		setChannels((List)ServiceProviderUtil.safeLookupService("channels"));

		return this.getChannels();
	}
	
	/**
	 * Example with channels [A, B]: successive calls return A, then B, then the list is looked up
	 * again and the next call returns its first element.
	 */
	private Channel getChannel() {
		synchronized (this) {
			Channel ch;
			if(iter==null) {
				listCreadas++;
				iter=getChannels().iterator();
			}
			if(!iter.hasNext()) {
				iter = createChannels().iterator();
			}
			ch = (Channel) iter.next();
			
				System.out.println("[Thread "+Thread.currentThread().getName()+"] - Devolviendo canal "+ ch+" de un total de "+getChannels().size()+" canales. Iter: "+iter);
			return ch;
		}
	}
}
