package example;

import java.sql.Connection;
import java.util.Arrays;

import Mitalio.AdminRH.Entity.IAplicanteAdminDB;
import Mitalio.AdminRH.Entity.ISeguridadAdminDB;
import util.DBUtil;

/**
 * Ejemplo corto: registra un aplicante, lo lee de vuelta, agrega una empresa y un usuario y
 * verifica el acceso del usuario, a traves de las clases de la biblioteca.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		try (Connection conn = DBUtil.getDataSource().getConnection()) {
			System.out.println("Base de datos: " + conn.getMetaData().getURL());
		}

		IAplicanteAdminDB aplicantes = new IAplicanteAdminDB();
		String[] datos = new String[27];
		datos[1] = "Ana"; datos[2] = "Lopez"; datos[3] = "Ruiz"; datos[4] = "1990-05-20"; datos[5] = "F";
		datos[12] = "ana.lopez@example.com";
		String cveAplicante = aplicantes.agregaAplicante(datos);
		System.out.println("Aplicante registrado: " + cveAplicante);
		System.out.println("Leido: " + Arrays.toString(aplicantes.obtenDatosAplicante(cveAplicante, 1)));

		ISeguridadAdminDB seguridad = new ISeguridadAdminDB();
		int numEmpresa = seguridad.agregaEmpresa("Empresa Ejemplo");
		System.out.println("Empresa agregada: " + numEmpresa + " " + seguridad.obtenDatosEmpresa(numEmpresa));
		String cveUsuario = "ejemplo" + System.currentTimeMillis();
		seguridad.agregaUsuario(cveUsuario, numEmpresa, "Usuario Ejemplo", "1", "secreto", "usuario@example.com");
		System.out.println("Acceso del usuario: " + Arrays.toString(seguridad.verificaUsuario(cveUsuario, "secreto")));
	}
}
