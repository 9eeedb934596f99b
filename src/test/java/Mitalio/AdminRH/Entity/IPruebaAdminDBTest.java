/*
 * Exercises IPruebaAdminDB over batteries, answered items, positions with their offers and exam
 * profiles, and the HF scale calculation. Each test creates its own rows under unique names or
 * clock-offset exam numbers, then checks them through the class's readers and through raw queries
 * via Db. Many readers return arrays closed by a row whose first cell is "-1", and the tests check
 * for that row.
 */
package Mitalio.AdminRH.Entity;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

import util.DBUtil;

class IPruebaAdminDBTest {
	private final IPruebaAdminDB db = new IPruebaAdminDB();

	@Test
	void baterias() throws Exception {
		String u = Db.unico("u");
		// The test treats "NO" as the failure result; otherwise the text is the new battery
		// number.
		String num = db.agregaBateria(u, "Bateria A");
		assertNotEquals("NO", num);
		assertEquals("Bateria A", db.getOneColumn("nombre", "bateria", "numBateria", num));
		// Exams are ordered by their position in the array, so "7" gets order 1.
		assertTrue(db.agregaBateriaExamen(num, new String[] {"5", "7"}, u));
		assertArrayEquals(new String[] {"5", "7"}, db.obtenBateriaExamen(num));
		// These overloads accept a second column/value pair and a Connection to run on.
		assertEquals("1", db.getOneColumn("orden", "bateriaexamen", "numBateria", num, "numExamen", "7", conexion()));
		assertEquals(u, db.getOneColumn("cveUsuario", "bateriaexamen", "numBateria", num, conexion()));
		// reemplaza los examenes; el repetido deja una sola fila
		assertTrue(db.agregaBateriaExamen(new String[] {num}, new String[] {"9", "9", "3"}, u));
		// The array is sorted before comparing, so row order does not matter.
		assertArrayEquals(new String[] {"3", "9"}, sorted(db.obtenBateriaExamen(num)));
		boolean vista = false;
		for (String[] fila : db.getAllRecords("bateria"))
			vista |= fila[2].equals(num) && fila[1].equals("Bateria A");
		assertTrue(vista);
		assertTrue(db.eliminaBateriaExamen(Integer.parseInt(num)));
		// Once the links are removed, the reader returns an empty array with no "-1" row.
		assertEquals(0, db.obtenBateriaExamen(num).length);
		assertNull(db.getOneColumn("nombre", "bateria", "numBateria", "-5"));
	}

	private static Connection conexion() throws Exception {
		return DBUtil.getDataSource().getConnection();
	}

	private static String[] sorted(String[] a) {
		java.util.Arrays.sort(a);
		return a;
	}

	@Test
	void reactivosRespondidos() throws Exception {
		String a = Db.unico("a");
		Db.exec("insert into reactivorespondido (cveAplicante,numSerie,numReactivo,numExamen,valorRespuesta,valorRespuesta2,textoRespuesta) values (?,2,1,4,3,1,'uno'),(?,2,2,4,1,0,'dos'),(?,2,3,4,2,0,NULL)", a, a, a);
		// Values come back as double text ("3.0"), a missing text stays null, and a "-1" row
		// follows the three items.
		String[][] r = db.obtenReactivosRespondidos(a, 4, 2);
		assertEquals(4, r.length);
		assertArrayEquals(new String[] {"1", "3.0", "1.0", "uno"}, r[0]);
		assertArrayEquals(new String[] {"3", "2.0", "0.0", null}, r[2]);
		assertEquals("-1", r[3][0]);
	}

	@Test
	void puestosYOfertas() throws Exception {
		// Makes sure company 1 exists for the offer calls below, leaving an existing one as it is.
		Db.exec("insert ignore into empresa (numEmpresa, nombre) values (1, 'Uno')");
		String n1 = Db.unico("P"), n2 = Db.unico("Q");
		assertTrue(db.agregaPuesto(n1, "desc1"));
		assertTrue(db.agregaPuesto(n2, "desc2"));
		// agregaPuesto reports only success, so the number is read back by the unique name.
		String p1 = Db.uno("select numPuesto from puesto where nombre=?", n1);
		String p2 = Db.uno("select numPuesto from puesto where nombre=?", n2);
		int c1 = 0;
		for (String[] fila : db.obtenPuestos())
			if (fila[0].equals(p1) || fila[0].equals(p2)) c1++;
		assertEquals(2, c1);
		assertTrue(db.modificaPuesto(Integer.parseInt(p1), n1, "otra"));
		assertArrayEquals(new String[] {n1, "otra"}, db.obtenDatosPuesto(p1));
		assertNull(db.obtenDatosPuesto("-1"));
		// Each offer row in the lists carries the position name at index 3.
		assertTrue(db.modificaOfertaPuesto(Integer.parseInt(p1), 1, "req", "Leon"));
		assertTrue(db.modificaOfertaPuesto(Integer.parseInt(p2), 1, "req", "Celaya"));
		int ofertas = 0;
		for (String[] fila : db.obtenOfertas())
			if (n1.equals(fila[3]) || n2.equals(fila[3])) ofertas++;
		assertEquals(2, ofertas);
		String[][] deEmpresa = db.obtenOfertasEmpresa(1);
		assertEquals("-1", deEmpresa[deEmpresa.length - 1][0]);
		// Two offers plus the "-1" row give at least three rows.
		assertTrue(deEmpresa.length >= 3);
		// una oferta sin plaza sigue en las listas, que terminan en su fila -1
		assertTrue(db.modificaOfertaPuesto(Integer.parseInt(p2), 1, "req", null));
		String[][] lista = db.obtenOfertas();
		assertEquals("-1", lista[lista.length - 1][0]);
		boolean sinPlaza = false;
		for (String[] fila : lista)
			sinPlaza |= n2.equals(fila[3]) && fila[2] == null;
		assertTrue(sinPlaza);
		deEmpresa = db.obtenOfertasEmpresa(1);
		assertEquals("-1", deEmpresa[deEmpresa.length - 1][0]);
		assertTrue(deEmpresa.length >= 3);
		// A profile row for p1, which eliminaPuesto removes together with the position.
		Db.exec("insert into perfilpuesto values (?, 1, 1, 1, 5)", p1);
		assertTrue(db.eliminaPuesto(Integer.parseInt(p1)));
		assertNull(db.obtenDatosPuesto(p1));
		assertNull(Db.uno("select numPuesto from perfilpuesto where numPuesto=?", p1));
		assertFalse(db.eliminaPuesto(Integer.parseInt(p1)));
	}

	@Test
	void perfilesDePuesto() throws Exception {
		// The exam number is offset by the clock, and its examen and escala rows are deleted first
		// in case an earlier run used it.
		int ex = 500 + (int) (System.nanoTime() % 1000);
		Db.exec("delete from examen where numExamen=?", ex);
		Db.exec("delete from escala where numExamen=?", ex);
		Db.exec("insert into examen values (?, 'Examen P')", ex);
		Db.exec("insert into escala values (?,1,1,'Escala1',0,10,1),(?,1,2,'Escala2',0,20,2)", ex, ex);
		Db.exec("insert into puesto (nombre, descripcion, numEmpresa) values ('Perfil', 'd', 1)");
		// The newest position is taken to be the one with the highest number.
		int p = Integer.parseInt(Db.uno("select max(numPuesto) from puesto"));
		boolean libre = false;
		// Before a profile exists, the exam is listed for the position; once it is profiled, it is
		// not.
		for (String[] fila : db.obtenExamPorPuesto(p)) libre |= fila[0].equals(String.valueOf(ex));
		assertTrue(libre);
		String[][] escalas = db.obtenDatosEscala(ex);
		// Two escala rows give three result rows. Row 1 is series, scale, name and the remaining
		// escala columns.
		assertEquals(3, escalas.length);
		assertArrayEquals(new String[] {"1", "2", "Escala2", "0", "20", "2"}, escalas[1]);

		// Profile rows are series, scale and required value. The modify call sets scale 2's value
		// to 9 and leaves the row count at 2.
		assertTrue(db.agregaPerfilPuesto(p, ex, new String[][] {{"1", "1", "4"}, {"1", "2", "6"}}));
		assertTrue(db.modificaPerfilPuesto(p, ex, new String[][] {{"1", "2", "9"}}));
		assertEquals("2", Db.uno("select count(*) from perfilpuesto where numPuesto=?", p));
		String[][] perfil = db.obtenPerfilPuestos(p);
		// Each row is exam, exam name, scale name, series, scale and required value, and the list
		// is closed by "-1".
		assertArrayEquals(new String[] {String.valueOf(ex), "Examen P", "Escala2", "1", "2", "9"}, perfil[1]);
		assertEquals("-1", perfil[2][0]);
		String[][] uno = db.obtenUnPerfildePuesto(p, ex);
		// Row 0 joins the profile values with the escala row's name and other columns.
		assertArrayEquals(new String[] {"1", "1", "4", "Escala1", "0", "10", "1"}, uno[0]);
		for (String[] fila : db.obtenExamPorPuesto(p)) assertNotEquals(String.valueOf(ex), fila[0]);
		String[][] conPerfil = db.obtenPuestosConPerfilExamen(String.valueOf(ex));
		assertArrayEquals(new String[] {String.valueOf(p), "Perfil"}, conPerfil[0]);
	}

	@Test
	void escalaHFSumaLoQuePideElPerfil() throws Exception {
		Db.exec("delete from plantilla where numExamen=103");
		// Scale 1 has two items, and scales 2 to 4 have one each.
		Db.exec("insert into plantilla (numExamen,numSerie,numEscala,numPlantilla,numReactivo,numOpcion) values (103,1,1,1,1,0),(103,1,1,1,2,0),(103,1,2,1,3,0),(103,1,3,1,4,0),(103,1,4,1,5,0)");
		Db.exec("insert into puesto (nombre, descripcion, numEmpresa) values ('HF', 'd', 1)");
		int p = Integer.parseInt(Db.uno("select max(numPuesto) from puesto"));
		// escala 1 = 10+10, escalas 2 a 4 = 20: media 20, intervalo 5
		Db.exec("insert into perfilpuesto values (?,3,1,1,10),(?,3,2,1,10),(?,3,3,1,20),(?,3,4,1,20),(?,3,5,1,20)", p, p, p, p, p);
		assertArrayEquals(new double[] {50, 50, 50, 50}, db.obtenEscalaHF(p));
		Db.exec("update perfilpuesto set valorRequerido=24 where numPuesto=? and numEscala=5", p);
		// escalas 20,20,20,24: media 21, intervalo 5
		assertArrayEquals(new double[] {45, 45, 45, 65}, db.obtenEscalaHF(p));
		// An unknown position yields null.
		assertNull(db.obtenEscalaHF(-1));
	}
}
