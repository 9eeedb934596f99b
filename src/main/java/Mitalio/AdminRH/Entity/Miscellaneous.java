package Mitalio.AdminRH.Entity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifrado reversible de cadenas (AES del JDK, texto en Base64) para guardarlas en una columna
 * VARCHAR y compararlas: la misma cadena da siempre el mismo texto cifrado.
 */
public class Miscellaneous {

	private static SecretKeySpec llave() throws Exception
	{
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(Miscellaneous.class.getName().getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(hash, 0, 16, "AES");
	}

	/**
	 * @return el texto cifrado en Base64, o null si no se pudo cifrar
	 */
	public String encrypt(String texto)
	{
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, llave());
			return Base64.getEncoder().encodeToString(cipher.doFinal(texto.getBytes(StandardCharsets.UTF_8)));
		}
		catch (Exception e) {
			System.out.println("Miscellaneous.encrypt " + e);
			return null;
		}
	}

	public String decrypt(String texto) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, llave());
		return new String(cipher.doFinal(Base64.getDecoder().decode(texto)), StandardCharsets.UTF_8);
	}
}
