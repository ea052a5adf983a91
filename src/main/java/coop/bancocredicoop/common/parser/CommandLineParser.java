package coop.bancocredicoop.common.parser;

import coop.bancocredicoop.common.exception.ExceptionFactory;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class CommandLineParser {

 	private static CommandLineParser instance = new CommandLineParser();

 	private CommandLineParser(){}

 	public static CommandLineParser getInstance(){
	  	if(instance == null){
		instance = new CommandLineParser();
	  	}
	  	return instance;
 	}

	/* Verifica la cantidad de parametros ingresados y la validez de los mismos.
	 * @param args parametros pasados al main 
	 * @param validParameters lista de parametros validos */  
	private boolean validateParameters(String args[],Map validParameters ){
		// Needs between one argument and as many as there are keys; with two keys, one or two
		// arguments pass.
		if ( (args.length < 1) || (args.length > validParameters.size()) ) {
			LoggerFactory.getLogger(CommandLineParser.class).error ( " Cantidad de parametros no valida ");
			return false;
		}
		for (int i = 0; i < args.length; i++){
			String argument = args[i];
			// The key is the first two characters, so every argument must have at least two.
			if ( !validParameters.containsKey ( argument.substring(0,2)) ){
				return false;
			}
		} 
		return true;
	}

	/**Valida y parsea los parametros ingresados 
	 * y retorna un <code>Map</code>  con los parametros
	 * la key es la primera parte del parametro y el value es el resto del parametro,
	 * un ejemplo sería, se ingresa "-v" el primer elemento del map con clave ="-v" 
	 * tendria un espacio en blanco ("") si no lo tiene quiere decir que no se
	 * puso el valor 
	 * 
	* */

	public Map parse(String programArguments[],Map argumentKeys){
		// Help goes to standard output before the exception is thrown.
		if ( !validateParameters(programArguments,argumentKeys) ) {
			this.showHelp();
			throw ExceptionFactory.createBatchExecutionException("Error en el parseo de los parametros ")
			.addInfo("parametrosIn", programArguments)
			.addInfo("acceptedParameters", argumentKeys);
		}
		Map mapa = new HashMap();
		for (int i = 0; i < programArguments.length; i++){
			String argument = programArguments[i];
			// The value is the rest after the key, e.g. "-fjob.xml" maps "-f" to "job.xml" and a
			// bare "-v" to ""; a repeated key keeps the last value.
			mapa.put(argument.substring(0,2) , argument.subSequence(2,argument.length()));
		}
		return mapa;
	}


	private void showHelp(){
		System.out.println("\n\tHELP: [JavaBatchRunner - Ejecucion batch]");
		System.out.println("");
		System.out.println("Ingrese los parametros de la forma: ");	
		System.out.println("\t\trun.sh -fnombreDescriptor.xml ");	
		System.out.println("");
		System.out.println("\t\tnombreDescriptor.xml El archivo donde se encuentra la configuracion necesaria");
		System.out.println("\t\t                     para poder ejecutar el servicio deseado.");
		System.out.println("");	
		System.out.println("");	
		System.out.println("");	
		System.out.println("");	
	}
	
}
