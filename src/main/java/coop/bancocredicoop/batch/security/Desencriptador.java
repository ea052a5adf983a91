/*
 * Command-line tool that decodes a value with CipherService, using the public key path after -key
 * and the value after -hash, printing the result.
 */
package coop.bancocredicoop.batch.security;

import coop.bancocredicoop.common.security.service.CipherService;
import coop.bancocredicoop.common.security.service.CipherServiceImpl;

public class Desencriptador {
	
	public static void main(String[] args) {
		
		String hash = null;

		// Fewer than four arguments cannot hold both flag-value pairs, so usage is printed and the
		// process exits with 1.
		if (args.length < 4)
			{
				 System.out.println("No se pasaron los argumentos correspondientes: \n\njava-security-encription-client -key PUBLIC_KEY_PATH -hash CLAVE_NUMERICA");
				 System.exit(1);
			}


		try
		{
			CipherService cipher = new CipherServiceImpl();

			for(int i=0;i<args.length;i++)
			{
			     if (args[i].equals("-key"))
			     {
				         i++;
				         cipher.setPublicKeyPath(args[i]);
			     }

				if (args[i].equals("-hash"))
			     	{
				         i++;
				         hash = args[i];

			     	}            	
			}
	
			String msg = cipher.decode(hash);

			System.out.println(msg);

			System.exit(0);

		}
		catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		
	}
}
