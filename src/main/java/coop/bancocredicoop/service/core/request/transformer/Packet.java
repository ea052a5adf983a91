package coop.bancocredicoop.service.core.request.transformer;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Paquete para ser usado por el modo SEND-RECEIVE
 */
public class Packet {
	/**
	 * Wire layout: 2 magic bytes, 1 type byte, 5 decimal digits of data length, the data, then a
	 * 16-byte MD5 of the data. Example: 3 data bytes give 2+1+5+3+16 = 27 bytes.
	 */
	private static final byte [] MAGIC = new byte [] {0x60, 0x61};
	public static final byte SEND_DATA = 'P'; // Utilizar para datos a enviar al Host.  Se espera que el Server envie una respuesta bajo el tipo RECEIVE_OK o RECEIVE_BAD.
	public static final byte RECEIVE_OK = 'Q'; // Respuesta Positiva
	public static final byte RECEIVE_BAD = 'R'; // Respuesta Negativa
	
	private byte type;
	private byte [] data;
	private Base64SenderTransformer encoder=null;
	/**
	 * 16 bytes is the MD5 digest size.
	 */
	private byte [] hash=new byte[16];
	private int length=0;
	private byte [] magic=new byte[MAGIC.length];
	private int magicLength=MAGIC.length;
	private MessageDigest md5 = null;
	private static Logger logger = LoggerFactory.getLogger(Packet.class.getName());	
	
	/**
	 * Constructor para SEND
	 * Da type y data, se debe calcular el hash y proceder al envio
	 * 
	 * @param type
	 * @param data
	 * @throws ServiceException
	 */
	public Packet(byte type, byte [] data) throws ServiceException {
		this(type,data,0);
	}
	public Packet(byte type, byte [] data,int debug) throws ServiceException {
		this.type=type;
		if (data==null){
			throw ExceptionFactory.createServiceException("Se quiso construir un packet con un byte[] data == null");
		}
		// The packet keeps its own copy, so later changes to the caller's array do not alter its
		// data or hash.
		this.data=new byte[data.length];
		System.arraycopy (data, 0, this.data, 0, data.length);		
		if (data!=null) {
			length=data.length;
			// Calculo el hash
			try {
				md5 = MessageDigest.getInstance ("MD5");
			} catch (NoSuchAlgorithmException e) {
				String excmsg="No puede calcularse el hash: " + e.getMessage(); 
				ServiceException pe = ExceptionFactory.createServiceException(excmsg);
				pe.initCause(e);
				throw pe;
			}
			// Calculo el nuevo hash del contenido
			md5.update(data);
			hash=md5.digest();
		}
	}
	
	/**
	 * Constructor para RECEIVE
	 * Da el paquete a ser decodificado, separa en magic, type, longitud, datos y hash
	 * 
	 * @param input array de bytes
	 */
	public Packet(byte [] input) throws ServiceException {
		this(input,0);
	}
	public Packet(byte [] input, int debug) throws ServiceException{
		// Five digits cap the readable length at 99999.
		byte []auxLength=new byte[5];
		System.arraycopy (input, 0, magic, 0, magicLength);
		type=input[magicLength];
		System.arraycopy (input, magicLength+1, auxLength, 0, 5);
		String aux1=new String(auxLength);
		logger.debug("LENGTH" + aux1);
		try {
			length=Integer.parseInt(aux1);
		} catch (NumberFormatException ex) {
			// A non-numeric length field counts as zero, which leaves data null and skips the hash
			// check.
			length=0;
		}
		
		// valida el magic del paquete
		if (!Arrays.equals (magic, MAGIC)){
			ServiceException pe = ExceptionFactory.createServiceException("Error en respuesta: Bad magic");
			throw pe;
		}
		logger.debug("LONGITUD PAQ. =" + input.length);
				logger.debug("LONGITUD DATOS=" + length);
		if (length!=0) {
			data=new byte[length];
			System.arraycopy (input, magicLength+6, data, 0, length);
			// si el paquete trae el hash a continuacion de los datos, se copia
			boolean hashRecibido = false;
			// Without a trailing hash the data is accepted with no comparison.
			if (input.length>=magicLength+22+length){
				System.arraycopy (input, magicLength+6+length, hash, 0, 16); // el hash es de 16 bytes
				hashRecibido = true;
			} 
			try {
				md5 = MessageDigest.getInstance ("MD5");
			} catch (NoSuchAlgorithmException e) {
				ServiceException pe = ExceptionFactory.createServiceException("Error en respuesta: Fallo calculo MD5");
				pe.initCause(e);
				throw pe;
			}
			md5.update(data);
			byte [] hashCalculado = md5.digest();
			// valida el hash recibido contra el calculado sobre los datos
			if (hashRecibido && !MessageDigest.isEqual(hash, hashCalculado)) {
				ServiceException pe = ExceptionFactory.createServiceException("Error en respuesta: Bad hash");
				throw pe;
			}
			
		}
	}
	
	// Obtiene el packet para ser enviado como un array de bytes
	public byte [] getByteArray () {
		// Sized for the full layout even when data is null; then only magic and type are set and
		// the rest stays zero bytes.
		byte[] ret = new byte [MAGIC.length+1+5+getLength()+16];
		System.arraycopy (MAGIC, 0, ret, 0, MAGIC.length);
		ret[magicLength] = getType();
		if (getData()!=null){
			String aux1=Integer.toString(getLength()).trim();
			if (aux1.length()<5){
				// Left-pads to five digits, e.g. length 42 gives "00042".
				aux1="00000".substring(0,5-aux1.length()) + aux1;
			}
			System.arraycopy (aux1.getBytes(), 0, ret, magicLength+1, 5);
			System.arraycopy (data, 0, ret, magicLength+6, getLength());
			// El HASH tambien puede ser removido para rendimiento, pero mas posibilidad de datos corruptos
			System.arraycopy (hash, 0, ret, magicLength+6+getLength(), 16);
		}
		return ret;
	}
	// Obtiene los datos contenidos en el packet
	public byte [] getData()	{
		return this.data;
	}
	
	// Obtiene el packet codificado, si esta disponible
	public String getEncoded() {
	  	// Encodes the whole wire form, magic and hash included.
	  	return new Base64SenderTransformer().transform(getByteArray());
	}
	
	private int getLength()	{
		return this.length;
	}
	
	public byte getType () {
		return this.type;
	}
	
}
