/*
 * Checks IHabilidadesAdminDB's scoring from raw answers. A test seeds the lookup tables for one
 * exam number (plantilla, percentil and others), deleting that exam's old rows first so earlier
 * runs do not shift the results. It writes answers into reactivorespondido, runs a calculation,
 * and compares what is left in escalacalculada, habilidadesaplicante or clavesrepaplicante.
 * Expected rows are text from Db.filas: columns joined by commas, each row ended by a semicolon,
 * in table column order where select * is used. Applicant keys come from Db.unico with an empty
 * prefix, so each test scores a fresh applicant.
 */
package Mitalio.AdminRH.Entity;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.time.LocalDate;
import java.time.Period;

import org.junit.jupiter.api.Test;

import util.DBUtil;

class IHabilidadesAdminDBTest {
	private final IHabilidadesAdminDB db = new IHabilidadesAdminDB();

	private static String fila(String sql, Object... valores) throws Exception {
		return Db.filas(sql, valores);
	}

	/**
	 * Writes one answer per value, with item numbers counted from 1 and the second value 0;
	 * respuestas(a, 1, 1, 2, 3, 4) gives items 1, 2 and 3 the values 2, 3 and 4.
	 */
	private static void respuestas(String cve, int examen, int serie, int... valores) throws Exception {
		for (int i = 0; i < valores.length; i++)
			Db.exec("insert into reactivorespondido (cveAplicante,numSerie,numReactivo,numExamen,valorRespuesta,valorRespuesta2) values (?,?,?,?,?,0)",
					cve, serie, i + 1, examen, valores[i]);
	}

	@Test
	void examen1Serie1YCoeficienteIntelectual() throws Exception {
		String a = Db.unico("");
		Db.exec("delete from plantilla where numExamen=1");
		Db.exec("delete from percentil where numExamen=1");
		Db.exec("delete from escalabanamexexamen where numExamen=1");
		// Plantilla columns are exam, series, scale, template, item and option; here items 1 to 3
		// expect options 2, 3 and 1.
		Db.exec("insert into plantilla values (1,1,1,1,1,2),(1,1,1,1,2,3),(1,1,1,1,3,1)");
		Db.exec("insert into percentil values (1,1,1,1,'M',2,3,40)");
		Db.exec("insert into escalabanamexexamen values (1,10,2,0,10,110)");
		respuestas(a, 1, 1, 2, 3, 4);
		assertTrue(db.obtenEscalaCalculada(a, 1, 1, 'M'));
		// Answers 2, 3 and 4 hit items 1 and 2 only, so the direct score is 2. That falls in the
		// percentil row's 2-to-3 band and gives 40.
		assertEquals("1,1,1," + a + ",40,0,2;", fila("select * from escalacalculada where cveAplicante=?", a));
		assertTrue(db.calculaCI(a, 1));
		assertEquals("1," + a + ",21,110,110,0;", fila("select * from habilidadesaplicante where cveAplicante=?", a));
		assertFalse(db.obtenEscalaCalculada(a, 99, 1, 'M'));

		String b = Db.unico("");
		respuestas(b, 1, 1, 2, 1, 4);
		// Takes {exam, series} rows closed by a "-1" row. b's answers 2, 1, 4 hit item 1 only, a
		// score of 1 that is below the band, so the stored value is 0.
		assertTrue(db.calculaResultadosSerie(new String[][] {{"1", "1"}, {"-1", ""}}, b, 'M'));
		assertEquals("1,1,1," + b + ",0,0,1;", fila("select * from escalacalculada where cveAplicante=?", b));
		// An exam with no scoring data makes the call return false.
		assertFalse(db.calculaResultadosSerie(new String[][] {{"99", "1"}, {"-1", ""}}, b, 'M'));
	}

	@Test
	void nivelI() throws Exception {
		String a = Db.unico("");
		try (Connection conn = DBUtil.getDataSource().getConnection()) {
			// The Connection overload takes series, scale, exam value, fifth value and direct
			// value in that order; here series 1 and 2 of exam 5 get direct values 12 and 18.
			db.agregaEscalaCalculada(conn, a, 5, 1, 1, 0, 0, 12);
			db.agregaEscalaCalculada(conn, a, 5, 2, 1, 0, 0, 18);
		}
		assertTrue(db.calculaNivelI(a, 2));
		// The 30 in the expected row is 12 + 18.
		assertEquals("2," + a + ",44,30,30,0;", fila("select * from habilidadesaplicante where cveAplicante=?", a));
	}

	@Test
	void escalasCalculadas() throws Exception {
		String a = Db.unico("");
		// The text overload orders its arguments differently: series "1", direct "7", exam "40",
		// scale "2", exam value "65", fifth value "5.5", as the second read-back row shows.
		assertTrue(db.agregaEscalaCalculada(a, "1", "7", "40", "2", "65", "5.5"));
		try (Connection conn = DBUtil.getDataSource().getConnection()) {
			assertTrue(db.agregaEscalaCalculada(conn, a, 40, 1, 1, 70, 5.1, 9));
			Double[][] leidas = db.leeEscalaCalculada(conn, a, 40);
			// Read-back rows are series, scale, direct value, exam value and fifth value, ordered
			// by scale.
			assertArrayEquals(new Double[] {1d, 1d, 9d, 70d, 5.1}, leidas[0]);
			assertArrayEquals(new Double[] {1d, 2d, 7d, 65d, 5.5}, leidas[1]);
		}
		// Changes the exam value and fifth value of the scale 2 row only; with exam 41 no row
		// matches and false is returned.
		assertTrue(db.actualizaEscalaCalculada(a, 40, 1, 2, 80, 6));
		Double[][] leidas = db.leeEscalaCalculada(a, 40);
		assertArrayEquals(new Double[] {1d, 1d, 9d, 70d, 5.1}, leidas[0]);
		assertArrayEquals(new Double[] {1d, 2d, 7d, 80d, 6d}, leidas[1]);
		assertFalse(db.actualizaEscalaCalculada(a, 41, 1, 2, 80, 6));
		assertTrue(db.eliminaEscalaCalculada(a, 40));
		// After the delete the read-back is empty rather than null, and a second delete returns
		// false.
		assertEquals(0, db.leeEscalaCalculada(a, 40).length);
		assertFalse(db.eliminaEscalaCalculada(a, 40));
	}

	@Test
	void examen14NoRepiteElPercentilAnterior() throws Exception {
		String a = Db.unico("");
		Db.exec("delete from plantilla where numExamen=14");
		Db.exec("delete from percentil where numExamen=14");
		Db.exec("insert into plantilla values (14,1,1,1,1,1),(14,1,2,1,2,1)");
		// Two scale-specific rows for scales 1 and 2, plus a scale 0 row whose 30-to-30 band gives
		// 99.
		Db.exec("insert into percentil values (14,0,1,1,'M',1,1,30),(14,0,2,1,'M',1,1,60),(14,0,0,2,'M',30,30,99)");
		respuestas(a, 14, 1, 1, 1);
		assertTrue(db.obtenEscalaCalculada(a, 14, 1, 'M'));
		// Five scales are written: scale 1 holds 99 and scales 2 to 5 hold 0.
		assertEquals("1,99;2,0;3,0;4,0;5,0;",
				fila("select numEscala, valorEscalaExamen from escalacalculada where cveAplicante=? order by numEscala", a));
	}

	@Test
	void examen18GuardaCadaParUnaVez() throws Exception {
		String a = Db.unico("");
		// Sixteen answers for exam 18 with no plantilla seeding. The check is that the total count
		// equals the distinct count, so no (cveReporte, numSerie, orden, paraReporte) combination
		// is stored twice.
		respuestas(a, 18, 1, 6, 0, 1, 2, 3, 4, 5, 7, 0, 1, 2, 3, 4, 5, 6, 7);
		assertTrue(db.obtenEscalaCalculada(a, 18, 1, 'M'));
		String[][] claves = db.obtenTodasClavesReporte(a, 18);
		assertTrue(claves.length > 0);
		assertEquals(fila("select count(*) from clavesrepaplicante where cveAplicante=?", a),
				fila("select count(*) from (select distinct cveReporte, numSerie, orden, paraReporte from clavesrepaplicante where cveAplicante=?) t", a));
	}

	@Test
	void reporteCleaverYSusClaves() throws Exception {
		// Twelve result rows of five values: rows 0 to 3 carry exam values 70, 55, 45 and 30, and
		// the rest carry 50.
		Double[][] r = new Double[12][5];
		double[] valores = {70, 55, 45, 30};
		for (int i = 0; i < 12; i++)
			r[i] = new Double[] {1d, 1d, 0d, i < 4 ? valores[i] : 50d, 0d};
		String[] claves = db.calculaReporteCleaver(r, "x");
		String[] esperadas = {"CB", "D/C", "I/C", "D/S", "S/C", "D/I", "CP", "D+", "C-", "-1"};
		assertArrayEquals(esperadas, java.util.Arrays.copyOf(claves, esperadas.length));

		String a = Db.unico("");
		try (Connection conn = DBUtil.getDataSource().getConnection()) {
			// Stores the key array, then one extra row through the two-dimensional overload.
			db.almacenaClavesReporte(conn, a, 3, claves, 0);
			assertTrue(db.almacenaClavesReporte(conn, a, 3, new String[][] {{"EXTRA", "20", "1", "2"}}));
		}
		// obtenClavesReporte returns the nine keys without the "-1" and without the extra row.
		assertArrayEquals(java.util.Arrays.copyOf(esperadas, 9), db.obtenClavesReporte(a, 3));
		String[][] todas = db.obtenTodasClavesReporte(a, 3);
		assertEquals(10, todas.length);
		// obtenTodasClavesReporte includes the extra row, last, keeping its key and fourth value.
		assertArrayEquals(new String[] {"EXTRA", "2"}, todas[9]);

		Db.exec("delete from descripcionescala where numExamen in (3, 71)");
		Db.exec("insert into descripcionescala values (3,0,0,0,0,'Titulo CB','Desc CB','CB'),(71,1,2,60,79,'Alto','Desc alto','K')");
		// Only keys with a descripcionescala row for the exam come back, so "NOHAY" adds nothing.
		assertArrayEquals(new String[][] {{"Titulo CB", "Desc CB"}}, db.obtenReporteExamenCVE(a, new String[] {"CB", "NOHAY"}, 3));
		Double[][] res = {{1d, 2d, 0d, 65d, 0d}, {1d, 2d, 0d, 90d, 0d}};
		// Both results are series 1, scale 2. 65 falls in the 60-to-79 band and 90 in none, so a
		// single description is returned.
		assertArrayEquals(new String[][] {{"Alto", "Desc alto"}}, db.obtenReporteExamen(a, res, 71));
	}

	@Test
	void reportesDelAplicante() throws Exception {
		String a = Db.unico("");
		Db.exec("insert into reporte values (?, 'M', 'texto', 'si', 'Eva', '555', 'e@x.com')", a);
		// The reporte columns after the key come back in order. For an unknown applicant the
		// array's first cell is null, not the array itself.
		assertArrayEquals(new String[] {"M", "texto", "si", "Eva", "555", "e@x.com"}, db.obtenReporteManual(a));
		assertNull(db.obtenReporteManual("nadie")[0]);

		Db.exec("insert into habilidadesaplicante values (61,?,7,3,'3',0),(62,?,7,1,'1',0)", a, a);
		Db.exec("delete from descripcionhabilidad where numHabilidad in (61, 62)");
		Db.exec("insert into descripcionhabilidad values (61,3,'Muy alto'),(61,2,'Alto'),(62,1,'Bajo')");
		// Each habilidad gets the description at its stored level: 3 gives "Muy alto" for 61 and 1
		// gives "Bajo" for 62, while the level 2 row is not used. A "-1" row closes the list.
		String[][] auto = db.obtenReporteAutomatico(a, 7);
		assertArrayEquals(new String[] {"61", "Muy alto"}, auto[0]);
		assertArrayEquals(new String[] {"62", "Bajo"}, auto[1]);
		assertEquals("-1", auto[2][0]);

		Db.exec("insert into bateriarespondida values (?, 4)", a);
		assertTrue(db.validaBateriaContestada(a, 4));
		assertFalse(db.validaBateriaContestada(a, 5));

		Db.exec("insert ignore into examen values (19, 'Beck'), (20, 'Alertas')");
		Db.exec("insert into examenrespondido values (19, ?, '2026-01-02 10:00:00', 'u'), (20, ?, '2026-01-03 10:00:00', 'u')", a, a);
		// Rows hold exam number, exam name and timestamp text in time order, closed by "-1".
		String[][] ex = db.obtenExamenRespondido(a);
		assertArrayEquals(new String[] {"19", "Beck", "2026-01-02 10:00:00"}, ex[0]);
		assertEquals("20", ex[1][0]);
		assertEquals("-1", ex[2][0]);

		Db.exec("delete from respuesta where numExamen=19");
		Db.exec("delete from pregunta where numExamen=20");
		Db.exec("insert into respuesta values (19,1,1,0,0,'Nada'),(19,1,1,2,0,'Mucho'),(19,1,2,1,0,'Poco')");
		Db.exec("insert into pregunta values (20,1,1,'Pregunta A','1',NULL),(20,1,2,'Pregunta B','1',NULL)");
		respuestas(a, 19, 1, 2, 0);
		respuestas(a, 20, 1, 0, 1);
		// For exam 19, item 1 (answered 2) is reported with the respuesta text for option 2. Item
		// 2 (answered 0) has no matching option row and is absent.
		assertArrayEquals(new String[][] {{"1", "Mucho", "2"}}, db.obtenAlertasBeck(a, 19));
		// For exam 20 the alert carries the question text; only item 2, answered 1, appears.
		assertArrayEquals(new String[][] {{"2", "Pregunta B", "1"}}, db.obtenAlertasBeck(a, 20));
	}

	@Test
	void ravenYEdad() throws Exception {
		String[] d = new String[27];
		d[1] = "R"; d[2] = "Raven"; d[3] = "X"; d[4] = "2000-01-15"; d[5] = "M"; d[12] = "r@x.com";
		String cve = new IAplicanteAdminDB().agregaAplicante(d);
		// The age is compared with the whole years from the birth date to today.
		assertEquals(Period.between(LocalDate.of(2000, 1, 15), LocalDate.now()).getYears(), db.calculaEdad(cve));

		Db.exec("delete from percentil where numExamen in (0, 21)");
		Db.exec("insert into percentil values (0,25,18,4,'M',40,50,75)");
		// 20 lies in the row's 18-to-25 pair and 45 in its 40-to-50 pair, giving 75 and M. With 30
		// the first value falls outside and null comes back.
		assertArrayEquals(new String[] {"75", "M"}, db.obtienePercentilRaven("20", "45", "4"));
		assertNull(db.obtienePercentilRaven("30", "45", "4"));

		Db.exec("insert into percentil values (21,1,0,2,'M',5,9,3),(21,2,0,2,'M',5,9,4),(21,3,0,2,'M',0,4,1)");
		// 7 lies in the 5-to-9 band of series 1 and 2, whose values 3 and 4 give 10 − 3 = 7 and 10
		// − 4 = 6. Series 3's 0-to-4 band misses and series 4 and 5 have no rows, each giving 0.
		assertArrayEquals(new int[] {7, 6, 0, 0, 0}, db.obtenDiscrepanciasRaven(new int[] {10, 10, 10, 10, 10}, "7"));
	}

	@Test
	void listaHabilidades() throws Exception {
		Db.exec("delete from habilidades where numBateria=88");
		Db.exec("insert into habilidades values (88, 1), (88, 2)");
		String[] h = db.listaHabilidades(88);
		// The numbers are followed by "-1"; a battery with no rows returns "-1" first.
		assertArrayEquals(new String[] {"1", "2", "-1"}, java.util.Arrays.copyOf(h, 3));
		assertEquals("-1", db.listaHabilidades(87)[0]);
	}

	@Test
	void examen3CleaverGuardaEscalasYClaves() throws Exception {
		String a = Db.unico("");
		Db.exec("delete from plantilla where numExamen=3");
		Db.exec("insert into plantilla values (3,1,1,1,1,1),(3,1,4,2,2,2)");
		respuestas(a, 3, 1, 1, 2);
		// A single answered series still writes rows for series 1 to 3 of each scale, and scale 4
		// comes out -1, 0 and 1 across them.
		assertTrue(db.obtenEscalaCalculada(a, 3, 1, 'M'));
		assertEquals("1,1,1;2,1,1;3,1,0;1,4,-1;2,4,0;3,4,1;", fila("select numSerie, numEscala, valorEscalaDirecto from escalacalculada "
				+ "where cveAplicante=? and numEscala in (1, 4) order by numEscala, numSerie", a));
		assertEquals("CB", db.obtenClavesReporte(a, 3)[0]);
	}

	@Test
	void examen5CuentaAciertosConAmbosValores() throws Exception {
		String a = Db.unico("");
		Db.exec("delete from plantilla where numExamen=5");
		Db.exec("delete from percentil where numExamen=5");
		// Item 1 has one template with option 3. Item 2 has templates 1 and 2 with options 2 and
		// 4, and item 3 expects option 1.
		Db.exec("insert into plantilla values (5,1,1,1,1,3),(5,1,1,1,2,2),(5,1,1,2,2,4),(5,1,1,1,3,1)");
		Db.exec("insert into percentil values (5,0,0,1,'M',2,2,20)");
		Db.exec("insert into reactivorespondido (cveAplicante,numSerie,numReactivo,numExamen,valorRespuesta,valorRespuesta2) values "
				+ "(?,1,1,5,3,3),(?,1,2,5,2,4),(?,1,3,5,1,2)", a, a, a);
		assertTrue(db.obtenEscalaCalculada(a, 5, 1, 'M'));
		// Each answer carries two values. The expected direct score is 2, which the 2-to-2
		// percentil band maps to 20.
		assertEquals("5,1,1," + a + ",20,0,2;", fila("select * from escalacalculada where cveAplicante=?", a));
	}

	@Test
	void examen10InvierteLaEscala7YLaSumaALa2() throws Exception {
		String a = Db.unico("");
		Db.exec("delete from plantilla where numExamen=10");
		Db.exec("insert into plantilla values (10,1,1,1,1,1),(10,1,7,1,2,1)");
		respuestas(a, 10, 1, 1, 1);
		assertTrue(db.obtenEscalaCalculada(a, 10, 1, 'M'));
		// One hit on scale 1 gives 1. One hit on scale 7 is stored as 7, scale 2 also holds 7, and
		// scale 3 stays 0.
		assertEquals("1,1;2,7;3,0;7,7;", fila("select numEscala, valorEscalaDirecto from escalacalculada "
				+ "where cveAplicante=? and numEscala in (1, 2, 3, 7) order by numEscala", a));
	}

	@Test
	void examen1SerieConPenalizacion() throws Exception {
		String a = Db.unico("");
		Db.exec("delete from plantilla where numExamen=1 and numSerie=3");
		Db.exec("insert into plantilla values (1,3,1,1,1,1),(1,3,1,1,2,1),(1,3,1,1,3,1),(1,3,1,1,4,1)");
		// The fifth answer, -1, has no template and is left out of the count.
		respuestas(a, 1, 3, 1, 1, 1, 2, -1);
		assertTrue(db.obtenEscalaCalculada(a, 1, 3, 'M'));
		// 4 contestadas, 3 aciertos: 3 - 1 = 2
		assertEquals("2;", fila("select valorEscalaDirecto from escalacalculada where cveAplicante=?", a));
		String b = Db.unico("");
		respuestas(b, 1, 3, 2, 2, 1);
		assertTrue(db.obtenEscalaCalculada(b, 1, 3, 'M'));
		// Three items answered with one hit: the stored value is 0.
		assertEquals("0;", fila("select valorEscalaDirecto from escalacalculada where cveAplicante=?", b));
	}

	@Test
	void examen11CalculaLasEscalasDerivadasPorSexo() throws Exception {
		Db.exec("delete from percentil where numExamen=11");
		// Each of the 16 scales gets a value-5 row for each sex, and no answers are written.
		for (int m = 1; m <= 16; m++)
			Db.exec("insert into percentil values (11,0,?,0,'F',0,0,5),(11,0,?,0,'M',0,0,5)", m, m);
		String f = Db.unico(""), m = Db.unico("");
		assertTrue(db.obtenEscalaCalculada(f, 11, 1, 'F'));
		assertTrue(db.obtenEscalaCalculada(m, 11, 1, 'M'));
		assertEquals("5,0;", fila("select valorEscalaExamen, valorEscalaDirecto from escalacalculada where cveAplicante=? and numEscala=16", f));
		// Read-back row 16, a seventeenth scale, holds 5.1 for F and 5.2 for M, so the sex
		// argument changes it.
		assertEquals(5.1, db.leeEscalaCalculada(f, 11)[16][4]);
		assertEquals(5.2, db.leeEscalaCalculada(m, 11)[16][4]);
	}

	@Test
	void examen12SumaLasEscalasMenoresA5EnLaEscala9() throws Exception {
		String a = Db.unico("");
		Db.exec("delete from plantilla where numExamen=12");
		Db.exec("delete from percentil where numExamen=12");
		Db.exec("insert into plantilla values (12,1,1,1,1,1),(12,1,2,1,2,1),(12,1,6,1,3,1)");
		Db.exec("insert into percentil values (12,0,9,1,'M',2,2,70)");
		respuestas(a, 12, 1, 1, 1, 1);
		assertTrue(db.obtenEscalaCalculada(a, 12, 1, 'M'));
		// Scales 1, 2 and 6 each score 1. Scale 9 holds 2, the sum of scales 1 and 2, with scale 6
		// not added.
		assertEquals("1,1;2,1;6,1;9,2;", fila("select numEscala, valorEscalaDirecto from escalacalculada where cveAplicante=? and valorEscalaDirecto>0 order by numEscala", a));
		// Scale 9's direct value of 2 lies in the 2-to-2 band, giving 70.
		assertEquals("70;", fila("select valorEscalaExamen from escalacalculada where cveAplicante=? and numEscala=9", a));
	}

	@Test
	void examenes13_16Y17CuentanOSumanPesos() throws Exception {
		Db.exec("delete from plantilla where numExamen in (13, 16, 17)");
		Db.exec("insert into plantilla values (13,1,3,1,1,2),(16,1,2,1,1,1),(17,1,3,1,1,1)");
		String a = Db.unico("");
		respuestas(a, 13, 1, 2);
		assertTrue(db.obtenEscalaCalculada(a, 13, 1, 'M'));
		// Exam 13's option 2, answered 2, makes scale 3 hold 1 in both columns.
		assertEquals("1,1;", fila("select valorEscalaExamen, valorEscalaDirecto from escalacalculada where cveAplicante=? and numEscala=3", a));

		String b = Db.unico("");
		Db.exec("insert into reactivorespondido (cveAplicante,numSerie,numReactivo,numExamen,valorRespuesta,valorRespuesta2) values (?,2,1,16,1,10),(?,1,1,17,1,4)", b, b);
		assertTrue(db.obtenEscalaCalculada(b, 16, 1, 'M'));
		// The exam 16 answer sits in series 2, so scoring series 1 writes nothing.
		assertEquals("", fila("select * from escalacalculada where cveAplicante=?", b));
		assertTrue(db.obtenEscalaCalculada(b, 16, 2, 'M'));
		assertEquals("1,-4,0;2,5,10;3,6,0;", fila("select numEscala, valorEscalaExamen, valorEscalaDirecto from escalacalculada "
				+ "where cveAplicante=? and numExamen=16 and numEscala<4 order by numEscala", b));
		assertTrue(db.obtenEscalaCalculada(b, 17, 1, 'M'));
		// For exam 17, scale 3 holds 4 in both columns, which is the answer's second value rather
		// than a hit count of 1.
		assertEquals("4,4;", fila("select valorEscalaExamen, valorEscalaDirecto from escalacalculada where cveAplicante=? and numExamen=17 and numEscala=3", b));
	}

	@Test
	void examen21CuentaAciertosPorBloqueDeDoce() throws Exception {
		String a = Db.unico("");
		Db.exec("delete from plantilla where numExamen=21");
		Db.exec("insert into plantilla values (21,1,1,1,1,1),(21,1,1,1,12,1),(21,1,1,1,13,1)");
		respuestas(a, 21, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
		assertTrue(db.obtenEscalaCalculada(a, 21, 1, 'M'));
		// Items fall in blocks of twelve: items 1 and 12 are in block 1, giving series 1 the value
		// 2, and item 13 is in block 2, giving series 2 the value 1. Series 3 to 5 are written as
		// 0.
		assertEquals("1,2;2,1;3,0;4,0;5,0;", fila("select numSerie, valorEscalaExamen from escalacalculada where cveAplicante=? order by numSerie", a));
	}

	@Test
	void examen1Serie4CompruebaLasDosPartes() throws Exception {
		String a = Db.unico("");
		Db.exec("delete from plantilla where numExamen=1 and numSerie=4");
		// Each item has two templates: item 1 expects 2 then 3, and item 2 expects 5 then 1.
		Db.exec("insert into plantilla values (1,4,1,1,1,2),(1,4,1,1,2,5),(1,4,1,2,1,3),(1,4,1,2,2,1)");
		Db.exec("insert into reactivorespondido (cveAplicante,numSerie,numReactivo,numExamen,valorRespuesta,valorRespuesta2) values (?,4,1,1,2,3),(?,4,2,1,5,2)", a, a);
		assertTrue(db.obtenEscalaCalculada(a, 1, 4, 'M'));
		// Item 1's answer (2, 3) matches both templates, while item 2's (5, 2) misses the second,
		// so the direct score is 1.
		assertEquals("4,1;", fila("select numSerie, valorEscalaDirecto from escalacalculada where cveAplicante=?", a));
	}
}
