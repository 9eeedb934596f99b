/*
 * Runs the SQL for an HR testing administration: batteries (bateria, bateriaexamen), positions and
 * their offers (puesto, empresa), position profiles (perfilpuesto), exam scales (escala) and
 * recorded answers (reactivorespondido). Most methods take a connection from DBUtil's data source,
 * run one or a few statements, and close the connection in a finally block. The two getOneColumn
 * overloads that receive a Connection leave it open. No state is kept between calls. SQL errors
 * are caught and printed to standard output, so callers see failure only as the default result:
 * false, "NO", null, or a partly filled array. Several list readers end with an extra row whose
 * first cell is "-1", marking the end of the data.
 */
package Mitalio.AdminRH.Entity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.DBUtil;

/**
 * Holds no instance fields apart from the static logger, so a single instance can serve any number
 * of calls in any order.
 */
public class IPruebaAdminDB
{
	private static final Logger log = LoggerFactory.getLogger(IPruebaAdminDB.class);

	/**
	 * Inserts a battery with the given key and name, then returns the id the database generated
	 * for it as text. Returns "NO" when the insert changes no row or a SQL error occurs.
	 */
	public String agregaBateria(String cve,String nombre )
	{
		int result=0;
		String query=new String();
		Connection conn=null;
		String numBateria=new String("NO");

		// Three positional values: the key, the name, and NULL for the third column.
		query = "insert into bateria values (?,?,NULL)";

		try
		{
			result = 0;

			conn = DBUtil.getDataSource().getConnection();
			PreparedStatement stmt = conn.prepareStatement(query);
			stmt.setString(1, cve);
			stmt.setString(2, nombre);

			if ( stmt.executeUpdate() > 0 )
				result = 1;
			stmt.close();


			// LAST_INSERT_ID() is scoped to a connection in MySQL, so it must run on this same
			// connection, before the finally block closes it.
			if (result !=0){

				Statement stmtId = conn.createStatement();
				ResultSet rset = stmtId.executeQuery("select LAST_INSERT_ID()");
				if (rset.next())
					numBateria=String.valueOf(rset.getInt(1));
				rset.close();
				stmtId.close();
			}

		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally
		{
			DBUtil.closeConnection(conn);
		}

		return numBateria;
	}


	/**
	 * Links each exam in numExamenes to the battery and stores its array index as orden, so
	 * ["7","3"] gives exam 7 at orden 0 and exam 3 at orden 1. Rows are inserted one at a time
	 * with no transaction, so a failure partway keeps the earlier rows and returns false. A
	 * non-numeric id throws NumberFormatException, which is not caught here.
	 */
	public boolean agregaBateriaExamen( String numBateria, String numExamenes[], String cveUsuario )
	{
		boolean ok=false;
		Connection conn=null;

		try
		{
			conn = DBUtil.getDataSource().getConnection();
			PreparedStatement prepStmt = conn.prepareStatement("insert into bateriaexamen (numExamen, numBateria, orden, cveUsuario) values (?,?,?,?)");

			for ( int i = 0; i < numExamenes.length; i++ )
			{
				prepStmt.setInt(1, Integer.parseInt(numExamenes[i]) );
				prepStmt.setInt(2, Integer.parseInt(numBateria) );
				prepStmt.setInt(3, i);
				prepStmt.setString(4,cveUsuario);
				prepStmt.executeUpdate();
			}
			ok = true;
			prepStmt.close();
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally
		{
			DBUtil.closeConnection(conn);
		}
		return ok;
	}


	/**
	 * The values in numExamenesAnt are bound as numBateria in both statements. For each of them,
	 * this deletes all its bateriaexamen rows and then inserts one row per exam in numExamenes, so
	 * 2 batteries and 3 exams give 2 deletes and 6 inserts. No orden is written. When
	 * numExamenesAnt is null, nothing is changed and true is returned.
	 */
	public boolean agregaBateriaExamen( String numExamenesAnt[], String numExamenes[], String cveUsuario )
	{
		boolean ok=false;
		int i=0;
		Connection conn=null;

		try
		{
			conn = DBUtil.getDataSource().getConnection();
			PreparedStatement prepStmt = conn.prepareStatement("delete from bateriaexamen where numBateria=?");
			// All deletes run before any insert, so a link in both the old and new sets is
			// recreated rather than kept.
			if (numExamenesAnt!=null){
				for ( i = 0; i < numExamenesAnt.length; i++ )
				{
					prepStmt.setInt(1, Integer.parseInt(numExamenesAnt[i]) );
					prepStmt.executeUpdate();
				}

				prepStmt.close();
				prepStmt= conn.prepareStatement("insert into bateriaexamen (numExamen, numBateria, cveUsuario) values (?,?,?)");

				// cveUsuario is bound once before the loops; it stays set across executions
				// because only parameters 1 and 2 change.
				prepStmt.setString(3,cveUsuario);

				for ( i = 0; i < numExamenesAnt.length; i++ )
				{
					// A null numExamenes leaves each battery with no exams after the delete.
					if (numExamenes!=null){
						for(int j=0;j<numExamenes.length;j++){
							try{
								prepStmt.setInt(1, Integer.parseInt(numExamenes[j]) );
								prepStmt.setInt(2, Integer.parseInt(numExamenesAnt[i]) );
								prepStmt.executeUpdate();
							}catch (SQLException e) {
								// 1062 is MySQL's duplicate-key error. A pair that already exists
								// is reported and skipped. Any other error leaves the loops and
								// reaches the outer catch, which returns false.
								if (e.getErrorCode()==1062)
									System.out.println("ya existia esa asignacion");
								else
									throw e;
							}

						}

					}

				}
			}
			ok = true;
			prepStmt.close();
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally
		{
			DBUtil.closeConnection(conn);
		}
		return ok;
	}

	/**
	 * Removes every exam link of the battery. Returns true even when no row matched, because the
	 * update count is not checked.
	 */
	public boolean eliminaBateriaExamen(int numBateria )
	{
		boolean ok=false;
		String query=new String();
		Connection conn=null;


		try
		{
			conn = DBUtil.getDataSource().getConnection();
			Statement stmt = conn.createStatement();

			query = "delete from bateriaexamen where ";

			query += "numBateria=" + numBateria;

			stmt.executeUpdate(query);
			ok=true;
			stmt.close();
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally
		{
			DBUtil.closeConnection(conn);
		}


		return ok;
	}


	/**
	 * Returns one row per answered item of the applicant for the given exam and series: item
	 * number, the two numeric answer values as float text, and the free-text answer. Exam and
	 * series are joined into the SQL as ints, while the applicant key is bound. The final marker
	 * row has "-1" in cell 0 and nulls elsewhere; if a SQL error occurs first, that row is
	 * missing.
	 */
	public String[][] obtenReactivosRespondidos (String cveAplicante,int numExamen, int numSerie)
	{
		Vector result = new Vector();
		StringBuilder query = new StringBuilder(120);
		String reactivos[] = null;
		Connection conn=null;

		try{
			query.append("select numReactivo, valorRespuesta, valorRespuesta2, textoRespuesta");
			query.append(" from reactivorespondido where");
			query.append(" cveAplicante = ?");
			query.append(" and numExamen = "+numExamen);
			query.append(" and numSerie = "+numSerie);

			conn = DBUtil.getDataSource().getConnection();
			PreparedStatement stmt = conn.prepareStatement(query.toString());
			stmt.setString(1, cveAplicante);

			ResultSet rset = stmt.executeQuery();

			while(rset.next()){
				reactivos = new String[4];
				reactivos[0] = new String(Integer.toString(rset.getInt("numReactivo")));
				// getFloat returns 0 for SQL NULL, so a missing value reads as "0.0", the same as
				// a real zero.
				reactivos[1] = new String(Float.toString(rset.getFloat("valorRespuesta")));
				reactivos[2] = new String(Float.toString(rset.getFloat("valorRespuesta2")));
				reactivos[3] = rset.getString("textoRespuesta");


				result.addElement(reactivos);
				reactivos = null;
			}

			// Fila marcadora de fin de datos
			reactivos = new String[4];
			reactivos[0] = new String("-1");
			result.addElement(reactivos);
			reactivos = null;

			rset.close();
			stmt.close();
		}
		catch( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally{
			DBUtil.closeConnection(conn);
		}

		// The inner size 4 only sizes the array that is allocated; each slot is then replaced by a
		// stored row reference.
		return (String[][])(result.toArray(new String[result.size()][4]));
	}


	/**
	 * Inserts a position with a NULL key, so the database generates its number, and fixes
	 * numEmpresa to 1. Returns true only when a row was inserted.
	 */
	public boolean agregaPuesto( String nombre, String descripcion )
	{
		boolean ok=false;
		String query=new String();
		Connection conn=null;

		query = "insert into puesto (numPuesto, nombre, descripcion, numEmpresa) values ";
		query += "(NULL,?,?, 1)";

		try
		{
			conn = DBUtil.getDataSource().getConnection();
			PreparedStatement stmt = conn.prepareStatement(query);
			stmt.setString(1, nombre);
			stmt.setString(2, descripcion);

			if ( stmt.executeUpdate() > 0 )
				ok = true;
			stmt.close();
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally
		{
			DBUtil.closeConnection(conn);
		}

		return ok;
	}


	/**
	 * Updates the name and description of one position. Returns false when the update count is 0.
	 */
	public boolean modificaPuesto( int numPuesto, String nombre, String descripcion )
	{
		boolean ok=false;
		String query=new String();
		Connection conn=null;

		query = "update puesto set nombre = ?, ";
		query += "descripcion = ? where ";
		query += "numPuesto = " + numPuesto;

		try
		{
			conn = DBUtil.getDataSource().getConnection();
			PreparedStatement stmt = conn.prepareStatement(query);
			stmt.setString(1, nombre);
			stmt.setString(2, descripcion);

			if ( stmt.executeUpdate() > 0 )
				ok = true;
			stmt.close();
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally
		{
			DBUtil.closeConnection(conn);
		}

		return ok;
	}

	/**
	 * Sets the offer flag, the requirements and cdPlaza, and stamps fecha with the current date.
	 * obtenOfertas and obtenOfertasEmpresa list only rows whose oferta is 1, and they sort by this
	 * date.
	 */
	public boolean modificaOfertaPuesto( int numPuesto, int oferta, String requerimientos, String cdPlaza)
	{
		boolean ok=false;
		String query=new String();
		Connection conn=null;

		query = "update puesto set oferta = " + oferta + ", ";
		query += "requerimientos = ?, ";
		query += "fecha = CURRENT_DATE, ";
		query += "cdPlaza = ? where ";
		query += "numPuesto = " + numPuesto;

		try
		{
			conn = DBUtil.getDataSource().getConnection();
			PreparedStatement stmt = conn.prepareStatement(query);
			stmt.setString(1, requerimientos);
			stmt.setString(2, cdPlaza);

			if ( stmt.executeUpdate() > 0 )
				ok = true;
			stmt.close();
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally
		{
			DBUtil.closeConnection(conn);
		}

		return ok;
	}

	/**
	 * Returns every row of the named table, with each column read as a string in column order. The
	 * table name is joined into the SQL. If the query itself fails, columnCount stays 0 and the
	 * result is an empty array. An error while rows are being read keeps the rows already
	 * collected.
	 */
	public String[][] getAllRecords(String tabla )
	{
		Connection conn=null;
		int columnCount=0;
		Statement stmt=null;
		Vector vec = new Vector();
		String query=new String();
		
		query = "select * from " + tabla;

		try
		{
			conn = DBUtil.getDataSource().getConnection();
			stmt = conn.createStatement();
			ResultSet rset = stmt.executeQuery(query);
			columnCount=rset.getMetaData().getColumnCount();
			while ( rset.next() )
			{
				String temp[] = new String[columnCount];
				// JDBC column indexes start at 1, hence the shift to array index i-1.
				for(int i=1;i<=columnCount;++i)
					temp[i-1] = rset.getString(i);
				vec.addElement(temp);
			}
			rset.close();
			stmt.close();
		}
		catch ( SQLException e )
		{
			System.out.println(e);
		}
		finally
		{
			DBUtil.closeConnection(conn);
			stmt = null;
		}

		return (String[][])vec.toArray(new String[vec.size()][columnCount]);
	}



	/**
	 * Lists the exam numbers linked to a battery, in the order the database returns them. The
	 * query does not sort by orden.
	 */
	public String[] obtenBateriaExamen(String numBateria )
	{
		Vector result = new Vector();
		String query=new String();
		Connection conn=null;

		query = "select numExamen from bateriaexamen where numBateria=?";

		try
		{
			conn = DBUtil.getDataSource().getConnection();
			PreparedStatement stmt = conn.prepareStatement(query);
			stmt.setString(1, numBateria);
			ResultSet rset = stmt.executeQuery();

			while ( rset.next() )
			{
				String resTemp = rset.getString("numExamen");
				result.addElement(resTemp);
			}
			rset.close();
			stmt.close();
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally
		{
			DBUtil.closeConnection(conn);
		}

		return (String[])result.toArray(new String[result.size()]);
	}


	/**
	 * Lists every position, sorted by name, as number, name and description. new String on a NULL
	 * nombre or descripcion throws NullPointerException, which only SQLException handling would
	 * not catch.
	 */
	public String[][] obtenPuestos()
	{
		Vector result = new Vector();
		String query=new String();
		Connection conn=null;
		String temp[] = null;

		query = "select numPuesto, nombre, descripcion from puesto order by nombre";

		try
		{
			conn = DBUtil.getDataSource().getConnection();
			Statement stmt = conn.createStatement();
			ResultSet rset = stmt.executeQuery(query);

			while ( rset.next() )
			{
				temp = new String[3];
				temp[0] = new String(Integer.toString(rset.getInt("numPuesto")));
				temp[1] = new String(rset.getString("nombre"));
				temp[2] = new String(rset.getString("descripcion"));
				result.addElement(temp);
				temp = null;
			}
			rset.close();
			stmt.close();
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally
		{
			DBUtil.closeConnection(conn);
		}

		return (String[][])result.toArray(new String[result.size()][3]);
	}


	/**
	 * Joins each position with oferta=1 to its company and returns them newest first. Each row
	 * holds position number, date, cdPlaza, position name, company name, company number and urlCV,
	 * and the "-1" marker row comes last. The extra catch of Exception also stops on a NULL passed
	 * to new String; the loop then ends early and the marker is not added.
	 */
	public String[][] obtenOfertas()
	{
		Vector result = new Vector();
		String query=new String();
		Connection conn=null;
		String temp[] = null;

		query = "select p.numPuesto, p.fecha, p.cdPlaza, p.nombre, e.nombre, e.numEmpresa, e.urlCV from "
				+ "puesto p, empresa e where p.numEmpresa=e.numEmpresa and p.oferta=1 order by fecha DESC";

		try
		{
			conn = DBUtil.getDataSource().getConnection();
			Statement stmt = conn.createStatement();
			ResultSet rset = stmt.executeQuery(query);

			while ( rset.next() )
			{
				temp = new String[7];
				temp[0] = new String(rset.getString(1));
				temp[1] = new String(rset.getString(2));
				// cdPlaza and urlCV are copied without new String, so these two cells may be null.
				temp[2] = rset.getString(3);
				temp[3] = new String(rset.getString(4));
				temp[4] = new String(rset.getString(5));
				temp[5] = new String(rset.getString(6));
				temp[6] = rset.getString(7);
				result.addElement(temp);
				temp = null;
			}
			temp = new String[7];
			temp[0] =  new String("-1");
			result.addElement(temp);
			temp = null;

			rset.close();
			stmt.close();
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		catch ( Exception e ){
			System.out.println("IPruebaAdmin" + e);
		}finally
		{
			DBUtil.closeConnection(conn);
		}
		return (String[][])result.toArray(new String[result.size()][7]);
	}


	/**
	 * Same as obtenOfertas for one company, with only the four position columns. The marker row is
	 * allocated with seven cells while data rows have four, so callers should rely only on its
	 * first cell.
	 */
	public String[][] obtenOfertasEmpresa(int numEmpresa)
	{
		Vector result = new Vector();
		String query=new String();
		Connection conn=null;
		String temp[] = null;

		query = "select numPuesto, fecha, cdPlaza, nombre from"
				+ " puesto where oferta=1 and numEmpresa=" + numEmpresa;
		query = query + " order by fecha DESC";

		try
		{
			conn = DBUtil.getDataSource().getConnection();
			Statement stmt = conn.createStatement();
			ResultSet rset = stmt.executeQuery(query);

			while ( rset.next() )
			{
				temp = new String[4];
				temp[0] = new String(rset.getString(1));
				temp[1] = new String(rset.getString(2));
				temp[2] = rset.getString(3);
				temp[3] = new String(rset.getString(4));
				result.addElement(temp);
				temp = null;
			}
			temp = new String[7];
			temp[0] =  new String("-1");
			result.addElement(temp);
			temp = null;

			rset.close();
			stmt.close();
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		catch ( Exception e ){
			System.out.println("IPruebaAdmin" + e);
		}finally
		{
			DBUtil.closeConnection(conn);
		}

		return (String[][])result.toArray(new String[result.size()][4]);
	}






	/**
	 * Deletes the position's perfilpuesto rows first and then the position. The result reflects
	 * only the second delete. The two statements run without a transaction, so if the second fails
	 * the profile rows stay removed.
	 */
	public boolean eliminaPuesto( int numPuesto )
	{
		boolean ok=false;
		String query1=new String();
		String query = new String();
		Connection conn=null;

		query = "delete from puesto where numPuesto = " + numPuesto;
		query1 = "delete from perfilpuesto where numPuesto = " + numPuesto;

		try
		{
			conn = DBUtil.getDataSource().getConnection();
			Statement stmt = conn.createStatement();
			Statement stmt1 = conn.createStatement();

			stmt1.executeUpdate(query1);

			if ( stmt.executeUpdate(query) > 0 )
				ok = true;

			stmt.close();
			stmt1.close();
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally
		{
			DBUtil.closeConnection(conn);
		}

		return ok;
	}



	/**
	 * Returns {nombre, descripcion} of one position. Returns null when no row matches or a SQL
	 * error occurs. The number is bound as a string.
	 */
	public String[] obtenDatosPuesto( String numPuesto )
	{
		String query=new String();
		Connection conn=null;
		String temp[] = null;

		query = "select nombre, descripcion from puesto where numPuesto = ?";

		try
		{
			conn = DBUtil.getDataSource().getConnection();
			PreparedStatement stmt = conn.prepareStatement(query);
			stmt.setString(1, numPuesto);
			ResultSet rset = stmt.executeQuery();

			if ( rset.next() )
			{
				temp = new String[2];
				temp[0] = rset.getString("nombre");
				temp[1] = rset.getString("descripcion");
			}

			rset.close();
			stmt.close();
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally
		{
			DBUtil.closeConnection(conn);
		}

		return temp;
	}


	/**
	 * Returns the exams the position has no profile rows for. The left join keeps every exam and
	 * attaches perfilpuesto rows only for this position, and the IS NULL filter keeps the exams
	 * left unmatched. The position test has to be in the ON clause; in WHERE it would drop exactly
	 * those unmatched exams.
	 */
	public String[][] obtenExamPorPuesto(int numPuesto)
	{
		List list = new ArrayList();
		StringBuilder query = new StringBuilder(186);
		Connection conn=null;
		String temp[] = null;

		query.append("select examen.numExamen, examen.nombre from examen ");
		query.append("left join perfilpuesto on examen.numExamen=perfilpuesto.numExamen and ");
		query.append("perfilpuesto.numPuesto="+numPuesto);
		query.append(" where perfilpuesto.numExamen is null");

		try
		{
			conn = DBUtil.getDataSource().getConnection();
			Statement stmt = conn.createStatement();
			ResultSet rset = stmt.executeQuery(query.toString());

			while ( rset.next() )
			{
				temp = new String[2];
				temp[0] = rset.getString("numExamen");
				temp[1] = rset.getString("nombre");

				list.add(temp);
				temp = null;
			}

			rset.close();
			stmt.close();
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally
		{
			DBUtil.closeConnection(conn);
		}
		return (String[][]) list.toArray(new String[list.size()][2]);
	}



	/**
	 * Lists the scales of an exam as series, scale number, name, min, max and interval, ordered by
	 * series then scale, followed by the "-1" marker. Exam 3 is special-cased to its rows of
	 * series 100 only, ordered by scale.
	 */
	public String[][] obtenDatosEscala(int numExamen)
	{
		Vector result = new Vector();
		String query=new String();
		Connection conn=null;
		String temp[] = null;

		if (numExamen==3){
			query = "select numSerie, numEscala, nombre, valorMin, valorMax, intervalo from escala where numExamen=3";
			query += " and numSerie=100 order by numEscala";
		}
		else{
			query = "select numSerie, numEscala, nombre, valorMin, valorMax, intervalo from escala where numExamen=" + numExamen;
			query += " order by numSerie, numEscala";}

		try
		{
			conn = DBUtil.getDataSource().getConnection();
			Statement stmt = conn.createStatement();
			ResultSet rset = stmt.executeQuery(query);

			while ( rset.next() )
			{
				temp = new String[6];
				temp[0] = new String(Integer.toString(rset.getInt("numSerie")));
				temp[1] = new String(Integer.toString(rset.getInt("numEscala")));
				temp[2] = new String(rset.getString("nombre"));
				temp[3] = new String(Integer.toString(rset.getInt("valorMin")));
				temp[4] = new String(Integer.toString(rset.getInt("valorMax")));
				temp[5] = new String(Integer.toString(rset.getInt("intervalo")));

				result.addElement(temp);
				temp = null;
			}
			temp = new String[6];
			temp[0] = new String("-1");
			result.addElement(temp);
			temp = null;
			rset.close();
			stmt.close();
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally
		{
			DBUtil.closeConnection(conn);
		}

		return (String[][]) result.toArray(new String[result.size()][6]);
	}


	/**
	 * Computes four position scores. For each plantilla scale i from 1 to 4, it sums
	 * valorRequerido over the position's exam-3 perfilpuesto rows whose numEscala equals a
	 * plantilla numReactivo of exam 103. It averages the four sums, moves the mean to a multiple
	 * of 0.5, picks a multiplier from a table of mean ranges, and maps each sum s to 50 + (s -
	 * mean) * multiplier. Returns null when the sums add up to 0; on a SQL error, returns the
	 * array as filled so far.
	 */
	public double[] obtenEscalaHF( int numPuesto)
	{
		double result[]= new double[4];
		String query=new String();
		Connection conn=null;
		double media=0;
		Double mediaObj=new Double(0);
		double intervalo=0;

		try
		{
			conn = DBUtil.getDataSource().getConnection();

			for(int i=1;i<=4;i++){

				query = "SELECT sum(valorRequerido) from perfilpuesto,plantilla WHERE "
						+ "perfilpuesto.numEscala=plantilla.numReactivo and ";
				query += "plantilla.numEscala="+i +" and numpuesto="+numPuesto+" and ";
				query += "perfilpuesto.numexamen=3 and plantilla.numexamen=103";

				Statement stmt = conn.createStatement();
				ResultSet rset = stmt.executeQuery(query);

				if ( rset.next() ){
					// The value is read by its expression label. SUM over no rows yields NULL,
					// which getInt turns into 0.
					result[i-1]=(rset.getInt("sum(valorRequerido)"));
					media+=result[i-1];
				}

				rset.close();
				stmt.close();
			}

			// The connection is still closed by the finally block on this early return.
			if (media==0)
				return null;

			mediaObj= new Double(media/4);
			// Ajusta la media a un múltiplo de 0.5
			float residuo=mediaObj.floatValue()-new Double(((mediaObj.intValue()))).floatValue();
			if (residuo == 0.25){
				mediaObj= new Double((mediaObj.floatValue()-residuo));

			}
			else{
				if (residuo == 0.75){
					mediaObj= new Double((mediaObj.floatValue()+1-residuo));

				}
			}

			// Each range is tested on its own. A mean below 12 or above 28 matches none, leaving
			// the multiplier at 0 and every score at 50. Because the mean is a multiple of 0.5,
			// the gaps between ranges, such as between 13 and 13.5, are never reached.
			if (mediaObj.floatValue()>=12 && mediaObj.floatValue()<=13){
				intervalo=8;
			}
			if (mediaObj.floatValue()>=13.5 && mediaObj.floatValue()<=15){
				intervalo=7;
			}
			if (mediaObj.floatValue()>=15.5 && mediaObj.floatValue()<=17.5){
				intervalo=6;
			}
			if (mediaObj.floatValue()>=18 && mediaObj.floatValue()<=18.5){
				intervalo=5.5;
			}
			if (mediaObj.floatValue()>=19 && mediaObj.floatValue()<=21.5){
				intervalo=5;
			}
			if (mediaObj.floatValue()>=22 && mediaObj.floatValue()<=23){
				intervalo=4.5;
			}
			if (mediaObj.floatValue()>=23.5 && mediaObj.floatValue()<=26.5){
				intervalo=4;
			}
			if (mediaObj.floatValue()>=27 && mediaObj.floatValue()<=28){
				intervalo=3.5;
			}

			// Example: sums 14, 16, 18 and 20 give a mean of 17 and a multiplier of 6, so the
			// scores are 50-18=32, 44, 56 and 68.
			result[0]=50 + (result[0]-mediaObj.floatValue())*intervalo;
			result[1]=50 + (result[1]-mediaObj.floatValue())*intervalo;
			result[2]=50 + (result[2]-mediaObj.floatValue())*intervalo;
			result[3]=50 + (result[3]-mediaObj.floatValue())*intervalo;

		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally
		{
			DBUtil.closeConnection(conn);
		}

		return result;
	}




	/**
	 * Inserts one perfilpuesto row per entry of escalas. Each entry is {numSerie, numEscala,
	 * valorRequerido} as strings. Position and exam are bound once and reused for every row. There
	 * is no transaction, so a failure partway keeps the earlier rows and returns false.
	 */
	public boolean agregaPerfilPuesto( int numPuesto, int numExamen, String escalas[][] )
	{
		boolean ok=false;
		Connection conn=null;


		try
		{
			conn = DBUtil.getDataSource().getConnection();

			PreparedStatement prepStmt = conn.prepareStatement("insert into perfilpuesto ( numPuesto,numExamen,numEscala,numSerie,valorRequerido) values (?,?,?,?,?)");

			prepStmt.setInt(1, numPuesto );
			prepStmt.setInt(2, numExamen );

			for ( int i = 0; i < escalas.length; i++ )
			{
				// Entries are ordered series, scale, value, so index 1 feeds numEscala and index 0
				// feeds numSerie.
				prepStmt.setInt(3, Integer.parseInt(escalas[i][1]) );
				prepStmt.setInt(4, Integer.parseInt(escalas[i][0]) );
				prepStmt.setInt(5, Integer.parseInt(escalas[i][2]) );
				prepStmt.executeUpdate();
			}
			ok = true;
			prepStmt.close();
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally
		{
			DBUtil.closeConnection(conn);
		}
		return ok;
	}


	/**
	 * Sets valorRequerido for each {numSerie, numEscala, valorRequerido} entry. Update counts are
	 * ignored, so entries that match no row are skipped silently and true is still returned.
	 */
	public boolean modificaPerfilPuesto( int numPuesto, int numExamen, String escalas[][] )
	{
		boolean ok=false;
		Connection conn=null;

		try
		{
			conn = DBUtil.getDataSource().getConnection();
			PreparedStatement prepStmt = conn.prepareStatement("update perfilpuesto set valorRequerido = ?  where numPuesto = ? and numExamen = ? and numEscala = ? and numSerie = ?");

			prepStmt.setInt(2, numPuesto );
			prepStmt.setInt(3, numExamen );

			for ( int i = 0; i < escalas.length; i++ )
			{

				prepStmt.setInt(1, Integer.parseInt(escalas[i][2]) );
				prepStmt.setInt(4, Integer.parseInt(escalas[i][1]) );
				prepStmt.setInt(5, Integer.parseInt(escalas[i][0]) );
				prepStmt.executeUpdate();
			}
			ok = true;
			prepStmt.close();
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally
		{
			DBUtil.closeConnection(conn);

		}

		return ok;
	}



	/**
	 * Lists a position's whole profile across all exams, joined with exam and scale names. Each
	 * row holds exam number, exam name, scale name, series, scale and required value, ordered by
	 * exam, series and scale. The table-qualified labels tell the two nombre columns apart. The
	 * marker row has seven cells, while data rows have six.
	 */
	public String[][] obtenPerfilPuestos(int numPuesto)
	{
		Vector result = new Vector();
		StringBuilder query=new StringBuilder(500);
		Connection conn=null;
		String temp[] = null;

		query.append("select examen.nombre,escala.nombre,perfilpuesto.numExamen,perfilpuesto.numEscala, ");
		query.append("perfilpuesto.numSerie,perfilpuesto.valorRequerido from escala, perfilpuesto, examen where ");
		query.append("perfilpuesto.numPuesto="+numPuesto+" and ");
		query.append("escala.numExamen=perfilpuesto.numExamen and ");
		query.append("escala.numExamen=examen.numExamen and ");
		query.append("escala.numEscala=perfilpuesto.numEscala and ");
		query.append("escala.numSerie=perfilpuesto.numSerie ");
		query.append("order by perfilpuesto.numExamen,perfilpuesto.numSerie,perfilpuesto.numEscala");
		try
		{
			conn = DBUtil.getDataSource().getConnection();
			Statement statement = conn.createStatement();
			ResultSet rset = statement.executeQuery(query.toString());

			while ( rset.next() )
			{
				temp = new String[6];
				temp[0] = new String(Integer.toString(rset.getInt("numExamen")));
				temp[1] = new String(rset.getString("examen.nombre"));
				temp[2] = new String(rset.getString("escala.nombre"));
				temp[3] = new String(Integer.toString(rset.getInt("numSerie")));
				temp[4] = new String(Integer.toString(rset.getInt("numEscala")));
				temp[5] = new String(Integer.toString(rset.getInt("valorRequerido")));

				result.addElement(temp);
				temp = null;
			}
			temp = new String[7];
			temp[0] = new String("-1");
			result.addElement(temp);
			temp = null;
			rset.close();
			statement.close();
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally
		{

			DBUtil.closeConnection(conn);
		}

		return (String[][])(result.toArray(new String[result.size()][6]));
	}


	/**
	 * Returns a position's profile for one exam together with each scale's limits. Each row holds
	 * series, scale, required value, scale name, min, max and interval, ordered by series then
	 * scale, and the "-1" marker row comes last.
	 */
	public String[][] obtenUnPerfildePuesto(int numPuesto, int numExamen)
	{
		Vector result = new Vector();
		StringBuilder query=new StringBuilder(350);
		Connection conn=null;
		String temp[] = null;


		query.append("select nombre,perfilpuesto.numSerie,perfilpuesto.numEscala,valorRequerido, valorMin, valorMax, intervalo ");
		query.append("from escala,perfilpuesto where ");
		query.append("perfilpuesto.numpuesto="+numPuesto+ " and ");
		query.append("perfilpuesto.numexamen="+numExamen+ " and ");
		query.append("perfilpuesto.numExamen=escala.numExamen and ");
		query.append("perfilpuesto.numEscala=escala.numEscala and ");
		query.append("perfilpuesto.numSerie=escala.numSerie order by perfilpuesto.numSerie, perfilpuesto.numEscala");

		try
		{
			conn = DBUtil.getDataSource().getConnection();
			Statement statement = conn.createStatement();
			ResultSet rset = statement.executeQuery(query.toString());

			while ( rset.next() )
			{
				temp = new String[7];
				temp[0] = new String(Integer.toString(rset.getInt("numSerie")));
				temp[1] = new String(Integer.toString(rset.getInt("numEscala")));
				temp[2] = new String(Integer.toString(rset.getInt("valorRequerido")));
				temp[3] = new String(rset.getString("escala.nombre"));
				temp[4] = new String(Integer.toString(rset.getInt("valorMin")));
				temp[5] = new String(Integer.toString(rset.getInt("valorMax")));
				temp[6] = new String(Integer.toString(rset.getInt("intervalo")));

				result.addElement(temp);
				temp = null;
			}
			temp = new String[7];
			temp[0] = new String("-1");
			result.addElement(temp);
			temp = null;
			rset.close();
			statement.close();
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		finally
		{
			DBUtil.closeConnection(conn);
		}

		return (String[][])(result.toArray(new String[result.size()][7]));
	}


	/**
	 * Returns the first column of the first matching row, or null when nothing matches or an error
	 * occurs. Column, table and field names are joined into the SQL; only the compared value is
	 * bound. The returns inside the catch blocks still run finally, so this overload closes its
	 * own connection on every path.
	 */
	public String getOneColumn(String columna, String tabla, String condCampo, String condValor )
	{
		Connection conn=null;
		String result = null;
		String query=new String();
		try
		{
			query = "SELECT " + columna + " FROM " + tabla + " WHERE "
					+ condCampo + "=?";

			conn = DBUtil.getDataSource().getConnection();
			PreparedStatement statement = conn.prepareStatement(query);
			statement.setString(1, condValor);
			ResultSet rset = statement.executeQuery();

			if (rset.next())
			{
				result = rset.getString(1);
			}
			rset.close();
			statement.close();
			statement = null;
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
			return result;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return result;
		}finally
		{
			DBUtil.closeConnection(conn);
		}
		return result;
	}


	/**
	 * Same lookup on a connection the caller supplies and must close. It stays open, so several
	 * lookups can share it.
	 */
	public String getOneColumn(String columna, String tabla, String condCampo, String condValor, Connection conn )
	{
		String result = null;
		String query=new String();
		try
		{
			query = "SELECT " + columna + " FROM " + tabla + " WHERE "
					+ condCampo + "=?";

			PreparedStatement statement = conn.prepareStatement(query);
			statement.setString(1, condValor);
			ResultSet rset = statement.executeQuery();

			if (rset.next())
			{
				result = rset.getString(1);
			}
			rset.close();
			statement.close();
			statement = null;
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return result;
	}



	/**
	 * Two conditions joined with AND, on the caller's connection. The values are bound in order:
	 * condValor1, then condValor2.
	 */
	public String getOneColumn(String columna, String tabla, String condCampo1, String condValor1, String condCampo2, String condValor2, Connection conn )
	{
		String result = null;
		String query=new String();
		try
		{
			query = "SELECT " + columna + " FROM " + tabla + " WHERE "
					+ condCampo1 + "=? AND " + condCampo2 + "=?";

			PreparedStatement statement = conn.prepareStatement(query);
			statement.setString(1, condValor1);
			statement.setString(2, condValor2);
			ResultSet rset = statement.executeQuery();

			if (rset.next())
			{
				result = rset.getString(1);
			}
			rset.close();
			statement.close();
			statement = null;
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdmin" + e);
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return result;
	}


	// Obtiene un arreglo de PUESTOS que ya tienen un perfil para el examen indicado
	public String[][] obtenPuestosConPerfilExamen(String numExamen)
	{
		Connection conn=null;
		StringBuilder query = new StringBuilder(208);
		String temp[] = null;
		ResultSet rset;
		List list = new ArrayList();

		// GROUP BY numPuesto collapses the join, which has one row per profile scale, to one row
		// per position, sorted by name. Unlike most readers here, this list has no "-1" marker
		// row.
		query.append("SELECT puesto.numPuesto, puesto.nombre ");
		query.append("FROM puesto INNER JOIN perfilpuesto ON puesto.numPuesto = perfilpuesto.numPuesto ");
		query.append("where perfilpuesto.numExamen= ?");
		query.append(" group by puesto.numPuesto order by puesto.nombre");

		try
		{
			conn = DBUtil.getDataSource().getConnection();
			PreparedStatement statement = conn.prepareStatement(query.toString());
			statement.setString(1, numExamen);
			rset = statement.executeQuery();

			while(rset.next()) {
				temp = new String[2];
				temp[0]= rset.getString(1);
				temp[1]= rset.getString(2);
				list.add(temp);
			}
			rset.close();
			statement.close();
			statement = null;
		}
		catch ( SQLException e )
		{
			System.out.println("IPruebaAdminDB.obtenPuestosYperfiles" + e);
		}
		finally
		{
			DBUtil.closeConnection(conn);
			temp = null;
			rset = null;
		}

		return (String[][]) (list.toArray(new String[list.size()][2]));
	}


}// Fin de Class
