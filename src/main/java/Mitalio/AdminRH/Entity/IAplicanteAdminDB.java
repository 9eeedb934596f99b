package Mitalio.AdminRH.Entity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.DBUtil;

/**
 * Holds no instance state, only two static constants, so any number of instances can be created
 * and each call is independent of earlier ones.
 */
public class IAplicanteAdminDB {
	
	/**
	 * Used only by getOneColumn; every other method reports errors with System.out or
	 * printStackTrace.
	 */
	private static final Logger log = LoggerFactory.getLogger(IAplicanteAdminDB.class);

	/**
	 * Maps a 4-bit value (0 to 15) to its lowercase hex digit, indexed directly by hashMD5.
	 */
	private static final char[] HEXADECIMAL = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
	
	/**
	 * Agrega un aplicante
	 * @param datosAplicante
	 * 0.- username
	 * 1.- n
	 * 2.- ap
	 * 3.- am
	 * 4.- fechanacimiento
	 * 5.- sexo
	 * 6.- direccion
	 * 7.- ciudad
	 * 8.- estado
	 * 9.- cp
	 * 10- telfijo
	 * 11- telcel
	 * 12- email
	 * 13- nombreempresa
	 * 14- direccionempresa
	 * 15- titulooficio
	 * 16- especialidad
	 * 17- estatuspago
	 * 18- funcionesgrales
	 * 19- jefeinmediato
	 * 20- motivoseparacion
	 * 21- puestoinicial
	 * 22- puestodesempenado
	 * 23- salarioinicial
	 * 24- salariofinal
	 * 25- telVerificacion
	 * 26- nomHabilidad
	 */
	public String agregaAplicante(String[] datosAplicante)
	{
		// Only indexes 1 to 5 and 12 of the input are stored; the other documented positions are
		// ignored. The array still needs at least 13 entries, otherwise binding throws
		// ArrayIndexOutOfBoundsException, which the SQLException handler does not catch.
		StringBuilder sql1 = new StringBuilder(420);
		// Stays "NO" when the insert affects no row or a SQLException occurs, so callers tell
		// failure apart by this literal instead of a numeric key.
		String cveAplicante=new String("NO");
		boolean bandera = false;
		Connection conSITE = null;
				
		sql1.append("insert into aplicante(");
		
		sql1.append("cveAplicante, ");
		sql1.append("nombre, ");
		sql1.append("apellido1, ");
		sql1.append("apellido2, ");
		
		sql1.append("fechaNac, ");
		sql1.append("sexo, ");
		sql1.append("email, ");
		sql1.append("fechaHora)");
		
		// The key column receives NULL so the database assigns it, and fechaHora takes the
		// database clock instead of a value from the caller.
		sql1.append(" values (NULL, "+
				"?, "+
				" ?, "+
				" ?, "+
				" ?, "+
				" ?, "+
				" ?, "+
				" CURRENT_TIMESTAMP)"); 

		try {
			conSITE = DBUtil.getDataSource().getConnection();

			PreparedStatement st1 = conSITE.prepareStatement(sql1.toString());
			int i=1;
			// Parameters follow the column list: nombre takes [1], apellido1 [2], apellido2 [3],
			// fechaNac [4], sexo [5] and email [12].
			st1.setString(i++, datosAplicante[1]);
			st1.setString(i++, datosAplicante[2]);
			st1.setString(i++, datosAplicante[3]);
			st1.setString(i++, datosAplicante[4]);
			st1.setString(i++, datosAplicante[5]);
			st1.setString(i++, datosAplicante[12]);
			
			if(st1.executeUpdate() > 0)
				bandera = true;
				
			st1.close();
			
			// The new key is read only after a successful insert; otherwise the result stays "NO".
			if(bandera)
			{
				Statement st2 = conSITE.createStatement();
				
				// LAST_INSERT_ID is scoped to the connection, so it must run on the same
				// connection that did the insert and before that connection is closed.
				ResultSet rs = st2.executeQuery("select LAST_INSERT_ID()");

				if(rs.next())
					cveAplicante = String.valueOf(rs.getInt(1));
				
				rs.close();
				st2.close();
			}
		}
		catch (SQLException e) {
			System.out.println("IAplicanteAdminDB.agregaAplicante"+ e);
		}
		finally 
		{
			DBUtil.closeConnection(conSITE);
			conSITE = null;
		}
		return cveAplicante;
	}
	
	/**
	 * Agrega un aplicante
	 * @param datosEntrada
	 * 0- nombre
	 * 1- ap
	 * 2- am
	 * 3- sexo
	 * 4- email
	 * 5- tel
	 * 6- fechanacimiento
	 * 7- puesto
	 */
	public int agregaApInicial(String[] datosEntrada)
	{
		// Binds all eight entries of datosEntrada in order into nombre, apellido1, apellido2,
		// sexo, email, telefono, fechaNac and puesto, and returns the generated key.
		StringBuilder sql1 = new StringBuilder(220);
		boolean bandera = false;
		// -1 covers both "nothing inserted" and most errors; only the vendor error code checked
		// below turns it into -2.
		int cveAplicante = -1;
		Connection conSITE = null;		
		
		sql1.append("insert into aplicante(");
		sql1.append("cveAplicante, ");
		sql1.append("nombre, ");
		sql1.append("apellido1, ");
		sql1.append("apellido2, ");
		sql1.append("sexo, ");
		sql1.append("email, ");
		sql1.append("telefono, ");
		sql1.append("fechaNac, ");
		sql1.append("puesto, ");
		sql1.append("fechaHora)");
		sql1.append(" values (NULL, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)");

		try {
			conSITE = DBUtil.getDataSource().getConnection();
			
			PreparedStatement st1 = conSITE.prepareStatement(sql1.toString());
			
			st1.setString(1, datosEntrada[0]);
			st1.setString(2, datosEntrada[1]);
			st1.setString(3, datosEntrada[2]);
			st1.setString(4, datosEntrada[3]);
			st1.setString(5, datosEntrada[4]);
			st1.setString(6, datosEntrada[5]);
			st1.setString(7, datosEntrada[6]);
			st1.setString(8, datosEntrada[7]);				
				
			if(st1.executeUpdate() > 0)
				bandera = true;
			
			st1.close();
			
			// Same key lookup as agregaAplicante, run on the connection that inserted the row, but
			// the key is returned as an int.
			if(bandera)
			{
				Statement st2 = conSITE.createStatement();				
				
				ResultSet rs = st2.executeQuery("select LAST_INSERT_ID()");

				if(rs.next())
					cveAplicante = rs.getInt(1);
				
				rs.close();
				st2.close();
			}
		}
		catch (SQLException e) {
			System.out.println("IAplicanteAdminDB.agregaApInicial"+ e);
			System.out.println("getErrorCode"+e.getErrorCode());
			// Only this exact vendor error code gives -2; any other SQLException, and any non-SQL
			// exception caught below, leaves -1.
			if(e.getErrorCode()==23505)
				cveAplicante=-2;
		}
		catch (Exception e) {
			System.out.println("el errroorr fueeeeeee: "+e);
		}
		finally {
			DBUtil.closeConnection(conSITE);
		}
		return cveAplicante;
	}
	
	/**
	 * The sql argument is a WHERE fragment that must contain the word "and"; everything from its
	 * last "and" onward is dropped, so callers end it with a trailing "and ...". desde and cuantos
	 * become the LIMIT offset and row count.
	 */
	public String[][] obtenListaAplicantes(String sql,String desde,String cuantos)
	{
		// A failed date check returns null rather than an empty array, so callers must handle
		// both.
		if(!validaFechas())
			return null;
		StringBuilder sqlTEMP = new StringBuilder(150);
		Connection conSITE = null;
		
		
		Vector respuesta = new Vector();
		
		String fromTMP="";
		String whereTMP="";
		
		String fromTMP2="";
		String whereTMP2="";
		
		String fromTMP3="";
		String whereTMP3="";
		
		String fromTMP4="";
		String whereTMP4="";

		String fromTMP8="";
		String whereTMP8="";		
		
		// Extra tables are detected by a plain substring search of the fragment, so merely
		// mentioning a table name, even inside a literal, adds that join.
		boolean examen=(sql.indexOf("examenrespondido")>-1);
		boolean experiencia=(sql.indexOf("experiencialaboral")>-1);
		boolean escolaridad=(sql.indexOf("escolaridadaplicante")>-1);
		boolean habilidad=(sql.indexOf("aplicantehabilidad")>-1);
		boolean aplivac=(sql.indexOf("aplicantevacantes")>-1);
		boolean fH=(sql.indexOf("examenrespondido.fechaHora")>-1);
		
		
		
		if(examen)
		{

			whereTMP="and aplicante.cveAplicante = examenrespondido.cveAplicante ";
			fromTMP=", examenrespondido ";
						
		}
		
		if(experiencia){
			whereTMP2="and aplicante.cveAplicante = experiencialaboral.cveAplicante ";
			fromTMP2=", experiencialaboral ";
			
		}
		
		if(escolaridad){
			whereTMP3="and aplicante.cveAplicante = escolaridadaplicante.cveAplicante ";
			fromTMP3=", escolaridadaplicante ";
			
		}
		
		if(habilidad){
			whereTMP4="and aplicante.cveAplicante = aplicantehabilidad.cveAplicante ";
			fromTMP4=", aplicantehabilidad ";
			
		}		
		
		if(aplivac){
			whereTMP8="and aplicante.cveAplicante = aplicantevacantes.cveAplicante ";
			fromTMP8=", aplicantevacantes ";
			
		}
		
		
		
		// With at least one joined table, the stripped "and" is put back by the join conditions.
		// For example, "nombre like 'A%' and x" with experiencialaboral mentioned becomes "from
		// aplicante, experiencialaboral where nombre like 'A%' and aplicante.cveAplicante =
		// experiencialaboral.cveAplicante order by ...".
		if(examen||experiencia||escolaridad||habilidad||aplivac)
		{	
			// If the fragment contains no "and", lastIndexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException before the try block, so the exception reaches the
			// caller.
			String cuenta=sql.substring(0,sql.lastIndexOf("and"));
			// DISTINCT is added only when the fragment references examenrespondido.fechaHora; with
			// other joins, an applicant with several matching child rows appears once per match.
			if(fH)
				sqlTEMP.append("select DISTINCT aplicante.cveAplicante, apellido1, apellido2, nombre, email, telefono, ultimoExamen, aplicante.fechaHora "+
					"from aplicante" );
			else
				sqlTEMP.append("select aplicante.cveAplicante, apellido1, apellido2, nombre, email, telefono, ultimoExamen, aplicante.fechaHora "+
					"from aplicante" );
			// Every FROM piece starts with ", " and ends with a space, so the appended "where"
			// stays separated whatever combination is present.
			sqlTEMP.append(fromTMP8+fromTMP+fromTMP2+fromTMP3+fromTMP4);
			sqlTEMP.append("where " + cuenta);					
			sqlTEMP.append(whereTMP8);
			sqlTEMP.append(whereTMP);
			sqlTEMP.append(whereTMP2);
			sqlTEMP.append(whereTMP3);
			sqlTEMP.append(whereTMP4);			

			// valorLimite parses both bounds as longs before the try block, so a non-numeric or
			// null desde or cuantos throws out of this method.
			sqlTEMP.append("order by apellido1 LIMIT "+valorLimite(desde)+","+valorLimite(cuantos));
		}
		else
		{	
			String cuenta=sql.substring(0,sql.lastIndexOf("and"));
			
			sqlTEMP.append("select cveAplicante, apellido1, apellido2, nombre, email, telefono, ultimoExamen, fechaHora from aplicante where " + cuenta);			
			sqlTEMP.append(" order by apellido1 LIMIT "+valorLimite(desde)+","+valorLimite(cuantos));
		}
		
		try {
				conSITE = DBUtil.getDataSource().getConnection();
				
				Statement st = conSITE.createStatement();
				ResultSet rs = st.executeQuery(sqlTEMP.toString());

				while(rs.next())
				{
					// Seven slots are allocated but only 0 to 5 are filled; [1] joins apellido1,
					// apellido2 and nombre with spaces, and a null part appears as the text
					// "null".
					String[] aplicante=new String[8-1];
					
					aplicante[0] = rs.getString("cveAplicante");
					aplicante[1] = rs.getString("apellido1");					
					aplicante[1]+=" "+rs.getString("apellido2");
					aplicante[1]+=" "+rs.getString("nombre");
					aplicante[2] = rs.getString("email");
					aplicante[3] = rs.getString("telefono");
					aplicante[4] = rs.getString("ultimoExamen");
					aplicante[5] = rs.getString("fechaHora");
					
					respuesta.addElement(aplicante);
					aplicante=null;
				}
				
				rs.close();
				st.close();
		}
		catch (SQLException e) {
			System.out.println("IAplicanteAdminDB.obtenListaAplicantes"+ e);
		}
		catch (Exception e) {
			System.out.println("IAplicanteAdminDB.obtenListaAplicantes"+ e);
		}
		finally {
			DBUtil.closeConnection(conSITE);
			conSITE = null;
			sqlTEMP= null;
			fromTMP=null;
			whereTMP=null;
			
			fromTMP2=null;
			whereTMP2=null;
			
			fromTMP3=null;
			whereTMP3=null;
			
			fromTMP4=null;
			whereTMP4=null;
			
			fromTMP8=null;
			whereTMP8=null;
			
		}
		
		// The [7] inner size only preallocates arrays that toArray replaces with the row arrays
		// already built. An error yields whatever rows were read before it.
		return (String[][])
				respuesta.toArray(new String[respuesta.size()][7]);
				
	}
	
	/**
	 * Unlike the listing, the examenrespondido branch uses the fragment unstripped, so it must end
	 * with "and " for the join condition to follow it. Other joined tables are not handled here,
	 * so counts can differ from obtenListaAplicantes for the same fragment.
	 */
	public int obtenTotalAplicantes(String sql)
	{
		StringBuilder sqlTEMP = new StringBuilder(150);
		int numeroDeAplicantes=0;
		
		boolean examen=(sql.indexOf("examenrespondido")>-1);
		
		Connection conSITE = null;
		Statement st = null;
		ResultSet rs = null;

		
		if(examen)
		{
			sqlTEMP.append("select COUNT(*) from aplicante, examenrespondido where "+sql);
			sqlTEMP.append("aplicante.cveAplicante = examenrespondido.cveAplicante ");
		}
		else
		{
			
			// Same trailing-"and" rule as the listing: text from the last "and" is cut, and a
			// fragment without "and" throws outside the try.
			String cuenta=sql.substring(0,sql.lastIndexOf("and"));
			sqlTEMP.append("select COUNT(*) from aplicante where "+cuenta);
		}

		try {
				
				conSITE = DBUtil.getDataSource().getConnection();
				
				st = conSITE.createStatement();
				rs = st.executeQuery(sqlTEMP.toString());

				if(rs.next())
				{
					// The count is read by its column label "COUNT(*)"; on error the method
					// returns 0, which looks the same as an empty result.
					numeroDeAplicantes = rs.getInt("COUNT(*)");
				}
				
				rs.close();
				st.close();
				
		}
		catch (SQLException e) {
			System.out.println("IAplicanteAdminDB.obtenTotalAplicantes"+ e);
		}
		finally {
			DBUtil.closeConnection(conSITE);
			rs = null;
			st = null;
			conSITE = null;
			
			sqlTEMP=null;
		}
		
		return numeroDeAplicantes;
	}
		
	public String[] obtenDatosAplicante(String cveAplicante, int cveEmpresa)
	{
		// Slot 0 is never filled here, since the caller already has the key; slots 1 to 10 mirror
		// obtenDatosAplicanteEmail.
		String[] datosAplicante=new String[11];
		
		Connection conSite = null;
		Statement st = null;
		ResultSet rs;
		
		StringBuilder sql = new StringBuilder(71);
		sql.append("select * from aplicante where cveAplicante = ?");
		
		try {
			conSite = DBUtil.getDataSource().getConnection();
			PreparedStatement ps = conSite.prepareStatement(sql.toString());
			ps.setString(1, cveAplicante);
			st = ps;

			rs=ps.executeQuery();
			if(rs.next())
			{
				datosAplicante[1] = rs.getString("nombre");
				datosAplicante[2] = rs.getString("apellido1");
				datosAplicante[3] = rs.getString("apellido2");
				datosAplicante[4] = rs.getString("fechaNac");
				datosAplicante[5] = rs.getString("sexo");
				datosAplicante[6] = rs.getString("email");
				datosAplicante[7] = rs.getString("telefono");
				datosAplicante[8] = rs.getString("fechaHora");
				datosAplicante[9] = rs.getString("ultimoexamen");
				datosAplicante[10]= rs.getString("puesto");
			}
			else
			{
				// A missing applicant gives null, but a SQLException leaves the 11-slot array of
				// nulls (or partly filled), so callers cannot rely on null alone to detect
				// failure.
				datosAplicante=null;
			}
			rs.close();
			st.close();
			
		}
		catch (SQLException e) {
			System.out.println("IAplicanteAdminDB.obtenDatosAplicante"+ e);
		}
		finally {
			DBUtil.closeConnection(conSite);
			conSite = null;
			st = null;
			sql=null;
		}
		return datosAplicante;		
	}
	
	public String[] obtenDatosAplicanteEmail(String email, int numEmpresa)
	{
		// Takes the first row whose email matches; if several applicants share an email, which one
		// is returned depends on the database order.
		String[] datosAplicante=new String[11];
		String sql1 = new String();
		Connection conSITE=null;
		ResultSet rs;
		PreparedStatement st;
				
		sql1="select * from aplicante where email = ?";
		
		try {
			conSITE = DBUtil.getDataSource().getConnection();
			
			st = conSITE.prepareStatement(sql1);
			st.setString(1, email);

			rs=st.executeQuery();
			if(rs.next())
			{
				datosAplicante[0] = rs.getString("cveAplicante");
				datosAplicante[1] = rs.getString("nombre");
				datosAplicante[2] = rs.getString("apellido1");
				datosAplicante[3] = rs.getString("apellido2");
				datosAplicante[4] = rs.getString("fechaNac");
				datosAplicante[5] = rs.getString("sexo");
				datosAplicante[6] = rs.getString("email");
				datosAplicante[7] = rs.getString("telefono");
				datosAplicante[8] = rs.getString("fechaHora");
				datosAplicante[9] = rs.getString("ultimoexamen");
				datosAplicante[10]= rs.getString("puesto");
			}
			else
			{
				datosAplicante=null;
			}
			rs.close();
			st.close();
			
		}
		catch (SQLException e) {
			System.out.println("IAplicanteAdminDB.obtenDatosAplicanteEmail"+ e);
		}
		finally {
			DBUtil.closeConnection(conSITE);
			conSITE = null;
		}
		return datosAplicante;
		
	}
	
	public int obtenCveAplicanteEmailPwd(String email, String password, int numEmpresa)
	{

		// Three outcomes: the applicant key on a match, -1 when no row matches the email and
		// contrasena pair, and -2 if a SQLException occurs before the lookup finishes.
		int cveAplicante = -2;
		Connection conSITE=null;
		ResultSet rs;
		PreparedStatement st;
		try {
			conSITE = DBUtil.getDataSource().getConnection();

			// The password is compared against the contrasena column exactly as passed in; no
			// transformation is applied here.
			st = conSITE.prepareStatement("select cveAplicante from aplicante where email = ? and contrasena = ?");
			
			st.setString(1, email);
			st.setString(2, password);

			rs=st.executeQuery();
			if(rs.next())
			{
				cveAplicante = rs.getInt("cveAplicante");
			}
			else
			{
				cveAplicante = -1;
			}
			rs.close();
			st.close();
			
		}
		catch (SQLException e) {
			System.out.println("IAplicanteAdminDB.obtenCveAplicanteEmailPwd"+ e);
		}
		finally {
			DBUtil.closeConnection(conSITE);
		}
		return cveAplicante;
		
	}
	
	/**
	 * Deletes dependent rows table by table and the applicant row last; the result is true only if
	 * that final delete removed a row.
	 */
	public boolean eliminaAplicante(String cveAplicante, int numEmpresa)
	{
		boolean rowsAffected = false;
		
		Connection conSITE=null;
	

		try
		{
			// The child deletes come first so the applicant row is removed after everything that
			// refers to it. A SQLException stops the sequence midway, and this method issues no
			// rollback for the deletes already run.
			conSITE = DBUtil.getDataSource().getConnection();
			
			//Delete reactivo respondido
			borraPorClave(conSITE, "delete from reactivorespondido where cveAplicante = ?", cveAplicante);
			//Delete serie respondida
			borraPorClave(conSITE, "delete from serierespondida where cveAplicante = ?", cveAplicante);
			//Delete habilidades aplicante
			borraPorClave(conSITE, "delete from habilidadesaplicante where cveAplicante = ?", cveAplicante);
				//Delete bateria respondida
				borraPorClave(conSITE, "delete from bateriarespondida where cveAplicante = ?", cveAplicante);
				//Delete reporte
				borraPorClave(conSITE, "delete from reporte where cveAplicante = ?", cveAplicante);
				//Delete bateria examen
				borraPorClave(conSITE, "delete from bateriaexamen where numBateria = ?", cveAplicante);
			//Delete escala calculada
			borraPorClave(conSITE, "delete from escalacalculada where cveAplicante = ?", cveAplicante);
			//Delete clave del aplicante
			borraPorClave(conSITE, "delete from clavesrepaplicante where cveAplicante = ?", cveAplicante);
			//Delete habilidades del aplicante
			borraPorClave(conSITE, "delete from aplicantehabilidad where cveAplicante = ?", cveAplicante);
			//Delete experiencia 
			borraPorClave(conSITE, "delete from experiencialaboral where cveAplicante = ?", cveAplicante);
			//Delete escolaridad del aplicante
			borraPorClave(conSITE, "delete from escolaridadaplicante where cveAplicante = ?", cveAplicante);
			//Delete aplicante
			int filasResAplicante=borraPorClave(conSITE, "delete from aplicante where cveAplicante = ?", cveAplicante);
			
			// Dependent-row counts are ignored, so an applicant with no tests still returns true
			// as long as the applicant row existed.
			if(filasResAplicante>0)
					rowsAffected = true;
			
			

		}
		catch (SQLException e) {
			System.out.println("IAplicanteAdminDB.eliminaAplicante"+ e);
		}
		finally {
			DBUtil.closeConnection(conSITE);
			conSITE = null;
		}
		return rowsAffected;
	}
	
	/**
	 * 
	 * @param sql
	 * @return	boolean flag success or not
	 */
	public boolean eliminaVariosAplicantes(String sql)
	{
		// Collects the matching keys into a table named tempo, deletes each applicant's dependent
		// rows and then the applicant, and drops tempo in finally. Because the table name is
		// fixed, the create fails while a tempo table already exists.
		Connection conSITE = null;
		Statement st = null;
		boolean res=false;
		
		int filasTempo=0;
		ResultSet rs=null;
		String strTEMP = new String();
		
		PreparedStatement updateReactivosRespondido=null;
		PreparedStatement updateSeriesRespondido=null;
		PreparedStatement updateExamenRespondido=null;
		PreparedStatement updateClavesRespuesta=null;
		PreparedStatement updateBateria=null;
		PreparedStatement updateBateriaExamen=null;
		PreparedStatement updateBateriaRespondido=null;
		PreparedStatement updateAplicanteRepTMP=null;
		PreparedStatement updateTareas=null;
		PreparedStatement updateProspecto=null;
		PreparedStatement updateProyecto=null;
		PreparedStatement updateAplicante=null;
		PreparedStatement deleteAplicante=null;
		
		int cveAplicante=0;
		
		// Same fragment conventions as obtenTotalAplicantes: with examenrespondido the fragment is
		// used whole and must end with "and "; otherwise text from its last "and" is cut.
		boolean examen=(sql.indexOf("examenrespondido")>-1);
		
		try 
		{
			if(examen)	
	        {	
	        	String cuentaTEMP="create table tempo as select DISTINCT aplicante.cveAplicante ";
	            cuentaTEMP+="from aplicante, examenrespondido where ";
	            cuentaTEMP+=sql;
	            cuentaTEMP+="aplicante.cveAplicante = examenrespondido.cveAplicante ";	
	            
	            sql=cuentaTEMP;

	        }
	             
	        else
	        {
	        	// A fragment without "and" makes substring throw StringIndexOutOfBoundsException,
	        	// which is not a SQLException and leaves the method before any table is created.
	        	String cuentaTEMP=sql.substring(0,sql.lastIndexOf("and"));
	        	sql="create table tempo as select DISTINCT cveAplicante from aplicante where "+cuentaTEMP;
	        }

			conSITE = DBUtil.getDataSource().getConnection();
			st = conSITE.createStatement();			
			
			// The returned count is the number of rows copied into tempo; zero matches skip all
			// deletes and leave res false.
			filasTempo = st.executeUpdate(sql);
			
			if(filasTempo > 0)
			{
				// Statements are prepared once and reused for every key. This list also clears
				// examenrespondido and historial, which eliminaAplicante does not touch.
				updateReactivosRespondido = conSITE.prepareStatement("delete from reactivorespondido where cveAplicante=?");
				updateSeriesRespondido =  conSITE.prepareStatement("delete from serierespondida where cveAplicante=?");
				updateExamenRespondido = conSITE.prepareStatement("delete from examenrespondido where cveAplicante=?");
				updateBateriaRespondido = conSITE.prepareStatement("delete from bateriarespondida where cveAplicante=?");
				updateAplicanteRepTMP = conSITE.prepareStatement("delete from reporte where cveAplicante=?");
				updateTareas=conSITE.prepareStatement("delete from escalacalculada where cveAplicante=?");
				updateProspecto=conSITE.prepareStatement("delete from historial where cveAplicante=?");
				// bateriaexamen is keyed by numBateria, and the applicant key is passed as the
				// battery number, matching determinaSiguienteExamen's use of the applicant key as
				// numBateria.
				updateBateriaExamen = conSITE.prepareStatement("delete from bateriaexamen where numBateria=?");
				updateClavesRespuesta = conSITE.prepareStatement("delete from clavesrepaplicante where cveAplicante=?");
				updateBateria = conSITE.prepareStatement("delete from aplicantehabilidad where cveAplicante=?");
				updateAplicante = conSITE.prepareStatement("delete from experiencialaboral where cveAplicante=?");
				updateProyecto = conSITE.prepareStatement("delete from escolaridadaplicante where cveAplicante=?");
				deleteAplicante = conSITE.prepareStatement("delete from aplicante where cveAplicante=?");
				
				rs = conSITE.createStatement().executeQuery("select * from tempo");
				
				// Per applicant, dependent tables are emptied before the applicant row. A failure
				// on one key stops the loop, so earlier applicants stay deleted and later ones
				// remain.
				while(rs.next())
				{
					cveAplicante=rs.getInt("cveAplicante");
					int i=1;
					// Each statement has a single parameter, so index 1 is always correct;
					// reassigning i changes nothing.
					updateReactivosRespondido.setInt(i, cveAplicante);
					updateReactivosRespondido.executeUpdate();
						
					i=1;
					updateSeriesRespondido.setInt(i,cveAplicante);
					updateSeriesRespondido.executeUpdate();
						
					i=1;
					updateExamenRespondido.setInt(i, cveAplicante);
					updateExamenRespondido.executeUpdate();
					
					i=1;
					updateBateriaRespondido.setInt(i, cveAplicante);
					updateBateriaRespondido.executeUpdate();
						
					updateAplicanteRepTMP.setInt(i, cveAplicante);
					updateAplicanteRepTMP.executeUpdate();
						
					i=1;
					updateTareas.setInt(i, cveAplicante);
					updateTareas.executeUpdate();
					
					i=1;
					updateProspecto.setInt(i, cveAplicante);
					updateProspecto.executeUpdate();
						
					i=1;
					updateBateriaExamen.setInt(i, cveAplicante);
					updateBateriaExamen.executeUpdate();
						
					updateClavesRespuesta.setInt(i, cveAplicante);
					updateClavesRespuesta.executeUpdate();
						
					i=1;
					updateBateria.setInt(i, cveAplicante);
					updateBateria.executeUpdate();
						
					i=1;
					updateAplicante.setInt(i, cveAplicante);
					updateAplicante.executeUpdate();
						
					i=1;
					updateProyecto.setInt(i, cveAplicante);
					updateProyecto.executeUpdate();
					
					i=1;
					deleteAplicante.setInt(i, cveAplicante);
					deleteAplicante.executeUpdate();
					
				}
				updateReactivosRespondido.close();
				updateSeriesRespondido.close();
				updateExamenRespondido.close();
				updateBateriaRespondido.close();
				updateAplicanteRepTMP.close();
				updateTareas.close();
				updateProspecto.close();
				updateBateriaExamen.close();
				updateClavesRespuesta.close();
				updateBateria.close();
				updateAplicante.close();
				updateProyecto.close();
				deleteAplicante.close();
				
				
				// true means tempo had rows and the loop finished; it does not confirm that every
				// applicant row existed.
				res=true; //se terminó de eliminar los datos.
			}
			
			st.close();
		} 
		catch (SQLException e) {
			System.out.println("IAplicanteAdminDB.eliminaVariosAplicantes"+e);
		} 
		finally 
		{
			// st is non-null only once the connection and first statement were created, so the
			// drop is attempted even when creating tempo failed; that drop then fails and is just
			// printed.
			try {
				strTEMP="drop table tempo";
				if(st != null)
					conSITE.createStatement().executeUpdate(strTEMP);
			}
			catch (SQLException e) {
				System.out.println("IAplicanteAdminDB.eliminaVariosAplicantes"+e);
			}
			DBUtil.closeConnection(conSITE);
			conSITE = null;
			st = null;
		}
		return res;
	}

	
	/**
	 * Modifica un aplicante
	 * @param datosAplicante
	 * 0- numero aplicante
	 * 1- nombre
	 * 2- ap
	 * 3- am
	 * 4- fnacimiento
	 * 5- sexo
	 * 6- telefono
	 * 7- email
	 * 8- puesto
	 */
	public boolean modificaAplicante(String[] datosAplicante)
	{
		// Slot 0 is the key and is bound last as the ninth parameter; slots 1 to 8 fill the SET
		// list in order, so slot 6 is telefono and slot 7 is email.
		StringBuilder sql1 = new StringBuilder(400);
		boolean bandera = false;
		Connection conSITE=null;
		PreparedStatement st;
		

		sql1.append("update aplicante set ");
		sql1.append(" nombre=?");
		sql1.append(", apellido1=?");
		sql1.append(", apellido2=?");
		sql1.append(", fechaNac=?");
		sql1.append(", sexo=?");
		sql1.append(", telefono=?");
		sql1.append(", email=?");
		sql1.append(", puesto=?");

		
		sql1.append(" where cveAplicante = ?");

		try {
			conSITE = DBUtil.getDataSource().getConnection();
			st = conSITE.prepareStatement(sql1.toString());
			st.setString(1, datosAplicante[1]);
			st.setString(2, datosAplicante[2]);
			st.setString(3, datosAplicante[3]);
			st.setString(4, datosAplicante[4]);
			st.setString(5, datosAplicante[5]);
			st.setString(6, datosAplicante[6]);
			st.setString(7, datosAplicante[7]);
			st.setString(8, datosAplicante[8]);
			st.setString(9, datosAplicante[0]);

			
			// Returns false both when no row has that key and on a SQLException.
			if(st.executeUpdate() > 0)
				bandera = true;
			
			st.close();

		}
		catch (SQLException e) {
			System.out.println("IAplicanteAdminDB.modificaAplicante"+ e);
		}
		finally {
			DBUtil.closeConnection(conSITE);
			st = null;
			conSITE = null;
		}
		return bandera;
	}
	
	/**
	 * cveAplicante is used as the battery number and cveEmpresa as the exam number: it looks up
	 * the user who assigned that exam in the battery, then records the exam as answered.
	 */
	public boolean agregaExamenRespondido(String cveAplicante, int cveEmpresa)
	{
		boolean res=false;
		int rowsAffected = 0; //nada afectado
		StringBuilder sqlTMP = new StringBuilder(100);
		Connection conSITE=null;
		ResultSet rs;
		PreparedStatement st;
		// Stays "-1" when the battery has no row for that exam, and that value is stored as the
		// user.
		String userTMP=new String("-1");
		
		
		
		sqlTMP.append("select cveUsuario from bateriaexamen where");		
		sqlTMP.append(" numBateria=? and");
		sqlTMP.append(" numExamen=?");

		try
		{
			rowsAffected=0;
			conSITE = DBUtil.getDataSource().getConnection();
			
			st = conSITE.prepareStatement(sqlTMP.toString());
			st.setString(1, cveAplicante);
			st.setInt(2, cveEmpresa);
			rs=st.executeQuery();

			
			if(rs.next())
				userTMP=rs.getString(1);
			
			StringBuilder sql2 = new StringBuilder(80);
			// The insert names no columns, so the values must follow the table's column order:
			// exam number, applicant, timestamp, user. The exam number is an int concatenated into
			// the text; the others are bound.
			sql2.append("insert into examenrespondido values ( "+cveEmpresa+",");
			sql2.append("?, CURRENT_TIMESTAMP, ?)");
			
			PreparedStatement st2 = conSITE.prepareStatement(sql2.toString());
			st2.setString(1, cveAplicante);
			st2.setString(2, userTMP);
			if(st2.executeUpdate()>0)
			res=true;
			st2.close();
			
			rs.close();
			st.close();
		}
		catch (SQLException e) 
		{
			System.out.println("IAplicanteAdminDB.agregaExamenRespondido"+ e);
		}
		finally 
		{
			DBUtil.closeConnection(conSITE);
			st = null;
			conSITE = null;
		}
		return res;
		
	}
	
	/**
	 * Records a series as answered. With no column list, the values are positional: applicant key,
	 * numEmpresa, timestamp, cveEmpresa, so their meaning depends on the serierespondida column
	 * order.
	 */
	public boolean agregaSerieRespondida(String cveAplicante, int cveEmpresa, int numEmpresa)
	{
		StringBuilder sql = new StringBuilder(50);
		boolean bandera = false;
		int rowsAffected = 0; //nada afectado
		Connection conSITE=null;
		

		sql.append("insert into serierespondida values (");
		sql.append("?,");
		sql.append(numEmpresa + ",");
		sql.append("CURRENT_TIMESTAMP,");
		sql.append(cveEmpresa + ")");

		try 
		{
			conSITE = DBUtil.getDataSource().getConnection();
			PreparedStatement st = conSITE.prepareStatement(sql.toString());
			st.setString(1, cveAplicante);
			
			rowsAffected = st.executeUpdate();
			
			if(rowsAffected > 0)
				bandera = true;
				
			st.close();
			
		} 
		catch (SQLException e) 
		{
			System.out.println("IAplicanteAdminDB.agregaSerieRespondida"+ e);
		} 
		finally 
		{			
			DBUtil.closeConnection(conSITE);
			conSITE = null;
		}
		return bandera;
	}
	
	/**
	 * 
	 * @param cveAplicante es basicamente el numBateria
	 * @return indice2
	 */
	public int[] determinaSiguienteExamen(String cveAplicante)
	{

			// Returns {exam, orden}: {-1, 0} when every exam in the battery has a response, and
			// {0, 0} if a SQLException occurs before the final assignment.
			StringBuilder sqlTEMP = new StringBuilder(290);
			int examen=-1;
			int indice=0;
			int[] indice2 = new int[2];
			
	
			Connection conSITE = null;
			Statement st = null;
			ResultSet rs;
			
			// A left join plus "IS NULL" keeps battery exams with no examenrespondido row for this
			// applicant. There is no ORDER BY, so which pending exam comes first is up to the
			// database.
			sqlTEMP.append("SELECT bateriaexamen.numExamen FROM bateriaexamen LEFT JOIN examenrespondido ON");
			sqlTEMP.append(" (bateriaexamen.numBateria = examenrespondido.cveAplicante AND bateriaexamen.numExamen = examenrespondido.numExamen)");
			sqlTEMP.append(" WHERE bateriaexamen.numBateria = ?");
			sqlTEMP.append(" and examenrespondido.cveAplicante IS NULL");
			
			try {
					conSITE = DBUtil.getDataSource().getConnection();
					PreparedStatement ps = conSITE.prepareStatement(sqlTEMP.toString());
					ps.setString(1, cveAplicante);
					st = ps;
		
					rs=ps.executeQuery();
		
					if(rs.next())
					{
						examen = rs.getInt(1);
					}
					
					rs.close();
					
					// Only when a pending exam was found is its position in the battery read; the
					// first statement is closed before st is pointed at the second one.
					if(examen!=-1){ //en caso de encontrar un examen
						st.close();
						ps = conSITE.prepareStatement("select orden from bateriaexamen"+
							" where numBateria=?"+
							" and numExamen = ?");
						ps.setString(1, cveAplicante);
						ps.setInt(2, examen);
						st = ps;
						rs = ps.executeQuery();
						if(rs.next())
							indice=rs.getInt(1);
						rs.close();
					}
				
				st.close();
				
				indice2[0]=examen;
				indice2[1]=indice;
			}
			catch (SQLException e) {
				System.out.println("IAplicanteAdminDB.determinaExamenes"+ e);
			}
			finally {
				DBUtil.closeConnection(conSITE);
					conSITE = null;
					st = null;
					sqlTEMP=null;
			}
			
		return indice2;
	}
	
	/**
	 * 
	 * @param cveAplicante viene a ser un número bateria
	 * @return boolean true si hay examen asignado
	 */
	public boolean verificaExamenAsignado(String cveAplicante)
	{

			// Any row for the battery yields 1, so the method reports whether at least one exam is
			// assigned; errors give false.
			int res=0;

			boolean asignado=false;
	
			Connection conSITE = null;
			Statement st = null;
			ResultSet rs;
			
			String sqlTEMP="select 1 from bateriaexamen where numBateria = ? limit 1";
			
			try {
					conSITE = DBUtil.getDataSource().getConnection();
					PreparedStatement ps = conSITE.prepareStatement(sqlTEMP);
					ps.setString(1, cveAplicante);
					st = ps;
		
					rs=ps.executeQuery();
		
					if(rs.next())
					{
						res = rs.getInt(1);
					}
					
					rs.close();
					
				st.close();
				if(res>0)
					asignado=true;
			}
			catch (SQLException e) {
				System.out.println("IAplicanteAdminDB.determinaExamenes"+ e);
			}
			finally {
				DBUtil.closeConnection(conSITE);
					conSITE = null;
					st = null;
					sqlTEMP=null;
			}
			
		return asignado;
	}
	
	/**
	 * 
	 * @param cveExamen
	 * @param cveSerie
	 * @param cveAplicante
	 * @return String [][]
	 * Obtiene las respuestas tentativas para presentarlas en pantalla con las ya marcadas. es necesario para carga de un examen previo. Arreglo bidimensional con num reactivo, respuesta1, rtespuesta2.
	 */
	public String[][] obtenRespuestasPrevias(String cveExamen, String cveSerie, String cveAplicante)
	{
		// Returns rows of {numReactivo, valorRespuesta, valorRespuesta2} ordered by item number,
		// for reloading a partly answered series.
		StringBuilder sql = new StringBuilder(200);
		Connection conSITE = null;
		List opciones = new ArrayList();

		
		sql.append("select numReactivo, valorRespuesta, valorRespuesta2 from reactivorespondido where");
		sql.append(" cveAplicante=? and");
		sql.append(" numExamen=? and");
		sql.append(" numSerie=?");
		sql.append(" order by numReactivo");
		
		try {
		conSITE = DBUtil.getDataSource().getConnection();
		PreparedStatement st = conSITE.prepareStatement(sql.toString());
		st.setString(1, cveAplicante);
		st.setString(2, cveExamen);
		st.setString(3, cveSerie);
			
		ResultSet rs = st.executeQuery();
			
		while(rs.next())
			{
				String[] temp = new String[3];
				
				// getInt turns a NULL answer into 0, so an unanswered second value comes back as
				// "0" rather than null.
				temp[0] = String.valueOf(rs.getInt(1));
				temp[1] = String.valueOf(rs.getInt(2));
				temp[2] = String.valueOf(rs.getInt(3));
								
				opciones.add(temp);
			}
				
			rs.close();
			st.close();
			
		}
		catch (SQLException e) {
			System.out.println("IAplicanteAdminDB.obtenRespuestasPrevias"+ e);
		}
		finally {
			DBUtil.closeConnection(conSITE);
			conSITE = null;	
		}

		return (String[][]) opciones.toArray(new String[opciones.size()][3]);
	}	

	
	/**
	 * 
	 * @param cveAplicante numero de examen
	 * @param cveEmpresa clave del aplicante
	 * @return la siguiente serie sin responder o -1
	 */
	public int determinaSiguienteSerie(int cveAplicante, String cveEmpresa)
	{
		
			// As the doc comment says, the parameters are crossed: the int is the exam number and
			// the String is the applicant key. The binding below follows that: parameter 1 is the
			// applicant and parameter 2 is the exam.
			StringBuilder sqlTMP = new StringBuilder(290);
	
			Connection conSITE = null;
			Statement st = null;
			ResultSet rs;
			
			int serie=-1;

			// The applicant condition sits inside the ON clause, so series answered by other
			// applicants still count as unanswered for this one. Without ORDER BY, the first
			// unanswered series returned is up to the database.
			sqlTMP.append("SELECT serie.numSerie, serierespondida.cveAplicante FROM serie LEFT JOIN serierespondida ON (serie.numSerie=serierespondida.numSerie and serie.numExamen=serierespondida.numExamen and serierespondida.cveAplicante=?");
			sqlTMP.append(") WHERE serie.numExamen=?");
			sqlTMP.append(" and serierespondida.cveAplicante IS NULL");			
			
			try {
					conSITE = DBUtil.getDataSource().getConnection();
					PreparedStatement ps = conSITE.prepareStatement(sqlTMP.toString());
					ps.setString(1, cveEmpresa);
					ps.setInt(2, cveAplicante);
					st = ps;
		
					rs=ps.executeQuery();
		
					if(rs.next())
					{
						serie = rs.getInt("numSerie");
					}
					else
						serie=-1;
					
					rs.close();
				
				st.close();
				
			}
			catch (SQLException e) {
				System.out.println("IAplicanteAdminDB.determinaSiguienteSerie"+ e);
			}
			finally {
				DBUtil.closeConnection(conSITE);
					conSITE = null;
					st = null;
					sqlTMP=null;
			}
			
		return serie;
	}
	
	
	/**
	 * Despite the parameter names, cveEmpresa is the exam number and numEmpresa the series number;
	 * both ints are concatenated into the query. Returns null when the series does not exist or on
	 * error.
	 */
	public String obtenInstrucciones(int cveEmpresa, int numEmpresa){

		StringBuilder sqlTEMP = new StringBuilder(65);

		String datos=null;
		Connection conSITE = null;
		Statement st = null;
		ResultSet rs;

		sqlTEMP.append("select urlInstruccion from serie where numExamen = ");
		sqlTEMP.append(cveEmpresa+" and numSerie = ");
		sqlTEMP.append(numEmpresa);

		try {
				conSITE = DBUtil.getDataSource().getConnection();
				st = conSITE.createStatement();
	
				rs=st.executeQuery(sqlTEMP.toString());
	
				if(rs.next())
				{
					datos = rs.getString("urlInstruccion");
				}
				
				rs.close();
			
			st.close();
			
		}
		catch (SQLException e) {
			System.out.println("IAplicanteAdminDB.obtenInstrucciones"+ e);
		}
		finally {
			DBUtil.closeConnection(conSITE);
				conSITE = null;
				st = null;
				sqlTEMP=null;
		}
		return datos;

	}

	/**
	 * Obtener el tiempo asignado a la serie seleccionada
	 * @param cveSerie Número de la serie de donde se necesita el tiempo
	 * @param cveExamen Clave de examen de la serie (serie presentada por el aplicante)
	 * @return El tiempo asignado a la serie o null 
	 */
	public String[] obtenTiempoSerie(int cveSerie, int cveExamen)
	{
		// Slots hold {tiempoMaximo, nombre, urlInstruccion}. A missing series gives null, while an
		// error leaves the array of nulls.
		String[] datos=new String[3];
		StringBuilder sql1 = new StringBuilder(60);
		ResultSet rs;
		Statement st;
		Connection conSITE=null;
		
		
		sql1.append("select tiempoMaximo, nombre, urlInstruccion from serie");		
		sql1.append(" where numExamen= "+cveExamen);
		sql1.append(" and numSerie= "+cveSerie);

		try {
			conSITE = DBUtil.getDataSource().getConnection();
			st = conSITE.createStatement();
			rs = st.executeQuery(sql1.toString());
			
			if(rs.next()){
				// getInt turns a NULL time limit into "0".
				datos[0]=String.valueOf(rs.getInt("tiempoMaximo"));
				datos[1]=rs.getString("nombre");
				datos[2]=rs.getString("urlInstruccion");
			}
			else
				datos=null;

			rs.close();
			st.close();
		}
		catch (SQLException e) {
			System.out.println("IAplicanteAdminDB.obtenTiempoSerie"+ e);
		}
		finally {
			DBUtil.closeConnection(conSITE);
			st = null;
			conSITE = null;
		}
		return datos;
	}
	
	/**
	 * Returns {numExamen, nombre} pairs followed by the sentinel {"-1", null}. When the date check
	 * fails, only the sentinel is returned.
	 */
	public String[][] obtenExamenes() 
	{
		Vector respuesta = new Vector();
		Connection conSITE = null;
		Statement st;
		ResultSet rs;
		String sql = "select numExamen, nombre from examen";
		
		try {
			conSITE = DBUtil.getDataSource().getConnection();
			// Uses the overload that leaves the connection open, because the same connection is
			// needed for the query and is closed in finally.
			if(this.validaFechas(conSITE))
			{
				st = conSITE.createStatement();
	
				rs = st.executeQuery(sql);

				while(rs.next())
				{
					String[] vacanteTMP=new String[2];
					vacanteTMP[0] = String.valueOf(rs.getInt("numExamen"));
					vacanteTMP[1] = rs.getString("nombre");
					
					respuesta.addElement(vacanteTMP);

				}
				
				rs.close();
				st.close();
			}
			// The end marker is added even if validation failed, but not if an exception occurred
			// earlier, so an error can return an empty array with no marker.
			String[] opciones = new String[2];
			opciones[0] = new String("-1");
			respuesta.addElement(opciones);
			opciones = null;
				
		} 
		catch (Exception e) {
			System.out.println("Error en la aplicación");
		}
		finally
		{
			DBUtil.closeConnection(conSITE);
			conSITE = null;
		}
		return (String[][])
			respuesta.toArray(new String[respuesta.size()][2]);
	}

	/**
	 * Produces one row per (item, option) from the join of pregunta and respuesta, ordered by item
	 * then option, followed by an end marker row starting with "-1".
	 */
	public String[][] obtenReactivosSerie(String cveExamen, String numSerie)
	{
		StringBuilder sqlTEM = new StringBuilder(300);
		
		Vector reactivos = new Vector();
		Connection conSITE = null;

		
		sqlTEM.append("select pregunta.numReactivo, textoPregunta, numOpcion, tipoRespuesta, textoOpcion, tipoPregunta, urlImagen");
		sqlTEM.append(" from pregunta, respuesta");
		sqlTEM.append(" where pregunta.numExamen = ?");
		sqlTEM.append(" and pregunta.numSerie = ?");
		sqlTEM.append(" and respuesta.numExamen = pregunta.numExamen");
		sqlTEM.append(" and respuesta.numSerie = pregunta.numSerie");
		sqlTEM.append(" and respuesta.numReactivo = pregunta.numReactivo");
		sqlTEM.append(" order by numReactivo, numOpcion");
		try {
			conSITE = DBUtil.getDataSource().getConnection();
			PreparedStatement st = conSITE.prepareStatement(sqlTEM.toString());
			st.setString(1, cveExamen);
			st.setString(2, numSerie);
			
			ResultSet rs = st.executeQuery();
			
			while(rs.next())
			{
				String[] reactivo = new String[7];
				reactivo[0] = new String(String.valueOf(rs.getInt("numReactivo")));
				reactivo[1] = new String(rs.getString("textoPregunta"));
				reactivo[2] = new String(String.valueOf(rs.getInt("numOpcion")));
				reactivo[3] = new String(String.valueOf(rs.getInt("tipoRespuesta")));
				// new String(null) throws NullPointerException, so a NULL textoOpcion is caught
				// here and becomes an empty string.
				try{
					reactivo[4] = new String(rs.getString("textoOpcion"));
				}
				// textoOpcion nulo: se usa cadena vacia
				catch ( NullPointerException e) { reactivo[4] = new String("");}
				//tipo de pregunta
				reactivo[5] = new String(rs.getString("tipoPregunta"));
				
				//url de imagen
				if(reactivo[5].equals("1")||reactivo[5].equals("2")||reactivo[5].equals("3")||
						reactivo[5].equals("6")||reactivo[5].equals("7"))
					reactivo[6] = new String(rs.getString("urlImagen"));
				
				// For question types other than 1, 2, 3, 6 and 7, slot 6 stays null, since only
				// those types read urlImagen.
				reactivos.addElement(reactivo);
				
				reactivo = null;
			}
			
			// Callers can stop at the row whose first slot is "-1"; it is added only when the
			// query ran without error.
			String[] marcaFin=new String[7];
			marcaFin[0]="-1";
			marcaFin[1]="";
			marcaFin[2]="";
			marcaFin[3]="";
			marcaFin[4]="";
			marcaFin[5]="";
			marcaFin[6]="";
			reactivos.add(marcaFin);
			marcaFin=null;
			
			rs.close();
			st.close();
		}
		catch (SQLException e) {
			System.out.println("IAplicanteAdminDB.obtenReactivosSerie"+ e);
		}
		finally {
			DBUtil.closeConnection(conSITE);
			conSITE = null;
			sqlTEM= null;
		}

		return (String[][]) reactivos.toArray(new String[reactivos.size()][7]);

	}
	
	/**
	 * Inserts one reactivorespondido row per entry of datosReactivosTem, where [0] is the item
	 * number, [1] the first answer and [2] the second. The numExamen argument fills numSerie and
	 * cveExamen fills numExamen.
	 */
	public boolean almacenaRespuestas(int cveExamen, int numExamen, String cveAplicante, 
			String[][] datosReactivosTem)
	{
		boolean result=false;
		
		Connection conSITE = null;
		
		try {	
				conSITE = DBUtil.getDataSource().getConnection(); 
				//HACIENDO UNA INSERCION MASIVA DE REACTIVOS
				PreparedStatement updateRespuestas = conSITE.prepareStatement("insert into reactivorespondido (cveAplicante,numSerie,numReactivo,numExamen,valorRespuesta,valorRespuesta2) values (?,?,?,?,?,?)");
				// The applicant, series and exam parameters are set once and stay bound across
				// executions; only the item number and the two answers change per row.
				updateRespuestas.setString(1, cveAplicante);
				updateRespuestas.setInt(2, numExamen);
				updateRespuestas.setInt(4, cveExamen);
						
				for(int i=0;i<datosReactivosTem.length;i++)
				{	
					// A non-numeric item number throws NumberFormatException, which is not caught
					// here. A SQLException midway leaves earlier rows inserted and returns false.
					updateRespuestas.setInt(3, Integer.parseInt(datosReactivosTem[i][0]));
					updateRespuestas.setString(5, datosReactivosTem[i][1]);
					updateRespuestas.setString(6, datosReactivosTem[i][2]);
					
					updateRespuestas.executeUpdate();
				}
				updateRespuestas.close();
				
				result=true;
		}
		catch (SQLException e) {
			System.out.println("IAplicanteAdminDB.almacenaRespuestas"+e);
		}
		finally {
			DBUtil.closeConnection(conSITE);
			conSITE = null;
			datosReactivosTem = null;
		}
		return result;
	}
	
	/**
	 * Same as almacenaRespuestas, but REPLACE overwrites a row with the same key, so saving a
	 * partial series again updates earlier answers instead of failing on duplicates.
	 */
	public boolean almacenaRespuestasTmp(int cveExamen, int numExamen, String cveAplicante, String[][] datosReactivosTem)
	{
		boolean result=false;
		
		Connection conSITE = null;
		
		try {	
				conSITE = DBUtil.getDataSource().getConnection(); 
				//HACIENDO UNA INSERCION MASIVA DE REACTIVOS
				PreparedStatement updateRespuestas = conSITE.prepareStatement("replace into reactivorespondido (cveAplicante,numSerie,numReactivo,numExamen,valorRespuesta,valorRespuesta2) values (?,?,?,?,?,?)");
				updateRespuestas.setString(1, cveAplicante);
				updateRespuestas.setInt(2, numExamen);
				updateRespuestas.setInt(4, cveExamen);
						
				for(int i=0;i<datosReactivosTem.length;i++)
				{	
					updateRespuestas.setInt(3, Integer.parseInt(datosReactivosTem[i][0]));
					updateRespuestas.setString(5, datosReactivosTem[i][1]);
					updateRespuestas.setString(6, datosReactivosTem[i][2]);
					
					updateRespuestas.executeUpdate();
				}
				updateRespuestas.close();
				
				result=true;
		}
		catch (SQLException e) {
			System.out.println("IAplicanteAdminDB.almacenaRespuestas"+e);
		}
		finally {
			DBUtil.closeConnection(conSITE);
			conSITE = null;
			datosReactivosTem = null;
		}
		return result;
	}
	
	/**
	 * Lists completed exams with rows {key, "nombre apellido1 apellido2", exam name, fechaHora}.
	 * filtros and filtros2 follow the join condition directly, so each must start with " and" or
	 * be empty; order is spliced in as the ORDER BY text.
	 */
	public String[][] listaExamenesRespondidos(String numEmpresa, String order, String limite1, String limite2, String filtros,String filtros2)
	{
		StringBuilder sqlTEMP = new StringBuilder(300);
        Connection conSite = null;
        Statement st;
        ResultSet rs;
        int rowsAffected = 0; //nada afectado
        
        List respuesta = new ArrayList();
        
        sqlTEMP.append("select a.cveAplicante, a.nombre, a.apellido1, a.apellido2, e.nombre, er.fechaHora");
        sqlTEMP.append(" from aplicante a, examen e, examenrespondido er where");
        sqlTEMP.append(" a.cveAplicante=er.cveAplicante and");
        sqlTEMP.append(" er.numExamen=e.numExamen");
        sqlTEMP.append(filtros);
        sqlTEMP.append(filtros2);
        sqlTEMP.append(" ORDER BY "+order);
        // limite1 and limite2 are parsed to longs before the try block, so invalid values throw
        // from this method.
        sqlTEMP.append(" LIMIT "+valorLimite(limite1)+","+valorLimite(limite2));
        
        try 
        {
             conSite = DBUtil.getDataSource().getConnection();
             st = conSite.createStatement();

             rs = st.executeQuery(sqlTEMP.toString());

             //fill up the results
             while(rs.next())
             {             
                   String[] datos = new String[3+1];
                   datos[0] = rs.getString(1);
                   datos[1] = rs.getString(2);
                   datos[1]+= " "+rs.getString(3);
                   datos[1]+= " "+rs.getString(4);
                   datos[2] = rs.getString(5);
                   datos[3] = rs.getString(6);
                   
                   respuesta.add(datos);
                   datos = null;
             }

             rs.close();
             st.close();
                                                
             rowsAffected = 1;
        }
        catch (SQLException e) {
             System.out.println("IAplicanteAdminDB.listaExamenesRespondidos"+ e);
        }
        finally {
             DBUtil.closeConnection(conSite);
             conSite = null;
             sqlTEMP = null;
             st = null;
             rs = null;
        }

        return (String[][]) respuesta.toArray(new String[respuesta.size()][3+1]);		

	}
	
	/**
	 * Same row layout as listaExamenesRespondidos, without paging. The cveExamen argument is bound
	 * to er.cveUsuario, so it filters by the user recorded on each completed exam.
	 */
	public String[][] listaERxUsuario(String numEmpresa, String order, String cveExamen, String filtros, String filtros2)
	{
		StringBuilder sqlTEMP = new StringBuilder(300);
        Connection conSite = null;
        Statement st;
        ResultSet rs;
        int rowsAffected = 0; //nada afectado
        
        List respuesta = new ArrayList();
        
        sqlTEMP.append("select a.cveAplicante, a.nombre, a.apellido1, a.apellido2, be.nombre, er.fechaHora");
        sqlTEMP.append(" from aplicante a, examenrespondido er, examen be where");
        sqlTEMP.append(" a.cveAplicante=er.cveAplicante and");
        sqlTEMP.append(" er.numExamen = be.numExamen and");
        sqlTEMP.append(" er.cveUsuario=?");
        sqlTEMP.append(filtros);
        sqlTEMP.append(filtros2);
        sqlTEMP.append(" ORDER BY "+order);        
        
        try 
        {
             conSite = DBUtil.getDataSource().getConnection();
             PreparedStatement ps = conSite.prepareStatement(sqlTEMP.toString());
             ps.setString(1, cveExamen);
             st = ps;

             rs = ps.executeQuery();

             //fill up the results
             while(rs.next())
             {             
                   String[] datos = new String[3+1];
                   datos[0] = rs.getString(1);
                   datos[1] = rs.getString(2);
                   datos[1]+= " "+rs.getString(3);
                   datos[1]+= " "+rs.getString(4);
                   datos[2] = rs.getString(5);
                   datos[3] = rs.getString(6);
                   
                   respuesta.add(datos);
                   datos = null;
             }

             rs.close();
             st.close();
                                                
             rowsAffected = 1;
        }
        catch (SQLException e) {
             System.out.println("IAplicanteAdminDB.listaERxUsuario"+ e);
        }
        finally {
             DBUtil.closeConnection(conSite);
             conSite = null;
             sqlTEMP = null;
             st = null;
             rs = null;
        }

        return (String[][]) respuesta.toArray(new String[respuesta.size()][3+1]);		

	}
	
	/**
	 * Counts completed exams per user, with rows {cveUsuario, user name, count}. filtros is
	 * appended right after the join, so any WHERE keyword must come from the caller.
	 */
	public String[][] report_total_ex_user(String numEmpresa,String filtros,String filtros2)
	{
		StringBuilder sqlTEMP = new StringBuilder(120);
        Connection conSite = null;
        Statement st;
        ResultSet rs;
        boolean succes = false; //nada afectado
        
        List respuesta = new ArrayList();
        
        sqlTEMP.append("select count(er.cveUsuario), er.cveUsuario, usuario.nombre ");
        // The left join keeps exams whose user no longer exists in usuario; for them the name
        // column is NULL.
        sqlTEMP.append("from examenrespondido er left join usuario on er.cveUsuario = usuario.cveUsuario ");
        sqlTEMP.append(filtros);
        sqlTEMP.append(filtros2);
        sqlTEMP.append(" GROUP by er.cveUsuario");
        
        try 
        {
             conSite = DBUtil.getDataSource().getConnection();
             st = conSite.createStatement();

             rs = st.executeQuery(sqlTEMP.toString());

             //fill up the results
             while(rs.next())
             {             
                   String[] datos = new String[2+1];
                   // The count goes to slot 2 so that slots 0 and 1 hold the user id and name.
                   datos[2] = rs.getString(1);
                   datos[0] = rs.getString(2);
                   datos[1] = rs.getString(3);
                   // wasNull refers to the last column read, nombre, so only a missing user name
                   // is replaced by the HTML note.
                   if(rs.wasNull())
                	   datos[1] = "<i>el usuario fue eliminado</i>";
                   
                   respuesta.add(datos);
                   datos = null;
             }

             rs.close();
             st.close();
                                                
             succes = true;
        }
        catch (SQLException e) {
             System.out.println("IAplicanteAdminDB.report_total_ex_user"+ e);
        }
        finally {
             DBUtil.closeConnection(conSite);
             conSite = null;
             sqlTEMP = null;
             st = null;
             rs = null;
        }
        
        return (String[][]) respuesta.toArray(new String[respuesta.size()][2+1]);		

	}
	
	/**
	 * Returns the count as a string, or null on error; filtros and filtros2 must start with " and"
	 * or be empty, as in listaExamenesRespondidos.
	 */
	public String obtenTotalER(String numEmpresa, String filtros, String filtros2)
	{
		StringBuilder sqlTEMP = new StringBuilder(120);
        Connection conSite = null;
        Statement st;
        ResultSet rs;
        String res=null;
        
        sqlTEMP.append("select count(1)");
        sqlTEMP.append(" from examenrespondido er, aplicante a where");
        sqlTEMP.append(" a.cveAplicante=er.cveAplicante");
        sqlTEMP.append(filtros);
        sqlTEMP.append(filtros2);
        
        try 
        {
             conSite = DBUtil.getDataSource().getConnection();
             st = conSite.createStatement();

             rs = st.executeQuery(sqlTEMP.toString());

             if(rs.next())
             {
                   res = rs.getString(1);
             }

             rs.close();
             st.close();
        }
        catch (SQLException e) {
             System.out.println("IAplicanteAdminDB.obtenTotalER"+ e);
        }
        finally {
             DBUtil.closeConnection(conSite);
             conSite = null;
             sqlTEMP = null;
             st = null;
             rs = null;
        }

        return res;		

	}
	
	/**
	 * editOneColumn regresa un único resultado para ser usado con servlet Parametriza
	 * @param cveAplicante
	 * @param columna
	 * @param valor quoted en caso de s, columna es string, en caso contrario solo se actualiza el valor
	 * @param quoted
	 * @return rowsAffected flag de acción exitosa
	 */
	public boolean editOneColumn(String cveAplicante,String columna,String valor,boolean quoted)
	{
		boolean rowsAffected = false;
		Connection conSite = null;
		Statement st;
		String sqlTEMP = null;
		
        try
        {
             conSite = DBUtil.getDataSource().getConnection();
             
             // With quoted true the value is bound as a string parameter. Otherwise it is inlined
             // as SQL, e.g. columna "tieneComentarios", valor "1" gives "UPDATE aplicante SET
             // tieneComentarios=1 WHERE cveAplicante = ?".
             if(quoted){
            	 sqlTEMP = "UPDATE aplicante SET "+columna+"=?";
             }
             else
            	 sqlTEMP = "UPDATE aplicante SET "+columna+"="+valor;             
             sqlTEMP += " WHERE cveAplicante = ?";
             
    		 PreparedStatement ps = conSite.prepareStatement(sqlTEMP);
    		 // The key's parameter index depends on quoted: 2 when the value was bound first, 1
    		 // otherwise.
    		 int indice = 1;
    		 if(quoted)
    			 ps.setString(indice++, valor);
    		 ps.setString(indice, cveAplicante);
    		 st = ps;
             if(ps.executeUpdate()>0)
            	 rowsAffected=true;
             st.close();
        }
        catch (SQLException e) {
             System.out.println("IAplicanteAdminDB.editOneColumn"+ e);
             // Any exception returns false; the finally block still runs and closes the
             // connection.
             return false;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	return false;
        }
        finally {
             DBUtil.closeConnection(conSite);
             conSite = null;
             st = null;
             if(sqlTEMP!=null)
            	 sqlTEMP = null;
        }
		return rowsAffected;
	}
	
	/**
	 * editOneColumn regresa un único resultado para ser usado con servlet Parametriza
	 * @param tabla
	 * @param col1
	 * @param val1
	 * @param col2
	 * @param val2
	 * @param columna
	 * @param valor quoted en caso de s, columna es string, en caso contrario solo se actualiza el valor
	 * @param quoted
	 * @return rowsAffected flag de acción exitosa
	 */
	public boolean editOneColumn(String tabla,String col1,String val1,String col2,String val2,String columna,String valor,boolean quoted)
	{
		boolean rowsAffected = false;
		Connection conSite = null;
		Statement st;
		String sqlTEMP = null;
		
        try
        {
             conSite = DBUtil.getDataSource().getConnection();
             
             // Same quoting rule as the single-table overload. The rows to update are selected by
             // two columns, each compared with a bound string value.
             if(quoted){
            	 sqlTEMP = "UPDATE "+tabla+" SET "+columna+"=?";
             }
             else
            	 sqlTEMP = "UPDATE "+tabla+" SET "+columna+"="+valor;             
             sqlTEMP += " WHERE "+col1+"=?";
             sqlTEMP += " AND "+col2+"=?";             
             
    		 PreparedStatement ps = conSite.prepareStatement(sqlTEMP);
    		 // With quoted true the parameters are value, val1, val2; otherwise val1 and val2 take
    		 // indexes 1 and 2.
    		 int indice = 1;
    		 if(quoted)
    			 ps.setString(indice++, valor);
    		 ps.setString(indice++, val1);
    		 ps.setString(indice, val2);
    		 st = ps;
             if(ps.executeUpdate()>0)
            	 rowsAffected=true;
             st.close();
        }
        catch (SQLException e) {
             System.out.println("IAplicanteAdminDB.editOneColumn"+ e);
             return false;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	return false;
        }
        finally {
             DBUtil.closeConnection(conSite);
             conSite = null;
             st = null;
             if(sqlTEMP!=null)
            	 sqlTEMP = null;
        }
		return rowsAffected;
	}
	
    //cveAplicante,nombre,apellido1,apellido2,ciudad,email,telcel,ultimoExamen,tieneComentarios
    public String[][] busca_texto_ExL(String texto, String inicial, String perPage)
    {
 		// Full-text search over work-experience text with MATCH ... AGAINST. The text is bound
 		// twice, once for the score and once for the filter, and results are ordered by score.
 		StringBuilder query_sql = new StringBuilder(400);
	    Connection con = null;
	    boolean rowsAffected = false;
	    
	    List list = new ArrayList();
	    
	    query_sql.append("SELECT aplicante.cveAplicante, nombre, apellido1, apellido2, ciudad, email, telcel, ultimoExamen, tieneComentarios, MATCH (funcionesgrales, motivoseparacion, puestodesempenado) AGAINST (");
	    query_sql.append("?");
	    query_sql.append(") AS score FROM experiencialaboral, aplicante WHERE MATCH (funcionesgrales, motivoseparacion, puestodesempenado) AGAINST (");
	    query_sql.append("?");
	    // Joining experiencialaboral returns an applicant once per matching experience row, so the
	    // same key can appear several times.
	    query_sql.append(") AND experiencialaboral.cveAplicante=aplicante.cveAplicante ORDER BY score DESC ");
	    query_sql.append("LIMIT "+valorLimite(inicial)+","+valorLimite(perPage));

	    try
	    {
	             con = DBUtil.getDataSource().getConnection();
	             PreparedStatement st = con.prepareStatement(query_sql.toString());
	             st.setString(1, texto);
	             st.setString(2, texto);

	             ResultSet rs = st.executeQuery();

	             //fill up the results	             
	             while(rs.next())
	             {
	            	// Rows hold key, "nombre apellido1 apellido2", ciudad, email, telcel,
	            	// ultimoExamen and tieneComentarios; the score column is used only for
	            	// ordering.
	            	String[] cuenta = new String[7];
		            cuenta[0]=rs.getString(1);// cveAplicante
	            	cuenta[1]=rs.getString(2);// nombre
	            	cuenta[1]+=" "+rs.getString(3);// apellido1
	            	cuenta[1]+=" "+rs.getString(4);// apellido2
	            	cuenta[2]=rs.getString(5);// ciudad
	            	cuenta[3]=rs.getString(6);// email
	            	cuenta[4]=rs.getString(7);// telcel
	            	cuenta[5]=rs.getString(8);// ultimoExamen
	            	cuenta[6]=rs.getString(9);// tieneComentarios
	            	list.add(cuenta);                               
	            	cuenta = null;
	             }
	                             
	             rs.close();
	             st.close();
	             
	             rowsAffected = true;
      }
      catch (SQLException e) {
    	  rowsAffected = false; //nada afectado
            System.out.println("IAplicanteAdminDB.busca_texto_ExL"+ e);
            
      }
      finally {
            DBUtil.closeConnection(con);
            con = null;
            query_sql = null;
      }
      
      // The [8] inner size is discarded: toArray places the 7-slot row arrays into the outer
      // array.
      return (String[][])list.toArray(new String[list.size()][8]);
   }

    /**
     * Same as busca_texto_ExL, but it searches the applicant's own comentAplicante column, so each
     * applicant appears at most once.
     */
    public String[][] busca_texto_Apl(String texto, String inicial, String perPage)
    {
 		StringBuilder query_sql = new StringBuilder(400);
	    Connection con = null;
	    boolean rowsAffected = false;
	    
	    List list = new ArrayList();
	    
	    query_sql.append("SELECT cveAplicante, nombre, apellido1, apellido2, ciudad, email, telcel, ultimoExamen, tieneComentarios, MATCH (comentAplicante) AGAINST (");
	    query_sql.append("?");
	    query_sql.append(") AS score FROM aplicante WHERE MATCH (comentAplicante) AGAINST (");
	    query_sql.append("?");
	    query_sql.append(") ORDER BY score DESC ");
	    query_sql.append("LIMIT "+valorLimite(inicial)+","+valorLimite(perPage));

	    try
	    {
	             con = DBUtil.getDataSource().getConnection();
	             PreparedStatement st = con.prepareStatement(query_sql.toString());
	             st.setString(1, texto);
	             st.setString(2, texto);

	             ResultSet rs = st.executeQuery();

	             //fill up the results	             
	             while(rs.next())
	             {
	            	String[] cuenta = new String[7];
		            cuenta[0]=rs.getString(1);// cveAplicante
	            	cuenta[1]=rs.getString(2);// nombre
	            	cuenta[1]+=" "+rs.getString(3);// apellido1
	            	cuenta[1]+=" "+rs.getString(4);// apellido2
	            	cuenta[2]=rs.getString(5);// ciudad
	            	cuenta[3]=rs.getString(6);// email
	            	cuenta[4]=rs.getString(7);// telcel
	            	cuenta[5]=rs.getString(8);// ultimoExamen
	            	cuenta[6]=rs.getString(9);// tieneComentarios
	            	list.add(cuenta);                               
	            	cuenta = null;
	             }
	                             
	             rs.close();
	             st.close();
	             
	             rowsAffected = true;
      }
      catch (SQLException e) {
    	  rowsAffected = false; //nada afectado
            System.out.println("IAplicanteAdminDB.busca_texto_Apl"+ e);
            
      }
      finally {
            DBUtil.closeConnection(con);
            con = null;
            query_sql = null;
      }
      
      return (String[][])list.toArray(new String[list.size()][8]);
   }

    /**
     * Same row layout as busca_texto_ExL; matches comentarios_usuario.texto, so an applicant
     * appears once per matching comment.
     */
    public String[][] busca_texto_Com(String texto, String inicial, String perPage)
    {
 		StringBuilder query_sql = new StringBuilder(400);
	    Connection con = null;
	    boolean rowsAffected = false;
	    
	    List list = new ArrayList();
	    
	    query_sql.append("SELECT aplicante.cveAplicante, aplicante.nombre, apellido1, apellido2, ciudad, email, telcel, ultimoExamen, tieneComentarios, MATCH (texto) AGAINST (");
	    query_sql.append("?");
	    query_sql.append(") AS score FROM comentarios_usuario, aplicante WHERE MATCH (texto) AGAINST (");
	    query_sql.append("?");
	    query_sql.append(") AND comentarios_usuario.cveAplicante=aplicante.cveAplicante ORDER BY score DESC ");
	    query_sql.append("LIMIT "+valorLimite(inicial)+","+valorLimite(perPage));

	    try
	    {
	             con = DBUtil.getDataSource().getConnection();
	             PreparedStatement st = con.prepareStatement(query_sql.toString());
	             st.setString(1, texto);
	             st.setString(2, texto);

	             ResultSet rs = st.executeQuery();

	             //fill up the results	             
	             while(rs.next())
	             {
	            	String[] cuenta = new String[7];
		            cuenta[0]=rs.getString(1);// cveAplicante
	            	cuenta[1]=rs.getString(2);// nombre
	            	cuenta[1]+=" "+rs.getString(3);// apellido1
	            	cuenta[1]+=" "+rs.getString(4);// apellido2
	            	cuenta[2]=rs.getString(5);// ciudad
	            	cuenta[3]=rs.getString(6);// email
	            	cuenta[4]=rs.getString(7);// telcel
	            	cuenta[5]=rs.getString(8);// ultimoExamen
	            	cuenta[6]=rs.getString(9);// tieneComentarios
	            	list.add(cuenta);                               
	            	cuenta = null;
	             }
	                             
	             rs.close();
	             st.close();
	             
	             rowsAffected = true;
      }
      catch (SQLException e) {
    	  rowsAffected = false; //nada afectado
            System.out.println("IAplicanteAdminDB.busca_texto_Com"+ e);
            
      }
      finally {
            DBUtil.closeConnection(con);
            con = null;
            query_sql = null;
      }
      
      return (String[][])list.toArray(new String[list.size()][8]);
   }

    
    //inserta un aplicante en la lista de visita reciente de acuerdo al cveAplicante de un prospecto dado y usuario asociado
    public boolean addRecentView(String usuario, String prospecto_id)
    {
        boolean flag = false;
        Connection con = null;
        
        // The upsert keeps one row per key pair and only refreshes its timestamp on repeat views.
        // Under MySQL the affected count is 1 for a new row and 2 for a refreshed one, and both
        // give true.
        String query = "insert into recently_viewed values (?, ?, CURRENT_TIMESTAMP) ON DUPLICATE KEY UPDATE fechaHora=CURRENT_TIMESTAMP";

        try
        {
             con = DBUtil.getDataSource().getConnection();
             PreparedStatement st = con.prepareStatement(query);
             st.setString(1, usuario);
             st.setString(2, prospecto_id);

             
             int res = st.executeUpdate(); 
             
             st.close();
             
             if(res > 0)
            	 flag = true;                    
      }
      catch (SQLException e) {
    	 	flag = false; //nada afectado
            System.out.println("IAplicanteAdminDB.addRecentView"+ e);            
      }
      finally {
            DBUtil.closeConnection(con);
            con = null;
            query = null;
      }
      
      return flag;
   }

    
    /**
     * Returns up to 30 recently viewed applicants for the user, newest view first; null when the
     * date check fails.
     */
    public String[][] obten_recently_viewed(String usuario)
    {
    	if(!this.validaFechas())
    	{
    		String[][] data = null;
    		return data;
    	}
 		StringBuilder query_sql = new StringBuilder(240);
	    Connection con = null;
	    boolean rowsAffected = false;	    
	    List list = new ArrayList();
	    
	    query_sql.append("SELECT a.cveAplicante, a.nombre, a.apellido1, a.apellido2, a.email, a.telefono, a.fechaHora, a.ultimoExamen, r.fechaHora ");
	    query_sql.append("FROM aplicante a, recently_viewed r where ");
	    query_sql.append("r.cveUsuario=? and ");	    
	    query_sql.append("a.cveAplicante = r.cveAplicante order by r.fechaHora DESC limit 0,30");

	    try
	    {
	             con = DBUtil.getDataSource().getConnection();
	             PreparedStatement st = con.prepareStatement(query_sql.toString());
	             st.setString(1, usuario);

	             ResultSet rs = st.executeQuery();

	             //fill up the results	             
	             while(rs.next())
	             {
	            	// Slot 1 joins apellido1, apellido2 and nombre in that order, unlike the
	            	// search methods. Slot 5 holds the applicant's registration time and slot 6
	            	// the view time, read by their qualified labels.
	            	String[] cuenta = new String[7];
		            cuenta[0]=rs.getString("cveAplicante");// cveAplicante
	            	cuenta[1]=rs.getString("apellido1");// apellido1
	            	cuenta[1]+=" "+rs.getString("apellido2");// apellido2
	            	cuenta[1]+=" "+rs.getString("nombre");// nombre
	            	cuenta[2]=rs.getString("email");// email
	            	cuenta[3]=rs.getString("telefono");
	            	cuenta[4]=rs.getString("ultimoExamen");// ultimoExamen	            	
	            	cuenta[5]=rs.getString("a.fechaHora");// fecha de registro del aplicante
	            	cuenta[6]=rs.getString("r.fechaHora");//timestamp of the recently viewed date
	            	list.add(cuenta);

	            	cuenta = null;
	             }
	                             
	             rs.close();
	             st.close();
	             
	             rowsAffected = true;
      }
      catch (SQLException e) {
    	  rowsAffected = false; //nada afectado
            System.out.println("IAplicanteAdminDB.busca_texto_Apl"+ e);            
      }
      finally {
            DBUtil.closeConnection(con);
            con = null;
            query_sql = null;
      }
      return (String[][])list.toArray(new String[list.size()][7]);
   }	
    
    //Esta función se ocupa para el recupero de password mandado por email
    public String[] obtenPasswordAplicante(String email)
    {
    	Connection conSITE = null;
    	// Returns {full name, contrasena, sexo} for the first row with that email; null if none,
    	// and an array of nulls on a SQLException.
    	String[] datos=new String[3];
    	
    	try
    	{
    		conSITE = DBUtil.getDataSource().getConnection();
    		
			PreparedStatement st = conSITE.prepareStatement("SELECT nombre, apellido1, apellido2, contrasena, sexo FROM aplicante where email = ?");
			st.setString(1, email);
			
			ResultSet rs = st.executeQuery();
			if(rs.next())
			{
				// The three name parts are joined with single spaces; a NULL part becomes the text
				// "null".
				datos[0]=rs.getString(1)+" "+rs.getString(2)+" "+rs.getString(3);
				datos[1]=rs.getString(4);
				datos[2]=rs.getString(5);
			}
			else
				datos=null;
				
			rs.close();
			st.close();
    		
    	}
    	catch (SQLException e) {
    		System.out.println("IAplicanteAdminDB.obtenPasswordAplicante"+ e);
    	}
    	finally {
       		DBUtil.closeConnection(conSITE);
       		conSITE = null;
			
		}
    	
        return datos;
   }
    
    //Cuenta el número de tests aplicados
    public int countTests()
    {
        Connection con = null;
        // Counts every examenrespondido row, so it is the total number of completed exams; 0 on
        // error.
        int flag = 0;        
        String query = "SELECT COUNT(1) from examenrespondido";

        try
        {
             con = DBUtil.getDataSource().getConnection();
             Statement st = con.createStatement();

             
             ResultSet res = st.executeQuery(query); 
             
             if(res.next())
            	 flag = res.getInt(1);

             res.close();
             st.close();

      }
      catch (SQLException e) {
    	System.out.println("countTests Err");        
      }
      finally {
            DBUtil.closeConnection(con);
            con = null;
            query = null;
      }
      
      return flag;
   }
    
   /**
    * Método que agrega unicamente 1 registro, que es identificado por su primary Key.
    * No importa si falló o no una entrada bulk anterior, cada ID es independiente de su predecesor
    * Acepta como entrada un arreglo de datos [n][2]; la primera columna es el nombre cabecera de la tabla,
    * los datos como tal van en la segunda columna, para evitar parsing se deben ingresar en este arreglo los datos
    * @param tabla
    * @param datos[][0]=campos | datos[][1]=vals
    * @return el ID insertado, -2 si la llave esta duplicada, -1 en otro caso
    */
    public int addSingleRecord(String tabla,String[][] datos)
    {
        // Example: tabla "x" with datos {{"a","1"},{"b","2"}} builds "insert into x (a, b) values
        // (?, ?)" and binds "1" and "2" as strings. Column and table names are spliced in as
        // given.
        StringBuilder query_sql = new StringBuilder(400);
        PreparedStatement st = null;
	    Connection con = null;
	    
	    boolean comma = false;
	    int dato = -1;
	    
	    query_sql.append("insert into "+tabla+" (");
	    
    	//recorremos el arreglo para construir el query
        for(int a = 0; a < datos.length; a++)
        {
        	if(comma)
        		query_sql.append(", ");
        	query_sql.append(datos[a][0]);
        	comma=true;
        }
        
        query_sql.append(") values (");
        comma=false;
        
        //Repetimos la operación pero con los valores en vez de las columnas
        for(int a = 0; a < datos.length; a++)
        {
        	if(comma)
        		query_sql.append(", ");
        	query_sql.append("?");
        	comma=true;
        }
        
        query_sql.append(")");
	      try
	      {
	             con = DBUtil.getDataSource().getConnection();
	             st = con.prepareStatement(query_sql.toString());
	             // Parameter a+1 takes datos[a][1], so values line up with the column order
	             // produced by the first loop.
	             for(int a = 0; a < datos.length; a++)
	            	 st.setString(a + 1, datos[a][1]);

	             int result = st.executeUpdate();
	                          
	             st.close();
	                     
	             if(result > 0){	           
	          	   // The key is read through the same connection, because LAST_INSERT_ID is per
	          	   // connection.
	          	   dato=this.obtenLastInsertID(con);
	            	 
	             }
	      }
	      catch (SQLException e) {
	            System.out.println("IAplicanteAdminDB.addSingleRecord"+ e);
	            // -2 reports the duplicate-key case described in the doc comment, and only this
	            // error code produces it; other failures leave -1.
	            if(e.getErrorCode()==1062)
	            	dato=-2;
	      }
	      finally {
	            DBUtil.closeConnection(con);
	            con = null;
	            query_sql = null;
	            st = null;
	      }
		return dato;
    }
    
    /**
     * Valida la fecha usando una conexión ya abierta (no la cierra)
     * @param conxion
     * @return true si la fecha registrada coincide
     */
    public boolean validaFechas(Connection conxion)
    {
    	// The caller owns the connection: this overload closes its statement but not the
    	// connection, unlike validaFechas().
    	StringBuilder temp = new StringBuilder(42);
    	String reg=null;
    	boolean vulgarStaleness=false;
    	Connection 	conSite=conxion;
		Statement st=null;
		ResultSet rs;
		
		// Only the first empresa row is checked; with no row, reg stays null and the result is
		// false.
		temp.append("SELECT claveEmpresa from empresa limit 1");
    	
    	try {
			st = conSite.createStatement();
			rs = st.executeQuery(temp.toString());
			
			if(rs.next()){
				reg=rs.getString(1);
			}

			rs.close();
			st.close();
			
			if(reg!=null){
				
				String HOME=  System.getProperty("user.dir"); 
				// The path is user.dir followed by a backslash path to menu.jsp; File.lastModified
				// returns 0 when the file does not exist.
				long lastMod=new File(HOME+"\\webapps\\menu.jsp").lastModified();
				
		    	//las fechas vienen en milisegundos
		    	if(String.valueOf(lastMod).substring(0,10).equals(reg.substring(0,10))){
		    		// Only the first 10 characters of the millisecond timestamp and of
		    		// claveEmpresa are compared, e.g. 1500000000123 and "1500000000999" match.
		    		// Both strings must have at least 10 characters, otherwise substring throws
		    		// StringIndexOutOfBoundsException, which is not caught here.
		    		vulgarStaleness=true;
		    	}
			}
			
		}
		catch (SQLException e) {
			System.out.println("IAplicanteAdminDB.busca_texto_Apl"+ e);
		}
		finally {
			st = null;
			conSite = null;
			temp=null;
			
		}
		return vulgarStaleness;
    }
    
    /**
     * Verifica la fecha de validación para la empresa.
     * 
     * @return true si la fecha registrada coincide
     */
    public boolean validaFechas()
    {
    	// Same check as validaFechas(Connection), but it opens and closes its own connection. The
    	// value it compares is written by obtenDatosEmpresa2 using validaFecha.
    	StringBuilder temp = new StringBuilder(42);
    	String reg=null;
    	boolean vulgarStaleness=false;
    	Connection 	conSite=null;
		Statement st=null;
		ResultSet rs;
		
		temp.append("SELECT claveEmpresa from empresa limit 1");
    	
    	try {
			conSite = DBUtil.getDataSource().getConnection();
			
			st = conSite.createStatement();
			rs = st.executeQuery(temp.toString());
			
			if(rs.next()){
				reg=rs.getString(1);
			}

			rs.close();
			st.close();
			
			if(reg!=null){
				
				String HOME=  System.getProperty("user.dir"); 
				long lastMod=new File(HOME+"\\webapps\\menu.jsp").lastModified();
		    	Date temp2=new Date(lastMod);
		    	//las fechas vienen en milisegundos
		    	if(String.valueOf(lastMod).substring(0,10).equals(reg.substring(0,10))){
		    		vulgarStaleness=true;
		    	}
			}
			
		}
		catch (SQLException e) {
			System.out.println("IAplicanteAdminDB.busca_texto_Apl"+ e);
		}
		finally {
			DBUtil.closeConnection(conSite);
			st = null;
			conSite = null;
			temp=null;
			
		}
		return vulgarStaleness;
    }
    
    /*Días transcurridos desde la última modificación del archivo de registro*/
    public int validaAntiguedad(){
    	// Whole days since the file in the WINDIR directory was last modified, or -1 on an
    	// exception. A missing file makes lastModified return 0, so the result is the day count
    	// since the epoch.
    	String WINDIR=System.getenv("WINDIR");
    	int days=-1;
    	
    	try
    	{
	    	File file=new File(WINDIR+"\\rsvwin02.sys");
			long lastMod=file.lastModified();
			Date date = new Date(lastMod);
			
			// The millisecond difference is divided by 86,400,000 with long division, so partial
			// days are dropped: 3 days and 5 hours give 3.
			days=(int) (float) ((new Date().getTime()-date.getTime())/(1000L*60*60*24));
			
			date=null;
			file=null;
    	}
    	catch(Exception e){
    		System.out.println("IAplicanteAdminDB validaAntiguedad: "+e);
    	}
    	
        return days;
    }
    
    
    /**
     * Returns menu.jsp's modification time in milliseconds as a decimal string; obtenDatosEmpresa2
     * stores it in claveempresa, which validaFechas later compares.
     */
    private String validaFecha(){
    	String comment=null;
    	int daysTG=0;
    	try{
    		String HOME=  System.getProperty("user.dir"); 
    		String name=HOME+"\\webapps\\menu.jsp";
    		File file=new File(name);
    		long lastMod=file.lastModified();
    		String epoch=String.valueOf(lastMod);
    		comment=epoch;
    	}
    	catch(Exception e){
    		System.out.println("IAplicanteAdminDB.validaFecha"+e);
    	}
    	
    	return comment;
    }
    /**
     * 
     * @return primera línea del archivo de registro, o "ilegal" si no se pudo leer
     */
    public String obtenDatosEmpresa(){
    	// Returns the file's first line, null when the file is empty, or "ilegal" on an
    	// IOException.
    	String out=null;
    	
    	String WINDIR=System.getenv("WINDIR");
    	FileInputStream fstream = null;
    	BufferedReader br = null;
		
		out = "";
		
		try {
			fstream = new FileInputStream(WINDIR+"\\rsvwin02.sys");

			br = new BufferedReader(new InputStreamReader(fstream));

			out = br.readLine();

		} catch (IOException e) {
			System.out
					.println("java.lang.IllegalStateException: ContainerBase.addChild: start: org.apache.catalina.LifecycleException: Failed to start component");
			out="ilegal";
		} finally {
			try {
				// br is created right after fstream succeeds, so both are closed together whenever
				// the stream was opened.
				if (fstream != null) {
					fstream.close();
					br.close();
				}
			} catch (IOException e) {
				System.out.println("close ex");
			}
		}
		
		return out;
    }
    
    public String obtenDatosEmpresa2(String token)
    {
        // Reads telefono2 from the first empresa row. "GETTING_STARTED" triggers a first-time
        // write; any other value is checked against the encrypted token. Returns the encrypted
        // token on success and null otherwise.
        StringBuilder query_sql = new StringBuilder(38);
        Connection con=null;
        String reg=null;
        
        query_sql.append("SELECT telefono2 from empresa limit 1");
        
    	try{
    		
    		con =DBUtil.getDataSource().getConnection();
    		Statement st=con.createStatement();
    		
    		ResultSet rsdata = st.executeQuery(query_sql.toString());
    		
    		if (rsdata.next()){
    		
    			reg=rsdata.getString(1);
    			} 
    		else{
    		
    			reg=null;
    			}
    		
    		rsdata.close();
    		
    		// First-time path: it stores the encrypted token in telefono2 and the current menu.jsp
    		// timestamp in claveempresa. The update has no WHERE, so every empresa row is changed.
    		if("GETTING_STARTED".equals(reg))
	        {
	        	Miscellaneous misc = new Miscellaneous();
	        	String temp=misc.encrypt(token);
	        	if(temp!=null)
	        	{
	        		String data=this.validaFecha();
	        		// Both values are concatenated into the statement text; reg becomes the
	        		// encrypted token only if at least one row was updated.
	        		int resultado=st.executeUpdate("update empresa set telefono2='"+temp+"', claveempresa='"+data+"'");
	        		if(resultado>0)
	        			reg=temp;
	        	}
	        }
	        else if(reg!=null)
	        {
	        	Miscellaneous misc = new Miscellaneous();
	        	String temp=misc.encrypt(token);
	        	if(temp!=null)
	        	{
					// Later calls: the encrypted token is passed to IPruebaAdminDB.getOneColumn on
					// this same connection, and a non-null answer keeps the encrypted token as the
					// result.
					String blabla=new IPruebaAdminDB().getOneColumn("telefono2", "empresa", "telefono2", temp,con);
	        		if(blabla!=null){
	        			reg=temp;
	        		}
	        		else
	        			reg=null;
	        	}
	        }
	    	
    		st.close();
    		
    	}    
    	catch (SQLException e) {    		
    		System.out.println("Ocurri\u00f3 un error");    		
    	}
        finally
        {
   	    	DBUtil.closeConnection(con);
   	    	con = null;
   	    	query_sql = null;
        }
    	return reg;
    }

 
    /**
     * Returns Miscellaneous.decrypt(token), or null if it throws.
     */
    public String obtenDatosEmpresa3(String token)
    {
    	String temp=null;
    	try{
    		Miscellaneous misc = new Miscellaneous();
    		temp=misc.decrypt(token);
    	}
    	catch (Exception e) {    		
    		System.out.println("IAplicanteAdmin.obtenLastInsertID "+e);    		
    	}
    	return temp;
    }

	/**
	 * Hashes the token with hashMD5 and checks for an EMPRESA row with NUMEMPRESA 1 whose ACTIVADA
	 * equals that hash.
	 */
	public boolean verificaLicencia(String token)
	{
    	boolean total=false;
    	Connection conSITE = null;
    	String temp=this.hashMD5(token);
    	try
        {
	    	 conSITE = DBUtil.getDataSource().getConnection();
	         Statement st = conSITE.createStatement();
	    	   
	    	 ResultSet data = st.executeQuery("SELECT ACTIVADA FROM EMPRESA WHERE NUMEMPRESA=1 AND ACTIVADA='"+temp+"'");
	    	    
	    	 if(data.next())
	    		 total=true;
	    	 
	    	 data.close();
	         st.close();
	    }
	    catch (SQLException e) {    		
			System.out.println("IAplicanteAdmin.obtenLastInsertID "+e);    		
		}
        finally
        {
        	DBUtil.closeConnection(conSITE);
	    	conSITE = null;
        }
    	return total;
	}    
    
    //0: no coincide, 1: coincide sin actualizar, 2: coincide y se actualizó
    public int verifyActivate(String activator)
    {
    	// Result codes follow the comment above: 0 for no match or any exception, 1 for a match
    	// whose update changed no row, 2 for a match that was saved.
    	int result=0;
    	Connection con = null;
	    try
	    {
	    	// Chain: the file's first line goes to obtenDatosEmpresa2, its result is decrypted by
	    	// obtenDatosEmpresa3 and then hashed. A null at any stage makes hashMD5 throw
	    	// NullPointerException, which the outer handler turns into 0.
	    	String test=this.hashMD5(this.obtenDatosEmpresa3(this.obtenDatosEmpresa2(this.obtenDatosEmpresa())));
	    	if(test.equals(activator)){
	    		result=1;
	    		try{
	    			 con = DBUtil.getDataSource().getConnection();
	  	             Statement st = con.createStatement();
	  	             
	  	             // Stores the accepted activator in activada on every empresa row, since there
	  	             // is no WHERE clause.
	  	             int success=st.executeUpdate("update empresa set activada= '"+activator+"'");
	  	             
	  	             if(success>0)
	  	            	 result=2;     
	  	             
	  	             st.close();
	  	             DBUtil.closeConnection(con);
	    		}
	    		catch (SQLException e) {
		            System.out.println("verifyActivate "+e);
	    		}
	    	}
	    }
	    catch (Exception e) {    		
			System.out.println("IAplicanteAdmin.obtenLastInsertID "+e);    		
		}
	    
        return result;
        
    }
    
    /**
     * Reads the last generated key from the caller's connection, which must be the one that did
     * the insert; it is left open. Returns -1 when nothing can be read.
     */
    private int obtenLastInsertID(Connection conxion)
    {
        String query_sql = "select LAST_INSERT_ID()";
	    Connection con = conxion;
	    int res=-1;
	    
	      try
	      {
	    	     Statement st1 = con.createStatement();
	             ResultSet rs = st1.executeQuery(query_sql);
	             
	             if(rs.next()){
	            	 res=rs.getInt(1);
	             }
		          	 	                             
		         rs.close();
		         st1.close();
	             
	      }
	      catch (Exception e) {
	            System.out.println("IAplicanteAdmin.obtenLastInsertID "+e);
	      }
	      finally {
	            con = null;
	      }
		return res;
    }
    
    public String[] obtenLlaves(String cveAplicante)
    {
 		// Returns {MD5 hex of email, MD5 hex of fechaHora} for the applicant, or null when the key
 		// is unknown; verificaLlaves recomputes the same pair to check a code.
 		StringBuilder query_sql = new StringBuilder(71);
	    Connection con = null;
	    String[] datos=new String[2];
	    
	    query_sql.append("select email, fechaHora from aplicante where cveAplicante =");
	    query_sql.append("?");

	    try {
	         	con = DBUtil.getDataSource().getConnection();
	            PreparedStatement st = con.prepareStatement(query_sql.toString());
	            st.setString(1, cveAplicante);

	             ResultSet rs = st.executeQuery();
	             
	             if(rs.next())
	             {
	            	datos[0]=rs.getString(1);// email
	            	datos[1]=rs.getString(2);// fechaHora
	            	// Both hashes use the string form returned by getString, so verificaLlaves
	            	// must read the columns the same way for the hashes to match.
	            	datos[0]=this.hashMD5(datos[0]);
	            	datos[1]=this.hashMD5(datos[1]);
	             }
	             else
	            	 datos=null;
	                             
	             rs.close();
	             st.close();
	      }
	      catch (Exception e) {
	            System.out.println("IAplicanteAdminDB.obtenLlaves "+ e);
	            
	      }
	      finally {
	            DBUtil.closeConnection(con);
	            con = null;
	            query_sql = null;
	      }
	      
	    return datos;        
    }
    
    //Metodo para obtener un arreglo de candidatos pre-seleccionados por el usuario
    public String[][] obtenCandidatosRevueltos(String[] mezcla)
    {
 		// Runs one lookup per key in mezcla and keeps the caller's order. Unknown keys are
 		// skipped, so the result can be shorter than the input. Rows hold key, full name, email
 		// and sexo.
 		Connection con = null;
	    List list = new ArrayList();
	    
	    try
	    { 
	    	con = DBUtil.getDataSource().getConnection();
            PreparedStatement st = con.prepareStatement("SELECT cveAplicante, nombre, apellido1, apellido2, email, sexo FROM aplicante where cveAplicante = ?");

	          ResultSet rs = null;
	          
	          for(int i=0;i<mezcla.length;i++)
	          {
	        	  st.setString(1, mezcla[i]);
		          rs=st.executeQuery();
		          if(rs.next())
		          {
		        	String[] cuenta = new String[4];
		            cuenta[0]=rs.getString(1);// cveAplicante
		        	cuenta[1]=rs.getString(2)+" "+rs.getString(3)+" "+rs.getString(4);// nombre
		        	cuenta[2]=rs.getString(5);// email
		        	cuenta[3]=rs.getString(6);// sexo
		        	list.add(cuenta);                               
		        	cuenta = null;
		         }
	         }
	          if(rs!=null)
	        	  rs.close();
	          st.close();
	        
      }
      catch (SQLException e) {            
            System.out.println("IAplicanteAdminDB.obtenCandidatosRevueltos"+ e);
      }
      finally {
            DBUtil.closeConnection(con);
            con = null;
      }

      return (String[][])list.toArray(new String[list.size()][4]);
    }
    
    /**
     * Método que valida el correspondiente código
     * 0- hash del email
     * 1- hash de la fechaHora
     * 2- id buscado
     * @param code
     * @return true si ambos hashes coinciden
     */
	public boolean verificaLlaves(String[] code) {
 		// Expects code[0] and code[1] to be hashes produced by obtenLlaves and code[2] the
 		// applicant key; it returns true only when both hashes match the stored values.
 		Connection con = null;
	    String[] llaves=new String[2];
	    boolean test=false;	    
	    String query_sql="select email, fechaHora from aplicante where cveAplicante = ?";

	    try {
         	con = DBUtil.getDataSource().getConnection();
	            PreparedStatement st = con.prepareStatement(query_sql);
	            st.setString(1, code[2]);

	             ResultSet rs = st.executeQuery();

	             if(rs.next())
	             {
	            	llaves[0]=rs.getString(1);// email
	            	llaves[1]=rs.getString(2);// fechaHora
	            	
	             }
	             //encriptamos informacion
	             llaves[0]=this.hashMD5(llaves[0]);
	             llaves[1]=this.hashMD5(llaves[1]);
	             
	             if(code[0].equals(llaves[0]) && code[1].equals(llaves[1]))
	            	 test=true;
	                             
	             rs.close();
	             st.close();
	             
	      }
	      catch (Exception e) {
	            System.out.println("IAplicanteAdminDB.obtenLlaves "+ e);
	      }
	      finally {
	            llaves=null;
	            code=null;
	            query_sql = null;
	            DBUtil.closeConnection(con);
	            con = null;
	      }
	      
		return test;     
	}
	
	private static long valorLimite(String valor)
	{
		// Leading and trailing spaces are allowed, but any other non-digit text throws
		// NumberFormatException, and null throws NullPointerException.
		return Long.parseLong(valor.trim());
	}

	/**
	 * Runs a one-parameter delete with the key bound as a string and returns the affected row
	 * count. The statement is closed even on failure, and the SQLException reaches the caller.
	 */
	private static int borraPorClave(Connection con, String sql, String clave) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			ps.setString(1, clave);
			return ps.executeUpdate();
		}
		finally {
			ps.close();
		}
	}

	/**
	* Hash MD5 de un campo o String, en hexadecimal
	* @param text
	* @return
	*/
	public String hashMD5(String text)

	{
		MessageDigest d = null;

		
	   try {
		  // If MD5 is unavailable the method returns null instead of a hash.
		  d = MessageDigest.getInstance("MD5");

	   }
	   catch (NoSuchAlgorithmException e) {System.out.println("IAplicanteAdminDB.hashMD5: "+e); return null;}

	   // getBytes uses the platform's default charset, so text outside ASCII can hash differently
	   // on machines with different defaults.
	   d.update(text.getBytes());
	   
	   byte valorMD5[] = d.digest();
	   
	   StringBuilder out= new StringBuilder(2 * valorMD5.length);
	   
	  for(int i=0; i<valorMD5.length; i++)
	  {
	     // Masking with 0xF0 before the shift avoids sign extension. Byte 0xA7 (-89) gives alta 10
	     // and baja 7, which is written as "a7"; a 16-byte digest becomes 32 characters.
	     int baja = valorMD5[i] & 0x0F;
	     int alta = (valorMD5[i] & 0xF0) >> 4;
	     
	     out.append(HEXADECIMAL[alta]);
	     out.append(HEXADECIMAL[baja]);
	  }
    	return out.toString();
	}
	
	/**
	 * 
	 * @param content
	 * @param table
	 * @param selectBase
	 * @param ligazon
	 * @return
	 */
    public String getOneColumn(String content,String table,String selectBase,String ligazon)
    {
    	// Builds "SELECT content FROM table WHERE selectBase=?" with the names spliced in and only
    	// ligazon bound. Returns the first row's first column, or null when there is no row or an
    	// error occurs.
    	String data=null;
    	Connection conSITE = null;
    	try
    	{
    		String query="SELECT "+content+" FROM "+table+" WHERE "+selectBase+"=?";
	        conSITE = DBUtil.getDataSource().getConnection();
	    	 PreparedStatement ps = conSITE.prepareStatement(query);
	    	 ps.setString(1, ligazon);
	    	 ResultSet rsdata = ps.executeQuery();
	    	 if (rsdata.next())
	         {
	         data=rsdata.getString(1);
	         }
	    	 rsdata.close();
	    	 ps.close();
	    }
	    catch (SQLException e) {
	    	log.error("IAplicanteAdmin.getOneColumn",e);
	    } 
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
        finally
        {
        	DBUtil.closeConnection(conSITE);
	    	conSITE = null;
        }
    	return data;
    }

}
