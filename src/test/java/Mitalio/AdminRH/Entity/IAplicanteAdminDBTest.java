/*
 * Drives IAplicanteAdminDB against the database that DBUtil supplies. Each test creates its own
 * applicants through the class, then reads them back through the class's readers or with raw SQL
 * via Db. Values that must not clash between runs, such as emails, surnames, user keys and exam
 * numbers, come from Db.unico or from the clock. Some tests write rows straight into related
 * tables (answers, answered exams, battery links) to build the state that the class then reads,
 * counts or deletes. The assertions pin the index layout of returned arrays, which differs from
 * the layout of the input arrays.
 */
package Mitalio.AdminRH.Entity;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

import util.DBUtil;

class IAplicanteAdminDBTest {
	private final IAplicanteAdminDB db = new IAplicanteAdminDB();

	/**
	 * Fills every one of the 27 slots with "dato" plus its index, so slot 7 holds "dato7" and no
	 * slot is left null. It then overwrites slots 1 to 5 and 12 with name, two surnames, birth
	 * date, sex and email, and returns the key that agregaAplicante gives back as text.
	 */
	private String nuevo(String apellido, String email) {
		String[] d = new String[27];
		for (int i = 0; i < d.length; i++) d[i] = "dato" + i;
		d[1] = "Nombre"; d[2] = apellido; d[3] = "Segundo"; d[4] = "1990-05-20"; d[5] = "F"; d[12] = email;
		return db.agregaAplicante(d);
	}

	@Test
	void agregaAplicanteGuardaNombreYEmail() {
		String email = Db.unico("ana") + "@x.com";
		String cve = nuevo("Lopez", email);
		assertTrue(Integer.parseInt(cve) > 0);
		// The read-back layout is not the input layout: the email written in input slot 12 comes
		// back in slot 6.
		String[] datos = db.obtenDatosAplicante(cve, 1);
		assertEquals("Nombre", datos[1]);
		assertEquals("Lopez", datos[2]);
		assertEquals("1990-05-20", datos[4]);
		assertEquals(email, datos[6]);
		assertEquals(cve, db.obtenDatosAplicanteEmail(email, 1)[0]);
		// An unknown email and a negative key both yield null, not an empty array.
		assertNull(db.obtenDatosAplicanteEmail("nadie@x.com", 1));
		assertNull(db.obtenDatosAplicante("-7", 1));
	}

	@Test
	void registroInicialModificacionYAcceso() throws Exception {
		String email = Db.unico("ini") + "@x.com";
		// The inputs come back at other positions: the sixth ("555") at slot 7 and the eighth
		// ("Chofer") at slot 10 of the read-back.
		int cve = db.agregaApInicial(new String[] {"Luis", "Paz", "Rios", "M", email, "555", "1985-02-03", "Chofer"});
		assertTrue(cve > 0);
		String[] datos = db.obtenDatosAplicante(String.valueOf(cve), 1);
		assertEquals("555", datos[7]);
		assertEquals("Chofer", datos[10]);
		// modificaAplicante takes the key in slot 0 and the fields after it; its last field
		// replaces what read-back slot 10 shows.
		assertTrue(db.modificaAplicante(new String[] {String.valueOf(cve), "Luisa", "Paz", "Rios", "1985-02-03", "F", "777", email, "Gerente"}));
		assertEquals("Gerente", db.obtenDatosAplicante(String.valueOf(cve), 1)[10]);
		// The password set here is the one the email-and-password lookup below matches. The
		// trailing flag is true here and false for the numeric column on the next line.
		assertTrue(db.editOneColumn(String.valueOf(cve), "contrasena", "pw1", true));
		assertTrue(db.editOneColumn(String.valueOf(cve), "tieneArchivos", "1", false));
		assertEquals("1", db.getOneColumn("tieneArchivos", "aplicante", "cveAplicante", String.valueOf(cve)));
		// A match returns the applicant key as an int; a wrong password returns -1.
		assertEquals(cve, db.obtenCveAplicanteEmailPwd(email, "pw1", 1));
		assertEquals(-1, db.obtenCveAplicanteEmailPwd(email, "otra", 1));
		// The first cell joins the modified name and both surnames with spaces; the other cells
		// are password and sex.
		assertArrayEquals(new String[] {"Luisa Paz Rios", "pw1", "F"}, db.obtenPasswordAplicante(email));
		assertNull(db.obtenPasswordAplicante("nadie@x.com"));
		// This form finds a row by two column/value pairs and sets a third column. It is expected
		// to return false while no matching recently_viewed row exists.
		assertFalse(db.editOneColumn("recently_viewed", "cveUsuario", "u", "cveAplicante", "1", "cveUsuario", "v", true));
		db.addRecentView("u" + cve, String.valueOf(cve));
		assertTrue(db.editOneColumn("recently_viewed", "cveUsuario", "u" + cve, "cveAplicante", String.valueOf(cve), "cveUsuario", "v" + cve, true));
		assertEquals(String.valueOf(cve), db.getOneColumn("cveAplicante", "recently_viewed", "cveUsuario", "v" + cve));
	}

	@Test
	void addSingleRecordDaLaClaveODuplicado() throws Exception {
		// The generated key comes back as a positive int. For usuario, whose key the caller
		// supplies, inserting the same cveUsuario twice returns -2.
		int cve = db.addSingleRecord("aplicante", new String[][] {{"nombre", "Solo"}, {"apellido1", "Registro"}});
		assertTrue(cve > 0);
		assertEquals("Registro", db.getOneColumn("apellido1", "aplicante", "cveAplicante", String.valueOf(cve)));
		String u = Db.unico("u");
		db.addSingleRecord("usuario", new String[][] {{"cveUsuario", u}});
		assertEquals(-2, db.addSingleRecord("usuario", new String[][] {{"cveUsuario", u}}));
	}

	@Test
	void eliminaAplicanteYVarios() throws Exception {
		String cve = nuevo("Borrar", "b@x.com");
		// An answer row tied to the applicant, so the test can show that the delete reaches that
		// table too.
		Db.exec("insert into reactivorespondido (cveAplicante,numSerie,numReactivo,numExamen,valorRespuesta,valorRespuesta2) values (?,1,1,1,1,0)", cve);
		assertTrue(db.eliminaAplicante(cve, 1));
		assertNull(db.obtenDatosAplicante(cve, 1));
		assertNull(Db.uno("select cveAplicante from reactivorespondido where cveAplicante=?", cve));
		assertFalse(db.eliminaAplicante(cve, 1));

		String apellido = Db.unico("Varios");
		String v1 = nuevo(apellido, "v1@x.com"), v2 = nuevo(apellido, "v2@x.com");
		// Both the count and the bulk delete take a condition fragment ending in "and ".
		assertEquals(2, db.obtenTotalAplicantes("apellido1='" + apellido + "' and "));
		assertFalse(db.eliminaVariosAplicantes("apellido1='ninguno' and "));
		assertTrue(db.eliminaVariosAplicantes("apellido1='" + apellido + "' and "));
		assertEquals(0, db.obtenTotalAplicantes("apellido1='" + apellido + "' and "));
		// The condition may name examenrespondido columns, so this applicant gets an answered-exam
		// row first, with exam 77, applicant, timestamp and user in table column order.
		String v3 = nuevo("Examinado", "v3@x.com");
		Db.exec("insert into examenrespondido values (77, ?, CURRENT_TIMESTAMP, 'u')", v3);
		assertEquals(1, db.obtenTotalAplicantes("examenrespondido.cveAplicante=" + v3 + " and "));
		assertTrue(db.eliminaVariosAplicantes("examenrespondido.cveAplicante=" + v3 + " and "));
		assertNull(db.obtenDatosAplicante(v3, 1));
		// v1 is checked as well, showing that the surname-based delete removed both applicants who
		// shared that surname.
		assertNull(db.obtenDatosAplicante(v1, 1));
	}

	@Test
	void busquedasDeTexto() throws Exception {
		String cve = nuevo("Texto", "t@x.com");
		db.editOneColumn(cve, "comentAplicante", "experto soldador submarino", true);
		Db.exec("insert into experiencialaboral values (?, 'reparaba turbinas electricas', 'cierre', 'tecnico')", cve);
		Db.exec("insert into comentarios_usuario (cveAplicante, texto) values (?, 'candidato puntualisimo')", cve);
		// Each search looks in a different place (applicant comment, work experience, user
		// comments) and returns rows whose first cell is the applicant key.
		assertEquals(cve, db.busca_texto_Apl("submarino", "0", "10")[0][0]);
		assertEquals(cve, db.busca_texto_ExL("turbinas", "0", "10")[0][0]);
		assertEquals(cve, db.busca_texto_Com("puntualisimo", "0", "10")[0][0]);
		// No match yields an empty array rather than null.
		assertEquals(0, db.busca_texto_Apl("inexistentisimo", "0", "10").length);
	}

	@Test
	void presentarUnExamen() throws Exception {
		int ex = 3000 + (int) (System.nanoTime() % 5000);
		// The applicant key doubles as the battery number in bateriaexamen and as the applicant in
		// the answer tables.
		String bat = nuevo("Examen", "e@x.com");
		Db.exec("insert into examen values (?, 'Prueba')", ex);
		Db.exec("insert into serie values (?,1,'Serie 1',300,'inst1.html'),(?,2,'Serie 2',120,'inst2.html')", ex, ex);
		Db.exec("insert into pregunta values (?,1,1,'Pregunta 1','1','img.png'),(?,1,2,'Pregunta 2','4',NULL)", ex, ex);
		Db.exec("insert into respuesta values (?,1,1,1,0,'A'),(?,1,1,2,0,NULL),(?,1,2,1,0,'C')", ex, ex, ex);
		// Two links with order 0 and 1. Exam ex + 1 has no examen row, yet it is what the battery
		// yields once ex is answered.
		Db.exec("insert into bateriaexamen (numExamen, numBateria, orden, cveUsuario) values (?,?,0,'eval'),(?,?,1,'eval')", ex, bat, ex + 1, bat);
		assertTrue(db.verificaExamenAsignado(bat));
		assertFalse(db.verificaExamenAsignado("-3"));
		assertEquals(ex, db.determinaSiguienteExamen(bat)[0]);
		assertEquals("inst2.html", db.obtenInstrucciones(ex, 2));
		// Unlike obtenInstrucciones, obtenTiempoSerie takes the series before the exam. It returns
		// time, name and instructions file, and null for a series that does not exist.
		assertArrayEquals(new String[] {"300", "Serie 1", "inst1.html"}, db.obtenTiempoSerie(1, ex));
		assertNull(db.obtenTiempoSerie(9, ex));
		// For two questions with three answers, the result has four rows and ends in a "-1" row.
		// Row 1 carries question 1's number and text, with its image name last.
		String[][] reactivos = db.obtenReactivosSerie(String.valueOf(ex), "1");
		assertEquals(4, reactivos.length);
		assertArrayEquals(new String[] {"1", "Pregunta 1", "2", "0", "", "1", "img.png"}, reactivos[1]);
		assertEquals("-1", reactivos[3][0]);

		// Nothing is answered yet, so series 1 is next; once agregaSerieRespondida records series
		// 1, series 2 is next.
		assertEquals(1, db.determinaSiguienteSerie(ex, bat));
		assertTrue(db.almacenaRespuestas(ex, 1, bat, new String[][] {{"1", "2", "0"}, {"2", "1", "0"}}));
		// una respuesta repetida no se guarda y la llamada lo dice
		assertFalse(db.almacenaRespuestas(ex, 1, bat, new String[][] {{"1", "2", "0"}}));
		// The temporary save for item 2 replaces the answer stored for it above. Previous answers
		// therefore still hold two rows, and row 1 shows the new values.
		assertTrue(db.almacenaRespuestasTmp(ex, 1, bat, new String[][] {{"2", "3", "1"}}));
		String[][] previas = db.obtenRespuestasPrevias(String.valueOf(ex), "1", bat);
		assertEquals(2, previas.length);
		assertArrayEquals(new String[] {"2", "3", "1"}, previas[1]);
		assertTrue(db.agregaSerieRespondida(bat, ex, 1));
		assertEquals(2, db.determinaSiguienteSerie(ex, bat));

		int antes = db.countTests();
		// The user stored with the answered exam is taken from the battery link ('eval'), and
		// countTests rises by one.
		assertTrue(db.agregaExamenRespondido(bat, ex));
		assertEquals("eval", Db.uno("select cveUsuario from examenrespondido where cveAplicante=? and numExamen=?", bat, ex));
		assertEquals(antes + 1, db.countTests());
		// With ex answered, the next exam is ex + 1, returned with 1 as its second element.
		assertArrayEquals(new int[] {ex + 1, 1}, db.determinaSiguienteExamen(bat));
	}

	@Test
	void reportesDeExamenesRespondidos() throws Exception {
		// This clock-offset range is separate from the one in presentarUnExamen, so the two tests
		// pick different exam numbers.
		int ex = 9000 + (int) (System.nanoTime() % 5000);
		String u = Db.unico("u");
		Db.exec("insert into examen values (?, 'Reporte')", ex);
		Db.exec("insert into usuario (cveUsuario, nombre) values (?, 'Evaluador')", u);
		String a1 = nuevo("Uno", "1@x.com"), a2 = nuevo("Dos", "2@x.com");
		Db.exec("insert into examenrespondido values (?,?,CURRENT_TIMESTAMP,?),(?,?,CURRENT_TIMESTAMP,?)", ex, a1, u, ex, a2, u);
		// The filter starts with " and ". Ordering by surname puts "Dos" before "Uno".
		String filtro = " and er.numExamen=" + ex;
		String[][] lista = db.listaExamenesRespondidos("1", "a.apellido1", "0", "10", filtro, "");
		assertEquals(2, lista.length);
		assertEquals("Nombre Dos Segundo", lista[0][1]);
		assertEquals("Reporte", lista[0][2]);
		// The third argument skips rows: "1" drops the first of the two matches.
		assertEquals(1, db.listaExamenesRespondidos("1", "a.apellido1", "1", "10", filtro, "").length);
		assertEquals(2, db.listaERxUsuario("1", "a.apellido1", u, filtro, "").length);
		assertEquals("2", db.obtenTotalER("1", filtro, ""));
		// This report takes a fragment starting with " where " instead; its row is user key, user
		// name and count as text.
		assertArrayEquals(new String[] {u, "Evaluador", "2"}, db.report_total_ex_user("1", " where er.numExamen=" + ex, "")[0]);
	}

	@Test
	void licenciaSigueEnVigor() throws Exception {
		// Both overloads are expected to return false, including the one that runs on a connection
		// owned and closed by the caller.
		assertFalse(db.validaFechas());
		try (Connection conn = DBUtil.getDataSource().getConnection()) {
			assertFalse(db.validaFechas(conn));
		}
		// In the same state, the listing and recent-view readers return null, obtenExamenes
		// returns a lone {"-1", null} row, and obtenDatosEmpresa returns the text "ilegal".
		assertNull(db.obtenListaAplicantes("apellido1='x' and ", "0", "10"));
		assertNull(db.obten_recently_viewed("u"));
		assertArrayEquals(new String[][] {{"-1", null}}, db.obtenExamenes());
		assertEquals("ilegal", db.obtenDatosEmpresa());
		assertTrue(db.validaAntiguedad() > 20000);
		assertFalse(db.verificaLicencia("cualquiera"));
		assertEquals(0, db.verifyActivate("wrong"));

		// insert ignore leaves company 1 as it is when it already exists.
		Db.exec("insert ignore into empresa (numEmpresa, nombre) values (1, 'Uno')");
		try {
			Db.exec("update empresa set telefono2='GETTING_STARTED'");
			// The returned value differs from its input and is the same on a second call, and
			// obtenDatosEmpresa3 turns it back; a different input afterwards gives null.
			String cifrado = db.obtenDatosEmpresa2("registro");
			assertNotEquals("registro", cifrado);
			assertEquals("registro", db.obtenDatosEmpresa3(cifrado));
			assertEquals(cifrado, db.obtenDatosEmpresa2("registro"));
			assertNull(db.obtenDatosEmpresa2("otro"));
			assertEquals(0, db.verifyActivate("wrong"));
		} finally {
			// Clears both columns on every empresa row whatever the assertions did, so other tests
			// see them unset.
			Db.exec("update empresa set telefono2=NULL, claveEmpresa=NULL");
		}
	}

	@Test
	void llavesDeReporte() throws Exception {
		String email = Db.unico("k") + "@x.com";
		String cve = nuevo("Llave", email);
		// The first key is the MD5 hex of the applicant's email; hashMD5 is also pinned to a fixed
		// digest for "123".
		String[] llaves = db.obtenLlaves(cve);
		assertEquals(db.hashMD5(email), llaves[0]);
		assertEquals("202cb962ac59075b964b07152d234b70", db.hashMD5("123"));
		// verificaLlaves wants the two keys in the order obtenLlaves returned them, with the
		// applicant key third; swapping the keys fails.
		assertTrue(db.verificaLlaves(new String[] {llaves[0], llaves[1], cve}));
		assertFalse(db.verificaLlaves(new String[] {llaves[1], llaves[0], cve}));
		assertNull(db.obtenLlaves("-9"));
		String otro = nuevo("Otro", "o@x.com");
		// One of the three keys is missing, so two rows come back. The row for the third key sits
		// at index 1, after the row for the first, and holds key, full name, email and sex.
		String[][] revueltos = db.obtenCandidatosRevueltos(new String[] {otro, "-9", cve});
		assertEquals(2, revueltos.length);
		assertArrayEquals(new String[] {cve, "Nombre Llave Segundo", email, "F"}, revueltos[1]);
	}
}
