/*
 * Tests the security and administration data layer against a live database: users and their login
 * checks, company records and account periods, user-to-applicant assignments, comments, external
 * attributes and activity reports. Each test creates its own rows, sometimes through direct SQL
 * for tables the layer only reads, and then checks the returned values. Lookups that find nothing
 * put "-1" in the first slot instead of throwing. JUnit creates a new instance per test, so the db
 * field is never shared between tests.
 */
package Mitalio.AdminRH.Entity;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ISeguridadAdminDBTest {
	private final ISeguridadAdminDB db = new ISeguridadAdminDB();

	@Test
	void usuariosYAcceso() throws Exception {
		// The returned company number is then the company key for both users.
		int emp = db.agregaEmpresa(Db.unico("Emp"));
		String u1 = Db.unico("u"), u2 = Db.unico("u");
		assertTrue(db.agregaUsuario(u1, emp, "Zeta", "2", "clave", "z@x.com"));
		assertTrue(db.agregaUsuario(u2, emp, "Alfa", "1", "clave2", "a@x.com"));
		String[][] lista = db.listaUsuario(emp);
		assertEquals(2, lista.length);
		// u2 ("Alfa") comes first although it was added second, so the listing is ordered by name,
		// not by insertion.
		assertEquals(u2, lista[0][0]);
		// The second argument narrows the listing to one of the two users.
		assertEquals(1, db.listaUsuario(emp, 2).length);
		// A successful check yields the level, the name and the company number as strings.
		assertArrayEquals(new String[] {"2", "Zeta", String.valueOf(emp)}, db.verificaUsuario(u1, "clave"));
		// A wrong password gives "-1" in the first slot rather than an exception.
		assertEquals("-1", db.verificaUsuario(u1, "mala")[0]);
		assertTrue(db.modificaUsuario(u1, emp, "Zeta2", "3", "nueva", "n@x.com"));
		String[] datos = db.obtenDatosUsuario(u1, emp);
		assertEquals("Zeta2", datos[1]);
		assertEquals("3", datos[2]);
		assertEquals("n@x.com", datos[5]);
		assertEquals("-1", db.obtenDatosUsuario("nadie", emp)[0]);
		assertTrue(db.eliminaUsuario(u1, emp));
		// The one-argument overload deletes by user key alone.
		assertTrue(db.eliminaUsuario(u2));
		assertEquals(0, db.listaUsuario(emp).length);
	}

	@Test
	void accesoMD5() throws Exception {
		String u = Db.unico("u");
		// Company 0 is used without creating a company row.
		db.agregaUsuario(u, 0, "Md", "1", "pw", "m@x.com");
		// The fixed expected digest pins the exact text form that hashMD5 returns.
		assertEquals("1a1dc91c907325c69271ddf0c944bc72", db.hashMD5("pass"));
		// The check takes the digest, not the plain password, and returns the level "1" given
		// above.
		assertEquals("1", db.verificaUsuarioMD5(u, db.hashMD5("pw"))[0]);
		assertEquals("-1", db.verificaUsuarioMD5(u, db.hashMD5("otra"))[0]);
	}

	@Test
	void periodoDeCuenta() throws Exception {
		int emp = db.agregaEmpresa(Db.unico("Emp"));
		// The usage row is written by hand with an end date ten days ahead, so the account starts
		// out valid.
		Db.exec("insert into usoempresa values (?, DATE_ADD(CURRENT_DATE, INTERVAL 10 DAY))", emp);
		assertTrue(db.validaPeriodoCuentaEmpresa(String.valueOf(emp)));
		// Moving the end date into the past must make the same check fail.
		assertTrue(db.modificaUsoEmpresa(emp, "2000-01-01"));
		assertFalse(db.validaPeriodoCuentaEmpresa(String.valueOf(emp)));
	}

	@Test
	void empresas() throws Exception {
		String nombre = Db.unico("Emp");
		int emp = db.agregaEmpresa(nombre);
		assertTrue(emp > 0);
		assertEquals(nombre, db.obtenDatosEmpresa(emp));
		assertTrue(db.modificaEmpresa(emp, "Nueva"));
		// The mail settings are set by SQL, and obtenEmailEmpresa returns server, address,
		// password and then the name.
		Db.exec("update empresa set servidorEmail='smtp', email='e@x.com', pwd='p' where numEmpresa=?", emp);
		assertArrayEquals(new String[] {"smtp", "e@x.com", "p", "Nueva"}, db.obtenEmailEmpresa(emp));
		assertTrue(db.eliminaEmpresa(emp));
		assertEquals("-1", db.obtenDatosEmpresa(emp));
		assertEquals("-1", db.obtenEmailEmpresa(emp)[0]);
	}

	@Test
	void asignacionesYVacantes() throws Exception {
		String u = Db.unico("u");
		Db.exec("insert into puesto (nombre, descripcion, numEmpresa) values ('Analista', 'd', 1)");
		// The largest number is taken as the row just inserted.
		String puesto = Db.uno("select max(numPuesto) from puesto");
		Db.exec("insert into vacantes (numPuesto, cdPlaza, fecha, oferta, cveUsuario) values (?, 'Leon', CURRENT_DATE, 1, ?)", puesto, u);
		String vac = Db.uno("select max(numVacante) from vacantes");
		IAplicanteAdminDB apl = new IAplicanteAdminDB();
		String a1 = aplicante(apl, "Beta"), a2 = aplicante(apl, "Alfa");
		// a1 is passed twice, and the count of 2 below shows the duplicate adds no second row.
		assertTrue(db.agregaUsuarioAplicantes(u, new String[] {a1, a2, a1}, vac));
		String[][] candidatos = db.listaCandidatosUsuario(u);
		assertEquals(2, candidatos.length);
		// Column 1 holds the surname, and "Alfa" sorts ahead of "Beta".
		assertEquals("Alfa", candidatos[0][1]);
		assertEquals(2, db.listaCandidatosUsuario(u, vac).length);
		String[][] vacantes = db.listaVacantesUsuario(u);
		assertEquals(1, vacantes.length);
		assertEquals("Analista", vacantes[0][3]);
		assertTrue(db.eliminaAsignacion(u, new String[] {a1}));
		candidatos = db.listaCandidatosUsuario(u);
		assertEquals(1, candidatos.length);
		assertEquals(a2, candidatos[0][0]);
	}

	private static String aplicante(IAplicanteAdminDB apl, String apellido) {
		// agregaAplicante takes a 27-slot array, and only slots 1 to 5 and 12 are filled, with the
		// rest left null.
		String[] d = new String[27];
		d[1] = "N"; d[2] = apellido; d[3] = "X"; d[4] = "1990-01-01"; d[5] = "M"; d[12] = apellido + "@x.com";
		return apl.agregaAplicante(d);
	}

	@Test
	void comentariosAtributosYActividad() throws Exception {
		String a = Db.unico("a");
		assertTrue(db.agregaComentariosUsuario(a, "primero", "tel", "2027-01-01", "1"));
		// Back-dating the first comment by a day makes the newest-first order certain.
		Db.exec("update comentarios_usuario set fechaHora = DATE_SUB(fechaHora, INTERVAL 1 DAY) where cveAplicante=?", a);
		assertTrue(db.agregaComentariosUsuario(a, "segundo", "mail", "2027-02-01", "2"));
		String[][] com = db.listaComentariosUsuario(a);
		assertEquals(2, com.length);
		assertEquals("segundo", com[0][2]);
		assertEquals("mail", com[0][3]);

		String u = Db.unico("u");
		assertTrue(db.agregaExternoAtributos(u, new String[] {"B", "A"}));
		assertTrue(db.agregaExternoAtributos(u, new String[] {"C", "A"}));
		// Both calls combine into one sorted set, with "A" stored only once.
		assertArrayEquals(new String[] {"A", "C"}, db.listaExternoAtributos(u));

		db.agregaUsuario(u, 0, "Activo", "1", "pw", "act@x.com");
		Db.exec("insert into puesto (nombre, descripcion, numEmpresa) values ('Chofer', 'd', 1)");
		String puesto = Db.uno("select max(numPuesto) from puesto");
		Db.exec("insert into vacantes (numPuesto, cdPlaza, fecha, oferta, cveUsuario) values (?, 'Tula', CURRENT_DATE, 1, ?)", puesto, u);
		String vac = Db.uno("select max(numVacante) from vacantes");
		// Two applicant links to the vacancy give the count "2" expected below.
		Db.exec("insert into aplicantevacantes values ('1', ?, CURRENT_TIMESTAMP), ('2', ?, CURRENT_TIMESTAMP)", vac, vac);
		boolean visto = false;
		// Other users may also show activity, so the loop scans for u rather than relying on its
		// position.
		for (String[] fila : db.obtenUsuariosConActividad())
			visto |= fila[0].equals(u) && fila[1].equals("act@x.com");
		assertTrue(visto);
		assertArrayEquals(new String[] {vac, "Chofer", "Tula", "2"}, db.obtenActividadXusuario(u)[0]);
	}
}
