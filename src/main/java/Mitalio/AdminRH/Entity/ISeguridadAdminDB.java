/*
 * Stores and reads the records of an administration module over JDBC: users with profiles and
 * passwords, companies and their usage period, the applicants and vacancies assigned to each user,
 * comments on applicants, and per-user attribute ids. Each method takes a connection from the data
 * source in DBUtil, runs one or a few statements, and returns the connection through
 * DBUtil.closeConnection in a finally block, so no connection or other state is kept between
 * calls. SQL errors are printed and swallowed, so a caller sees a default instead of an exception:
 * false, -1, a "-1" marker in the first slot, an empty string, or an empty array. Rows come back
 * as String arrays whose slot order follows the select list. hashMD5 and the hex table serve
 * verificaUsuarioMD5.
 */
package Mitalio.AdminRH.Entity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.DBUtil;

public class ISeguridadAdminDB {

    private static final Logger log = LoggerFactory
	    .getLogger(ISeguridadAdminDB.class);
	/**
	 * Lookup from a 4-bit value (0 to 15) to its lowercase hex digit, indexed by hashMD5 once for
	 * the high half and once for the low half of each digest byte.
	 */
	private static final char[] HEXADECIMAL = { '0', '1', '2', '3', '4', '5',
	'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };


    /**
     * Inserts a user row and returns true only when the insert reports at least one row; a
     * duplicate key or other SQL error prints the error and returns false.
     */
    public boolean agregaUsuario(String cveUsuario, int numEmpresa, String nombre, String perfilUsuario, String contrasena, String email) {
    	
        StringBuilder sql = new StringBuilder();
        Connection co = null;
        boolean inserted = false;

        // The insert lists no columns, so the six values must follow the usuario table's column
        // order: key, company, name, profile, password, email.
        sql.append("insert into usuario values (").append("?,");
        // numEmpresa is an int, so it is written into the SQL text as a literal, while the five
        // string values are bound as parameters 1 to 5.
        sql.append(numEmpresa).append(",");
        sql.append("?,");
        sql.append("?,");
        sql.append("?,");
        sql.append("?)");

        try {
        	co = DBUtil.getDataSource().getConnection();
        	PreparedStatement st = co.prepareStatement(sql.toString());
        	st.setString(1, cveUsuario);
        	st.setString(2, nombre);
        	st.setString(3, perfilUsuario);
        	st.setString(4, contrasena);
        	st.setString(5, email);
            if (st.executeUpdate() > 0) inserted = true;
            st.close();
        } catch (SQLException sqle) {
            System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
		}
        return inserted;
    }


	/**
	 * Deletes one user only when both the key and the company match; a user of another company
	 * with the same key is left alone and the method returns false.
	 */
	public boolean eliminaUsuario(String cveUsuario, int numEmpresa) {
    	
        StringBuilder sql = new StringBuilder();
        Connection co = null;
        boolean deleted = false;

        sql.append("delete from usuario where ").append("cveUsuario =?");
        sql.append(" and numEmpresa = ").append(numEmpresa);

        try {
        	co = DBUtil.getDataSource().getConnection();
        	PreparedStatement st = co.prepareStatement(sql.toString());
        	st.setString(1, cveUsuario);
            if (st.executeUpdate() > 0) deleted = true;
            st.close();
        } catch (SQLException sqle){
            System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
		}
        return deleted;
    }

	/**
	 * Deletes a user by key alone, in any company, after removing every usuarioaplicante row for
	 * that key.
	 */
	public boolean eliminaUsuario(String cveUsuario) {
	   
        StringBuilder sql = new StringBuilder();   
        StringBuilder sqlAplicante = new StringBuilder();
        Connection co = null;
        boolean deleted = false;
		
        // The assignment rows are deleted first so that no usuarioaplicante row is left naming a
        // removed user; a user with no assignments simply deletes zero rows here.
        sqlAplicante.append("delete from usuarioaplicante where ").append("cveUsuario =?");
        sql.append("delete from usuario where ").append("cveUsuario =?");

        PreparedStatement st = null;
        try {
        	co = DBUtil.getDataSource().getConnection();
            PreparedStatement stAplicante = co.prepareStatement(sqlAplicante.toString());
            stAplicante.setString(1, cveUsuario);
            stAplicante.executeUpdate();
            stAplicante.close();
            st = co.prepareStatement(sql.toString());
            st.setString(1, cveUsuario);
            // The result reflects only the usuario delete, so it is true even when the user had no
            // assignments.
            if (st.executeUpdate() > 0) deleted = true;            
            st.close();
        } catch (SQLException sqle) {
            System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
        	st = null;
        	co = null;
		}
        return deleted;
    }

    /**
     * Returns {profile, name, company}; a user not found, a wrong password or any error leave the
     * array as {"-1", null, null}, so callers test slot 0 against "-1".
     */
    public String[] verificaUsuario(String cveUsuario, String contrasena) {
        String[] credenciales = new String[3];
        Connection co = null;
        credenciales[0] = new String("-1");

        try {
    		co = DBUtil.getDataSource().getConnection();
    		// Key and password are both matched in SQL, so a wrong password just yields no row.
    		PreparedStatement st = co.prepareStatement("select perfilUsuario, nombre, numEmpresa from usuario where cveUsuario = ? and contrasena = ?");
    		st.setString(1,cveUsuario);
    		st.setString(2,contrasena);
    		ResultSet rs = st.executeQuery();
        	if (rs.next()) {
        		// The profile is read as an int and turned back into text, so a NULL profile
        		// column comes out as "0".
        		credenciales[0] = String.valueOf(rs.getInt("perfilUsuario"));
        		credenciales[1] = rs.getString("nombre");
        		credenciales[2] = rs.getString("numEmpresa");
        	}
        	rs.close();
            st.close();
        } catch (SQLException ex) {
        	System.out.println("ex.getErrorCode() " + ex.getErrorCode());
        } catch (Exception ex) {
        	System.out.println("ISeguridadAdminDB"+ex);
        }finally {
        	DBUtil.closeConnection(co);
		}

        return credenciales;
    }
    
    /**
     * Checks a password given as a 32-character lowercase hex MD5 digest: the stored password is
     * fetched by key, hashed with hashMD5 and compared with the argument.
     */
    public String[] verificaUsuarioMD5(String cveUsuario, String contrasena) throws Exception {
        String[] credenciales = new String[3];
        Connection co = null;
        credenciales[0] = new String("-1");

        try {
    		co = DBUtil.getDataSource().getConnection();
    		PreparedStatement st = co.prepareStatement("select perfilUsuario, nombre, contrasena from usuario where cveUsuario = ?");
    		st.setString(1,cveUsuario);
    		ResultSet rs = st.executeQuery();
        	if (rs.next()) {
        		credenciales[0] = String.valueOf(rs.getInt("perfilUsuario"));
        		credenciales[1] = rs.getString("nombre");
        		credenciales[2] = rs.getString("contrasena");
        	}
        	rs.close();
            st.close();
            
            // Hashing runs only when a row was found; otherwise slot 0 is still the "-1" set
            // above.
            if(credenciales[0].compareTo("-1") != 0){
            	String contrasenaMD5 = hashMD5(credenciales[2]);
                
            	// compareTo is case-sensitive, so the argument must use lowercase hex digits as
            	// hashMD5 does; an uppercase digest is rejected.
            	if(contrasenaMD5.compareTo(contrasena) != 0){
            		credenciales[0] = "-1";
            	}
            }
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
		}
        return credenciales;
    }
        
    /**
     * True only when the company has a usoempresa row whose fechaMaximoUso is a later day than
     * today.
     */
    public boolean validaPeriodoCuentaEmpresa(String numEmpresa){
    	boolean result = false;
        Connection co = null;
    	StringBuilder sql = new StringBuilder();
    	// TO_DAYS gives whole day numbers, so the time of day is ignored: a limit dated tomorrow
    	// gives 1 > 0 and passes, a limit dated today gives 0 and fails, and a past date fails.
    	sql.append("select numEmpresa from usoempresa where (TO_DAYS(fechaMaximoUso) - TO_DAYS(NOW())) > 0");
    	sql.append(" and numEmpresa=?");
    	
    	try {
        	co = DBUtil.getDataSource().getConnection();
        	PreparedStatement st = co.prepareStatement(sql.toString());
        	st.setString(1, numEmpresa);
            ResultSet rs = st.executeQuery();
        	if (rs.next()) {
        		result = true;
        	}
        	rs.close();
            st.close();        	
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
		}
    	return result;
    }

    /**
     * Returns {key, name, profile, password, company, email} for a user in the given company, or
     * "-1" in slot 0 when no row matches; after an SQL error all six slots stay null.
     */
    public String[] obtenDatosUsuario(String cveUsuario, int numEmpresa) {
        StringBuilder sql = new StringBuilder();
        String resultado[] = new String[6]; 
        Connection co = null;
        
        sql.append("select * from usuario where ").append("cveUsuario =?");
        sql.append(" and numEmpresa = ").append(numEmpresa);
        
        try {
        	co = DBUtil.getDataSource().getConnection();
            PreparedStatement st = co.prepareStatement(sql.toString());
            st.setString(1, cveUsuario);
            ResultSet rs = st.executeQuery();
            if (rs.next()) {
            	resultado[0] = rs.getString("cveUsuario");
            	resultado[1] = rs.getString("nombre");
            	resultado[2] = Integer.toString(rs.getInt("perfilUsuario"));
            	resultado[3] = rs.getString("contrasena");
            	resultado[4] = rs.getString("numEmpresa");
            	resultado[5] = rs.getString("email");            	
            }
            else resultado[0] = new String("-1");
            rs.close();
            st.close();
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
		}
        return resultado;
    }

    /**
     * Returns the company name, "-1" when the company does not exist, or an empty string after an
     * SQL error.
     */
    public String obtenDatosEmpresa(int numEmpresa) {
    	StringBuilder sql = new StringBuilder();
    	String nombreEmpresa = new String();
        Connection co = null;
        
        sql.append("select nombre from empresa where ").append("numEmpresa =").append(numEmpresa);
        
        try {
        	co = DBUtil.getDataSource().getConnection();
        	Statement st = co.createStatement();
            ResultSet rs = st.executeQuery(sql.toString());
            if (rs.next()) nombreEmpresa = rs.getString("nombre");
            else nombreEmpresa = "-1";
            rs.close();
            st.close();
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
		}
        return nombreEmpresa;
    }
    
    /**
     * Returns {mail server, email, pwd, name} of the company, read by column position in select
     * order; "-1" in slot 0 means no such company, and after an SQL error all slots are null.
     */
    public String[] obtenEmailEmpresa(int numEmpresa) {
    	StringBuilder sql = new StringBuilder();
    	String result[] = new String[4];
        Connection co = null;
        
        sql.append("select servidorEmail, email, pwd, nombre from empresa where ").append("numEmpresa =").append(numEmpresa);
        
        try {
        	co = DBUtil.getDataSource().getConnection();
        	Statement st = co.createStatement();
            ResultSet rs = st.executeQuery(sql.toString());
            if (rs.next()){
            	result[0] = rs.getString(1);
            	result[1] = rs.getString(2);
            	result[2] = rs.getString(3);
            	result[3] = rs.getString(4);            	
            }
            else
            	result[0] = "-1";        	
            
            rs.close();
            st.close();
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
		}
        return result;
    }


    /**
     * Updates a user matched by key alone; numEmpresa is also overwritten, so this call can move
     * the user to another company.
     */
    public boolean modificaUsuario(String cveUsuario, int numEmpresa, String nombre, String perfilUsuario, String contrasena, String email) {
    	
        StringBuilder sql = new StringBuilder();
        Connection co = null;
        boolean modified = false;

        sql.append("update usuario set ").append("nombre= ?, ");
        sql.append("numEmpresa = ").append(numEmpresa).append(", ");
        sql.append("perfilUsuario = ?, ");
        sql.append("contrasena =?, ");
        sql.append("email = ? ");
        // Parameter 5 is the key in the where clause; the set parameters take 1 to 4 in the order
        // they appear in the text.
        sql.append("where cveUsuario = ?");

        try {
        	co = DBUtil.getDataSource().getConnection();
        	PreparedStatement st = co.prepareStatement(sql.toString());
        	st.setString(1, nombre);
        	st.setString(2, perfilUsuario);
        	st.setString(3, contrasena);
        	st.setString(4, email);
        	st.setString(5, cveUsuario);
            if (st.executeUpdate() > 0) modified = true;
            st.close();
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
		}
        return modified;
    }

    /**
     * Lists every user of a company, sorted by profile and then by name, as rows {key, name,
     * profile, password, company, email}; no users or an SQL error give an empty array.
     */
    public String[][] listaUsuario(int numEmpresa) {
    	StringBuilder sql = new StringBuilder();
        Connection co = null;
    	Vector vUsuarios = new Vector();
        
    	sql.append("select * from usuario where").append(" numEmpresa =").append(numEmpresa);
        sql.append(" order by perfilUsuario, nombre");
        try {
        	co = DBUtil.getDataSource().getConnection();
        	Statement st = co.createStatement();
            ResultSet rs = st.executeQuery(sql.toString());

            while (rs.next()) {
            	String v[] = new String[6];
                v[0] = rs.getString("cveUsuario");
                v[1] = rs.getString("nombre");
                v[2] = rs.getString("perfilUsuario");
                v[3] = rs.getString("contrasena");
            	v[4] = rs.getString("numEmpresa");
            	v[5] = rs.getString("email");                
                vUsuarios.addElement(v);
            }

            rs.close();
            st.close();
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
		}
        // Vector.toArray fills the given array when its length equals the element count, replacing
        // each preset inner array with a stored row, so the returned rows are exactly the arrays
        // built in the loop.
        return (String[][]) vUsuarios.toArray(new String[vUsuarios.size()][6]);
    }
    
    /**
     * Same rows as the one-argument listaUsuario, limited to one profile and sorted by name only.
     */
    public String[][] listaUsuario(int numEmpresa, int perfilUsuario) {
    	StringBuilder sql = new StringBuilder();
        Connection co = null;
    	Vector vUsuarios = new Vector();
        
    	sql.append("select * from usuario where").append(" numEmpresa =").append(numEmpresa);
        sql.append(" and perfilUsuario =").append(perfilUsuario);
        sql.append(" order by nombre");
        try {
        	co = DBUtil.getDataSource().getConnection();
        	Statement st = co.createStatement();
            ResultSet rs = st.executeQuery(sql.toString());

            while (rs.next()) {
            	String v[] = new String[6];
                v[0] = rs.getString("cveUsuario");
                v[1] = rs.getString("nombre");
                v[2] = rs.getString("perfilUsuario");
                v[3] = rs.getString("contrasena");
            	v[4] = rs.getString("numEmpresa");
            	v[5] = rs.getString("email");                
                vUsuarios.addElement(v);
            }

            rs.close();
            st.close();
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
		}
        return (String[][]) vUsuarios.toArray(new String[vUsuarios.size()][6]);
    }

    /**
     * Lists the applicants assigned to a user across all vacancies, sorted by first surname; each
     * row has nine slots, the last being tieneArchivos.
     */
    public String[][] listaCandidatosUsuario(String cveUsuario) {
    	 StringBuilder sql = new StringBuilder();
         Connection co = null;
    	Vector vCandidatos = new Vector();
        
    	sql.append("select a.cveAplicante, a.apellido1, a.apellido2, a.nombre, a.ciudad, a.email, puesto, sexo, tieneArchivos");
    	sql.append(" from aplicante a, usuarioaplicante ua where");
        sql.append(" a.cveAplicante = ua.cveAplicante and");
        sql.append(" ua.cveUsuario = ? order by a.apellido1");
        try {
        	co = DBUtil.getDataSource().getConnection();
            PreparedStatement st = co.prepareStatement(sql.toString());
            st.setString(1, cveUsuario);
            ResultSet rs = st.executeQuery();

            while (rs.next()) {
            	String v[] = new String[9];
            	v[0] = rs.getString(1);
                v[1] = rs.getString(2);
                v[2] = rs.getString(3);
                v[3] = rs.getString(4);
                v[4] = rs.getString(5);
                v[5] = rs.getString(6);
                v[6] = rs.getString(7);
                v[7] = rs.getString(8);
                v[8] = rs.getString(9);
                vCandidatos.addElement(v);
            }
            rs.close();
            st.close();
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
		}
        // The row arrays stored in the Vector replace the template's inner arrays, so each
        // returned row keeps its nine slots.
        return (String[][]) vCandidatos.toArray(new String[vCandidatos.size()][8]);
    }

	/**
	 * Lists the applicants assigned to a user for one vacancy, with eight slots per row (no
	 * tieneArchivos column).
	 */
	public String[][] listaCandidatosUsuario(String cveUsuario, String numVacante) {
    	StringBuilder sql = new StringBuilder(150);
        Connection co = null;
    	Vector vCandidatos = new Vector();
        
    	sql.append("select a.cveAplicante, a.apellido1, a.apellido2, a.nombre, a.ciudad, a.email, puesto, sexo");
    	sql.append(" from aplicante a, usuarioaplicante ua where");
        sql.append(" a.cveAplicante = ua.cveAplicante and");
        sql.append(" ua.cveUsuario = ? and");
        sql.append(" ua.numVacante = ? order by a.apellido1");
        
        PreparedStatement st = null;
        try {
        	co = DBUtil.getDataSource().getConnection();
        	st = co.prepareStatement(sql.toString());
        	st.setString(1, cveUsuario);
        	st.setString(2, numVacante);
            ResultSet rs = st.executeQuery();

            while (rs.next()) {
            	String v[] = new String[8];
            	v[0] = rs.getString(1);
                v[1] = rs.getString(2);
                v[2] = rs.getString(3);
                v[3] = rs.getString(4);
                v[4] = rs.getString(5);
                v[5] = rs.getString(6);
                v[6] = rs.getString(7);
                v[7] = rs.getString(8);
                vCandidatos.addElement(v);
            }

            rs.close();
            st.close();
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
        	st = null;
        	co = null;
		}
        return (String[][]) vCandidatos.toArray(new String[vCandidatos.size()][8]);
	}

	/**
	 * Lists the vacancies where the user has any assigned applicant, newest fecha first, as
	 * {numVacante, cdPlaza, fecha, job name, oferta}.
	 */
	public String[][] listaVacantesUsuario(String cveUsuario) {
    	StringBuilder sql = new StringBuilder();
        Connection co = null;
    	Vector vVacantes = new Vector();
  
    	// distinct is needed because usuarioaplicante holds one row per applicant; a vacancy with
    	// three assigned applicants would otherwise come back three times.
    	sql.append("select distinct v.numVacante, v.cdPlaza, v.fecha, p.nombre, v.oferta");
    	sql.append(" from vacantes v, usuarioaplicante ua, puesto p where");
    	sql.append(" v.numPuesto = p.numPuesto and");
        sql.append(" ua.numVacante = v.numVacante and");
        sql.append(" ua.cveUsuario = ? order by v.fecha DESC");
        
        try {
        	co = DBUtil.getDataSource().getConnection();
            PreparedStatement st = co.prepareStatement(sql.toString());
            st.setString(1, cveUsuario);
            ResultSet rs = st.executeQuery();

            while (rs.next()) {
            	String v[] = new String[5];
            	v[0] = rs.getString(1);
                v[1] = rs.getString(2);
                v[2] = rs.getString(3);
                v[3] = rs.getString(4);
                v[4] = rs.getString(5);
                vVacantes.addElement(v);
            }

            rs.close();
            st.close();
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
        	co = null;
		}
        // Each returned row is the five-slot array built in the loop; the template's inner size
        // does not change it.
        return (String[][]) vVacantes.toArray(new String[vVacantes.size()][8]);
    } 

    /**
     * Inserts a company with only a name and returns its generated number, or -1 when the insert
     * or the id lookup fails.
     */
    public int agregaEmpresa(String nombreEmpresa) {
        StringBuilder sql = new StringBuilder();
        Connection co = null;
        boolean inserted = false;
        int numEmpresa = -1;

        // NULL in the key column lets the database generate the number, which is read back below.
        sql.append("insert into empresa (numEmpresa, nombre) values (NULL, ?)");

        try {
        	co = DBUtil.getDataSource().getConnection();
        	PreparedStatement st = co.prepareStatement(sql.toString());
        	st.setString(1, nombreEmpresa);
            
        	if (st.executeUpdate() > 0){ 
        		inserted = true;
            }

            if(inserted) {
            	StringBuilder maxIdSql = new StringBuilder();
				// LAST_INSERT_ID() is kept per connection, so this query must run on the same
				// connection as the insert to return that insert's key.
				maxIdSql.append("select LAST_INSERT_ID()");
 
				Statement stId = co.createStatement();

				ResultSet rs = stId.executeQuery(maxIdSql.toString());
				if (rs.next()) {
					numEmpresa = rs.getInt(1);
				}
				stId.close();
            }
            st.close();
            
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
		}
        return numEmpresa;
    }

    /**
     * Deletes a company by number; returns false when no row had that number or on error.
     */
    public boolean eliminaEmpresa(int numEmpresa) {
    	
        StringBuilder sql = new StringBuilder();
        Connection co = null;
        boolean deleted = false;

        sql.append("delete from empresa where ").append("numEmpresa  =").append(numEmpresa);

        try {
        	co = DBUtil.getDataSource().getConnection();
        	Statement st = co.createStatement();
            if (st.executeUpdate(sql.toString()) > 0)deleted = true;
            st.close();
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
		}
        return deleted;
    }

    /**
     * Renames a company; false when the number matches no row.
     */
    public boolean modificaEmpresa(int numEmpresa, String nombreEmpresa) {
    	
        StringBuilder sql = new StringBuilder();
        Connection co = null;
        boolean modificated = false;

        sql.append("update empresa set ").append("nombre= ? ");
        sql.append("where numEmpresa = ").append(numEmpresa);

        try {
        	co = DBUtil.getDataSource().getConnection();
        	PreparedStatement st = co.prepareStatement(sql.toString());
        	st.setString(1, nombreEmpresa);
            if (st.executeUpdate() > 0)modificated = true;
            st.close();
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
		}
        return modificated;
    }
    
    /**
     * Sets the usage limit date that validaPeriodoCuentaEmpresa checks; the date is bound as a
     * string, so its format must be one the database accepts for fechaMaximoUso. Only an existing
     * usoempresa row is updated; a company without one gets false.
     */
    public boolean modificaUsoEmpresa(int numEmpresa, String fechaMaximoUso) {
        StringBuilder sql = new StringBuilder();
        Connection co = null;
        boolean modificated = false;

        sql.append("update usoempresa set ").append("fechaMaximoUso= ? ");
        sql.append("where numEmpresa = ").append(numEmpresa);

        try {
        	co = DBUtil.getDataSource().getConnection();
        	PreparedStatement st = co.prepareStatement(sql.toString());
        	st.setString(1, fechaMaximoUso);
            if (st.executeUpdate() > 0)modificated = true;
            st.close();
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
		}
        return modificated;
    }

	/**
	 * Assigns each listed applicant to the user for one vacancy; returns true once the loop
	 * finishes, even when some rows were skipped as duplicates.
	 */
	public boolean agregaUsuarioAplicantes(String cveUsuario, String[] cveAplicante, String numVacante) {
        Connection co = null;
        boolean inserted = false;
        
        // insert IGNORE makes MySQL skip a row whose key already exists instead of failing, so
        // assigning the same applicant twice is harmless.
        String insertSql = new String("insert IGNORE into usuarioaplicante (cveUsuario, cveAplicante, numVacante) values (?,?,?)");
        try {
        	co = DBUtil.getDataSource().getConnection();
			PreparedStatement st = co.prepareStatement(insertSql);
        	st.setString(1, cveUsuario);
        	// Parameters 1 and 3 are set once before the loop; a prepared statement keeps its
        	// parameters between executions, so each pass changes only parameter 2. A non-numeric
        	// numVacante throws NumberFormatException, caught below, and returns false before any
        	// insert.
        	st.setInt(3, Integer.parseInt(numVacante));			 // num vacante
			// An empty array inserts nothing and still returns true; rows inserted before a
			// failing pass are not removed by this method.
			for(int i=0;i<cveAplicante.length;i++){
				st.setString(2, cveAplicante[i]);				//cveAplicante
				st.executeUpdate();
			}
            st.close();
            inserted = true;
		} catch (Exception e) {
			System.out.println("ISeguridadAdminDB"+e);
		}finally {
        	DBUtil.closeConnection(co);
		}
        return inserted;
        
    }

	/**
	 * Removes the user's assignment of each listed applicant, in every vacancy; keys are parsed as
	 * int, so a non-numeric key stops the loop and returns false, leaving earlier deletions in
	 * place.
	 */
	public boolean eliminaAsignacion(String cveUsuario,	String[] cveAplicantes) {
		Connection co = null;
        boolean deleted = false;
        
        String deleteSql = "delete from usuarioaplicante where cveUsuario=? and cveAplicante=?";
        try {
        	co = DBUtil.getDataSource().getConnection();
			PreparedStatement st = co.prepareStatement(deleteSql);
        	st.setString(1, cveUsuario);
			for(int i=0;i<cveAplicantes.length;i++){
				st.setInt(2, Integer.parseInt(cveAplicantes[i]));	
				st.executeUpdate();
			}
            st.close();
            deleted = true;
		} catch (SQLException e) {
			System.out.println("ISeguridadAdminDB"+e);
		} catch (Exception e) {
			System.out.println("ISeguridadAdminDB"+e);
		}finally{
			DBUtil.closeConnection(co);
		}
        return deleted;
	}

	/**
	 * Adds a comment on an applicant, stamped with the database's current time; true when a row
	 * was inserted.
	 */
	public boolean agregaComentariosUsuario(String cveAplicante, String comentario, String contacto, String fProxContacto, String tipo) {
		
        StringBuilder sql = new StringBuilder();
        Connection co = null; 
        boolean inserted = false;

        // The first value is null for the table's first column and the time goes last, so the
        // values follow the table's column order, the same order listaComentariosUsuario reads
        // back.
        sql.append("insert into comentarios_usuario values (null, ").append("?, ");
        sql.append("?, ");
        sql.append("?, ");
        sql.append("?, ");
        sql.append("?, ");
        sql.append("CURRENT_TIMESTAMP)");
        
        try {
        	co = DBUtil.getDataSource().getConnection();
        	PreparedStatement st = co.prepareStatement(sql.toString());
        	st.setString(1, cveAplicante);
        	st.setString(2, comentario);
        	st.setString(3, contacto);
        	st.setString(4, fProxContacto);
        	st.setString(5, tipo);
            if (st.executeUpdate() > 0) inserted = true;
            st.close();
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
		}
        return inserted;
    }

	/**
	 * Returns every comment on an applicant, newest first by fechaHora, each as the table's seven
	 * columns read by position.
	 */
	public String[][] listaComentariosUsuario(String cveAplicante) {

    	StringBuilder sql = new StringBuilder();
        Connection co = null;
    	Vector vComentarios = new Vector();
        
    	sql.append("select * from comentarios_usuario where cveAplicante=?");
        sql.append(" order by fechaHora DESC");
        
        try {
        	co = DBUtil.getDataSource().getConnection();
        	PreparedStatement st = co.prepareStatement(sql.toString());
        	st.setString(1, cveAplicante);
            ResultSet rs = st.executeQuery();

            while (rs.next()) {
            	String v[] = new String[7];
            	v[0] = rs.getString(1);
                v[1] = rs.getString(2);
                v[2] = rs.getString(3);
                v[3] = rs.getString(4);
                v[4] = rs.getString(5);
                v[5] = rs.getString(6);
                v[6] = rs.getString(7);
                vComentarios.addElement(v);
            }

            rs.close();
            st.close();
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
        	DBUtil.closeConnection(co);
		}
        return (String[][]) vComentarios.toArray(new String[vComentarios.size()][7]);
	}

	/**
	 * Replaces the user's whole attribute set: all existing rows are deleted and the given ids
	 * inserted inside one transaction, so either the new set is stored entirely or, after a
	 * rollback, the old set remains.
	 */
	public boolean agregaExternoAtributos(String cveUsuario, String[] idAtributos) {

        Connection co = null;
        boolean inserted = false;    
        String deleteSql = new String("delete from externo_atributos where cveUsuario = ?");     
        String insertSql = new String("insert into externo_atributos (cveUsuario, ID_atributo) values (?,?)");
        try {
        	//eliminar registros
        	co = DBUtil.getDataSource().getConnection();
        	// Turning off auto-commit groups the delete and all inserts so that commit or rollback
        	// applies to them together.
        	co.setAutoCommit(false);
        	PreparedStatement st = co.prepareStatement(deleteSql);
        	st.setString(1, cveUsuario);
        	st.executeUpdate();
        	st.close();
       
        	st = co.prepareStatement(insertSql);
        	st.setString(1, cveUsuario);
			// An empty array leaves the user with no attributes; an id that violates a constraint
			// fails the insert and rolls back the delete too.
			for(int i=0;i<idAtributos.length;i++){
				st.setString(2, idAtributos[i]);
				st.executeUpdate();
			}
            st.close();
            // Only after commit is true returned; any exception reaches the catch, which rolls
            // back when a connection was obtained.
            co.commit();
            inserted = true;
		} catch (Exception e) {
			System.out.println("ISeguridadAdminDB"+e);
			try {
				if (co != null) co.rollback();
			} catch (SQLException sqle) {
				System.out.println("ISeguridadAdminDB"+sqle);
			}
		}finally {
        	DBUtil.closeConnection(co);
		}
        return inserted;
	}

	/**
	 * Returns the user's attribute ids sorted by ID_atributo, as written by
	 * agregaExternoAtributos; no rows or an error give an empty array.
	 */
	public String[] listaExternoAtributos(String cveUsuario) {
    	StringBuilder sql = new StringBuilder();
        Connection co = null;
    	Vector vIDatributos = new Vector();
        
    	sql.append("select ID_atributo from externo_atributos where cveUsuario=?");
        sql.append(" order by ID_atributo");
        
        try {
        	co = DBUtil.getDataSource().getConnection();
        	PreparedStatement st = co.prepareStatement(sql.toString());
        	st.setString(1, cveUsuario);
            ResultSet rs = st.executeQuery();

            while (rs.next()) vIDatributos.addElement(rs.getString(1));
            
            rs.close();
            st.close();
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
    		DBUtil.closeConnection(co);
		}
        return (String[]) vIDatributos.toArray(new String[vIDatributos.size()]);
	}
	
	/**
	 * Finds the users owning at least one vacancy that received an application today, as {key,
	 * email, name}; DISTINCT keeps one row per user however many applications arrived.
	 */
	public String[][] obtenUsuariosConActividad() {
        Connection co = null;
    	Vector vUsuariosConActividad = new Vector();
    	
    	StringBuilder sql = new StringBuilder();
    	sql.append("select DISTINCT v.cveUsuario, u.email, u.nombre from aplicantevacantes av, vacantes v, usuario u where");
    	// Formatting fechaHora as year-month-day drops the time, so any application timestamped
    	// today equals CURRENT_DATE.
    	sql.append(" DATE_FORMAT(av.fechaHora, '%Y-%m-%d') = CURRENT_DATE and");
    	sql.append(" av.numVacante = v.numVacante and");
    	sql.append(" v.cveUsuario = u.cveUsuario");
    	
    	try {
        	co = DBUtil.getDataSource().getConnection();
    		Statement st = co.createStatement();
            ResultSet rs = st.executeQuery(sql.toString());

            while (rs.next()) {
            	String v[] = new String[3];
                v[0] = rs.getString(1);
                v[1] = rs.getString(2);
                v[2] = rs.getString(3);
                vUsuariosConActividad.addElement(v);
            }
            
            rs.close();
            st.close();
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
    		DBUtil.closeConnection(co);
		}

    	return (String[][])vUsuariosConActividad.toArray(new String[vUsuariosConActividad.size()][3]);
    }
	    
    /**
     * Counts today's applications per vacancy owned by the user, as {numVacante, job name,
     * cdPlaza, count}; for example three applications to vacancy 12 today give {"12", job, plaza,
     * "3"}. Vacancies with no application today do not appear.
     */
    public String[][] obtenActividadXusuario(String cveUsuario) {
    	
        Connection co = null;
    	Vector vActividadXusuario = new Vector();
    	StringBuilder sql = new StringBuilder();
    	sql.append("select a.numVacante, p.nombre, v.cdPlaza, count(1) from aplicantevacantes a, vacantes v, puesto p where v.cveUsuario=?");
    	sql.append(" and DATE_FORMAT(a.fechaHora, '%Y-%m-%d') = CURRENT_DATE and");
    	sql.append(" a.numVacante=v.numVacante and");
    	sql.append(" v.numPuesto=p.numPuesto group by a.numVacante");
    	
    	try {
        	co = DBUtil.getDataSource().getConnection();
    		PreparedStatement st = co.prepareStatement(sql.toString());
    		st.setString(1, cveUsuario);
            ResultSet rs = st.executeQuery();

            while (rs.next()) {
            	String v[] = new String[4];
                v[0] = rs.getString(1);
                v[1] = rs.getString(2);
                v[2] = rs.getString(3);
                v[3] = rs.getString(4);
                vActividadXusuario.addElement(v);
            }
            
            rs.close();
            st.close();
        } catch (SQLException sqle) {
        	System.out.println("ISeguridadAdminDB"+sqle);
        }finally {
    		DBUtil.closeConnection(co);
		}
        return (String[][])vActividadXusuario.toArray(new String[vActividadXusuario.size()][4]);
    }
    
    /**
     * Returns the MD5 digest of the string as 32 lowercase hex characters, or null when the MD5
     * algorithm is not available; the string is encoded with the platform default charset before
     * hashing.
     */
    public String hashMD5(String cadena) {
		try {
			 
	        //Instanciamos nuestro Objeto MessageDigest especificando MD5
	        MessageDigest md = MessageDigest.getInstance("MD5");
	 
	        //Requerimos que realice el procesamiento de los datos proporcionados
	        byte[] responseMD5 = md.digest(cadena.getBytes());
	 
	        //Pasamos a hexadecimal el hash de 16 bytes (128 bits); cada byte ocupa dos caracteres
	        StringBuilder sb = new StringBuilder(2*responseMD5.length);
	 
	        //Iteramos sobre el arreglo de bytes que nos devilvio convirtiendo cada uno a su hexadecimal
	        for(int i=0; i<responseMD5.length; i++){
	               // The low four bits of the byte index the second hex digit.
	               int cLow = responseMD5[i]&0xf;
	               // Masking with 0xf0 before the shift keeps only the high four bits, so a
	               // negative byte is not sign-extended; for byte 0xAB (-85), 0xA0 >> 4 gives 10,
	               // 'a', and the low bits give 11, 'b', producing "ab".
	               int cHigh = (responseMD5[i]&0xf0) >> 4;
	               sb.append(HEXADECIMAL[cHigh]);
	               sb.append(HEXADECIMAL[cLow]);
	        }
	        //Convertimos a String el Hex
	        return sb.toString();
	    }
		catch (NoSuchAlgorithmException e){
			return null;
		}
	}

}
