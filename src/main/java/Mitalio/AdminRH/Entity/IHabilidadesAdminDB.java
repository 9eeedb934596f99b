package Mitalio.AdminRH.Entity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.DBUtil;

/**
 * Database access for applicant abilities, calculated test scales and reports.
 */
public class IHabilidadesAdminDB {
    /**
     * Shared by every instance; most SQL and parsing failures below are caught and written here
     * (others go to standard output), so callers learn of them only through a false, empty or
     * partly filled result.
     */
    private static final Logger log = LoggerFactory.getLogger(IHabilidadesAdminDB.class);
    
    /**
     * Standard reports for Cleaver personality test.
     *
     *  @param resultados Double vector results 
     *  @param cveAplicante applicant key
     *  @return report keys, terminated by "-1"
     */
    public String[] calculaReporteCleaver(Double resultados[][], String cveAplicante) {
        // Next free row of priori; after the pair loop it equals 12, one row for each ordered pair
        // of two different scales out of four.
        int posi = 0;
        int i = 0, j = 0;
        // Number of scales ranked in each of the three single-group passes; the bubble sorts
        // compare positions 0 to max-2 with their right neighbour.
        int temp1, temp2, temp3, max = 4;
        String cad1 = new String(), cad2 = new String(), total;
        // Only rows 0–11 are filled and sorted; each holds the first scale (1–4), the second scale
        // and the first scale's percentile minus the second's. Rows 12–24 stay zero and are never
        // read.
        int priori[][] = new int[25][3];
        int Fav[][] = new int[4][2];
        int Med[][] = new int[4][2];
        int Desfav[][] = new int[4][2];
        
        // Room for every key plus the "-1" end marker: at most one "CB", five pair keys and three
        // groups of one header and four letter keys, plus the marker, which is 22 of the 25 slots.
        String reportesCleaver[] = new String[25];
        
        // With a null input nothing is computed and the returned array holds only nulls with no
        // "-1" marker. Otherwise at least 12 rows are needed (fewer throw an index exception):
        // rows 0–3, 4–7 and 8–11 are read as the four scales of three groups, matching the
        // numSerie, numEscala order that leeEscalaCalculada returns for exam 3.
        if (resultados != null){
         for(i=0; i<4; i++)
          for(j=0; j<4; j++){
            if (j != i){
              priori[posi][0] = i+1;// D=1 I=2 S=3 C=4
              priori[posi][1] = j+1;
              priori[posi][2] = resultados[i][3].intValue() - resultados[j][3].intValue();
              posi++;
            }
          }
        boolean ban = false;
        temp1 = 0;
        temp2 = 0;
        temp3 = 0;
        // Bubble sort of the 12 pair rows into ascending difference, repeating passes until one
        // makes no swap. Because each pair contributes one value of at least zero, positions 6–11
        // are never negative, so each of the five largest read next names the higher-scoring scale
        // first.
        while (ban == false){
          ban = true;
          for (i=0; i<11; i++){
            if (priori[i][2] > priori[i+1][2]){
              temp1 = priori[i][0];
              temp2 = priori[i][1];
              temp3 = priori[i][2];
              priori[i][0] = priori[i+1][0];
              priori[i][1] = priori[i+1][1];
              priori[i][2] = priori[i+1][2];
              priori[i+1][0] = temp1;
              priori[i+1][1] = temp2;
              priori[i+1][2] = temp3;
              ban = false;
            }
          }
        }
        
        
        //Reporte Cleaver Default        
        int k=0;
        // "CB" always opens the list when input is present, so the fixed key gets orden 0 when
        // stored.
        reportesCleaver[k] = new String("CB");
        k++;
        // Takes the five largest differences, from the top of the sorted rows down to position 7;
        // the sixth-largest difference at position 6 is left out.
        for (j=11; j > 6; j--){
          switch (priori[j][0]){
        	  case 1: cad1 = "D";
        	          break;         	         
        	  case 2: cad1 = "I";
        	          break;
        	  case 3: cad1 = "S";
        	          break;
        	  case 4: cad1 = "C";
        	          break;
          }
          switch (priori[j][1]){
        	  case 1: cad2 = "D";
        	          break;
        	  case 2: cad2 = "I";
        	          break;
        	  case 3: cad2 = "S";
        	          break;
        	  case 4: cad2 = "C";
        	          break;
          }
          if (priori[j][2] == 0){
        	  // A tie produces a key only for the pair of scales 1 and 4: "D=CA" when scale 1's
        	  // percentile is above 50 and "D=CB" otherwise, e.g. both at 55 give "D=CA" and both
        	  // at 50 give "D=CB". Ties in any pair involving scale 2 or 3 add nothing, so fewer
        	  // than five pair keys may be written.
        	  if ((priori[j][0] != 2) && (priori[j][0] != 3) && (priori[j][1] != 2) && (priori[j][1] != 3)){
             if (resultados[0][3].intValue() > 50){
               reportesCleaver[k] = new String("D=CA");
               k++;
             }else{
               reportesCleaver[k] = new String("D=CB");
               k++;
             }
        	  }
          }
          else{
              // A non-zero difference becomes "higher/lower", e.g. D at 70 and S at 40 give
              // difference 30 for pair (1,3) and the key "D/S".
              total = cad1 + "/" + cad2;
              reportesCleaver[k] = new String(total); 
              k++;
          }
        }
        
        
        
        // Set once the "CP" header is written, so the header appears a single time and only before
        // the first flagged scale of this group; it is absent when no scale is flagged.
        boolean banva = false;
        //creando vector normales primera parte
        for(i=0; i<4; i++){
          // Each entry pairs the scale index 0–3 with its percentile from rows 0–3, so the index
          // survives the sort and can still be turned into a letter.
          Fav[i][0] = i;
          Fav[i][1] = resultados[i][3].intValue();
        }
        ban = false;
        temp3 = 0;
        // Same ascending bubble sort as above on four entries, leaving the highest percentile at
        // position 3 and the lowest at position 0.
        while (ban == false){
          ban = true;
          for (i=0; i<max-1; i++){
            if (Fav[i][1] > Fav[i+1][1]){
              temp1 = Fav[i][0];
              temp2 = Fav[i][1];
              Fav[i][0] = Fav[i+1][0];
              Fav[i][1] = Fav[i+1][1];
              Fav[i+1][0] = temp1;
              Fav[i+1][1] = temp2;
              
              ban = false;
            }
          }
        }
        for (i=max-1; i > -1; i--){
          if (i>1){
          // Flags a scale only when strictly outside 40–60, so 40 and 60 themselves never produce
          // a key.
          if ((Fav[i][1] > 60) || (Fav[i][1] < 40)){
              if (!banva){
                  reportesCleaver[k] = "CP";
                  k++;
                  banva = true;
              }
              switch (Fav[i][0]){
              	case 0: cad2 = "D";
              	        break;
              	case 1: cad2 = "I";
              	        break;
              	case 2: cad2 = "S";
              	        break;
              	case 3: cad2 = "C";
              	        break;
              }
             // Keys of this first group carry no prefix, unlike the "CM" and "PL" groups below.
             reportesCleaver[k] = cad2 + "+";
             k++;
          }
          }
          else{
              if ((Fav[i][1] > 60) || (Fav[i][1] < 40)){
                  if (!banva){
                      reportesCleaver[k] = "CP";
                      k++;
                      banva = true;
                  }
                  switch (Fav[i][0]){
                  	case 0: cad2 = "D";
                  	        break;
                  	case 1: cad2 = "I";
                  	        break;
                  	case 2: cad2 = "S";
                  	        break;
                  	case 3: cad2 = "C";
                  	        break;
                  }
                 reportesCleaver[k] = cad2 + "-";
                 k++;
              }
          }
        }
        
        
        
        // Header flag for the second group, with the same one-time "CM" rule as banva.
        boolean banva2 = false;
        //creando vector complementarios
        for(i=0; i<4; i++){
          Med[i][0] = i;
          // Rows 4–7 form the second group; with exam 3 data these are the series 2 rows, the
          // template 1 counts, because leeEscalaCalculada sorts by numSerie.
          Med[i][1] = resultados[i+4][3].intValue();
        }
        ban = false;
        temp3 = 0;
        // Ascending sort of the second group, identical to the first.
        while (ban == false){
          ban = true;
          for (i=0; i<max-1; i++){
            if (Med[i][1] > Med[i+1][1]){
              temp1 = Med[i][0];
              temp2 = Med[i][1];
              Med[i][0] = Med[i+1][0];
              Med[i][1] = Med[i+1][1];
              Med[i+1][0] = temp1;
              Med[i+1][1] = temp2;
              ban = false;
            }
          }
        }
        // Same rank-based "+"/"-" rule and 40–60 band as the first group.
        for (i=max-1; i > -1; i--){
          if (i>1){
          if ((Med[i][1] > 60) || (Med[i][1] < 40)){
              if (!banva2){
                  reportesCleaver[k] = "CM";
                  k++;
                  banva2 = true;
              }
              switch (Med[i][0]){
              	case 0: cad2 = "D";
              	        break;
              	case 1: cad2 = "I";
              	        break;
              	case 2: cad2 = "S";
              	        break;
              	case 3: cad2 = "C";
              	        break;
              }
             reportesCleaver[k] = "CM" + cad2 + "+";
             k++;          
          }
          }else{
              if ((Med[i][1] > 60) || (Med[i][1] < 40)){
                  if (!banva2){
                      reportesCleaver[k] = "CM";
                      k++;
                      banva2 = true;
                  }
                  switch (Med[i][0]){
                  	case 0: cad2 = "D";
                  	        break;
                  	case 1: cad2 = "I";
                  	        break;
                  	case 2: cad2 = "S";
                  	        break;
                  	case 3: cad2 = "C";
                  	        break;
                  }
                 reportesCleaver[k] = "CM" + cad2 + "-";
                 k++;          
              }
          }
        }
        
        
        
        // Header flag for the third group ("PL").
        boolean banva3 = false;
        //creando vector desfavorables
        for(i=0; i<4; i++){
          Desfav[i][0] = i;
          // Rows 8–11 form the third group; for exam 3 these are the series 3 rows holding the
          // template 2 counts.
          Desfav[i][1] = resultados[i+8][3].intValue();
          
        }
        ban = false;
        temp3 = 0;
        while (ban == false){
          ban = true;
          for (i=0; i<max-1; i++){
            if (Desfav[i][1] > Desfav[i+1][1]){
              temp1 = Desfav[i][0];
              temp2 = Desfav[i][1];
              Desfav[i][0] = Desfav[i+1][0];
              Desfav[i][1] = Desfav[i+1][1];
              Desfav[i+1][0] = temp1;
              Desfav[i+1][1] = temp2;
              ban = false;
            }
          }
        }
        // Third group ranked and flagged exactly like the first two, producing keys such as
        // "PLC-".
        for (i=max-1; i > -1; i--){
          if (i>1){
          if ((Desfav[i][1] > 60) || (Desfav[i][1] < 40)){
              if (!banva3){
                  reportesCleaver[k] = "PL";
                  k++;
                  banva3 = true;
              }
              switch (Desfav[i][0]){
              	case 0: cad2 = "D";
              	        break;
              	case 1: cad2 = "I";
              	        break;
              	case 2: cad2 = "S";
              	        break;
              	case 3: cad2 = "C";
              	        break;
              }
             reportesCleaver[k] = "PL" + cad2 + "+";
             k++;
          }
          }else{
              if ((Desfav[i][1] > 60) || (Desfav[i][1] < 40)){
                  if (!banva3){
                      reportesCleaver[k] = "PL";
                      k++;
                      banva3 = true;
                  }
                  switch (Desfav[i][0]){
                  	case 0: cad2 = "D";
                  	        break;
                  	case 1: cad2 = "I";
                  	        break;
                  	case 2: cad2 = "S";
                  	        break;
                  	case 3: cad2 = "C";
                  	        break;
                  }
                 reportesCleaver[k] = "PL" + cad2 + "-";
                 k++;
              }
          }
        }
        // End marker placed right after the last key; almacenaClavesReporte stops at it and does
        // not store it.
        reportesCleaver[k] = new String("-1");
        }
        
        resultados = null;
        priori = null;
        Fav = null;
        Med = null;
        Desfav = null;
        return reportesCleaver;
    }
    
    
    /**
     * Saves report keys to the database.
     *
     * @param conn database connection 
     * @param cveAplicante applicant key
     * @param numBateria set or section number
     * @param reportesCleaver report keys, terminated by "-1"
     * @param paraReporte report flag
     */
    public void almacenaClavesReporte(Connection conn, String cveAplicante, int numBateria, String reportesCleaver[], int paraReporte){
        // j is both the read position in the array and the orden value stored with each key.
        int j=0;
        PreparedStatement insertStmt;
        try {            
            // One prepared statement serves every key: applicant, exam and paraReporte are bound
            // once before the loop because they are the same for all rows, and only the key and
            // its position are rebound per row.
            insertStmt = conn.prepareStatement("insert into clavesrepaplicante (cveAplicante, numExamen, cveReporte, orden, paraReporte) values (?,?,?,?,?)");
            insertStmt.setString(1, cveAplicante);            
            insertStmt.setInt(2, numBateria);
            insertStmt.setInt(5, paraReporte);

            // Relies on the "-1" marker: an array without it runs past its end, and a null entry
            // before the marker throws NullPointerException; both land in the generic catch. Rows
            // already inserted stay as the connection's commit mode leaves them; nothing is rolled
            // back here.
            while(!reportesCleaver[j].equals("-1")){
            insertStmt.setString(3, reportesCleaver[j]);
            // orden is the zero-based array position, e.g. "CB" from calculaReporteCleaver gets 0;
            // obtenClavesReporte sorts by this column to rebuild the order.
            insertStmt.setInt(4,j);	
            insertStmt.executeUpdate();
            j++;
            }
            insertStmt.close();
            insertStmt = null;            
        }
        catch(SQLException e) {
        	// Failures are only logged; the void method gives the caller no signal.
        	log.error("IHabilidadesAdminDB SQLEx:", e); 
              
        }
        catch (Exception e){
        	 log.error("IHabilidadesAdminDB Exc:", e);          
        }
    }
    
    /**
     * Stores prepared key rows where each inner array carries, in positions 0–3, the key text, its
     * orden, its paraReporte flag and its numSerie. Returns true only when every row was inserted
     * and the statement closed; the first failing row stops the loop and later rows are not
     * attempted. Uses the caller's connection and leaves it open.
     */
    public boolean almacenaClavesReporte(Connection conn, String cveAplicante, int numBateria, String reportesCleaver[][]){
        PreparedStatement insertStmt;
        boolean banResultado = false;
        try
        {            
            insertStmt = conn.prepareStatement("insert into clavesrepaplicante (cveAplicante, numExamen, cveReporte, orden, paraReporte, numSerie) values (?,?,?,?,?,?)");
            insertStmt.setString(1, cveAplicante);            
            insertStmt.setInt(2, numBateria);
            for(int i =0; i < reportesCleaver.length; i++)
            {
                insertStmt.setString(3, reportesCleaver[i][0]);
                // orden, paraReporte and numSerie are bound as strings, leaving any conversion to
                // the database.
                insertStmt.setString(4, reportesCleaver[i][1]);
                insertStmt.setString(5, reportesCleaver[i][2]);   	
                insertStmt.setString(6, reportesCleaver[i][3]);   	
              
                insertStmt.executeUpdate();
            }
            
            insertStmt.close();
            insertStmt = null;		
            // Reached only after all inserts succeeded, so an empty input array also yields true.
            banResultado = true;
        }
        catch(SQLException e) {
            System.out.println("IHabilidadesAdminDB.almacenaClavesReporte:" + e); 
              
        }
        catch (Exception e){        
        	System.out.println("IHabilidadesAdminDB.almacenaClavesReporte:" + e);        
        }
        return banResultado;
    }
    
    
    /**
     * Get test results.
     *
     * @param conn database connection
     * @param cveAplicante applicant key
     * @param numBateria set or section number
     * @return calculated scale rows
     */
    public Double[][] leeEscalaCalculada(Connection conn, String cveAplicante, int numBateria){        
        // Each row becomes a five-element Double array: numSerie, numEscala, valorEscalaDirecto,
        // valorEscalaExamen and the fifth scale value, in the positions calculaReporteCleaver and
        // obtenReporteExamen index.
        List<Double[]> resultados = new ArrayList<Double[]>();
        StringBuilder query = new StringBuilder(180);
		query.append("select numSerie, numEscala, valorEscalaDirecto, valorEscalaExamen, valorEscalaBanamex ");
		query.append("from escalacalculada where cveAplicante = ? ");
		// The exam number is appended as an integer literal while the applicant key is bound; rows
		// come out grouped by series, then by scale, which fixes the row positions callers depend
		// on.
		query.append("and numExamen=" + numBateria + " order by numSerie, numEscala");		
        ResultSet rs;
        PreparedStatement stmt;
        try {
            // Runs on the caller's connection and never closes it, which lets obtenEscalaCalculada
            // keep using the same connection afterwards.
            stmt = conn.prepareStatement(query.toString());
            stmt.setString(1, cveAplicante);
            rs = stmt.executeQuery();
            while (rs.next())  {
            Double[] iniciales = new Double[5];	
            // The first four columns are read with getInt, so any fractional part is dropped and
            // SQL NULL becomes 0.
            iniciales[0] = new Double(rs.getInt("numSerie"));
            iniciales[1] = new Double(rs.getInt("numEscala"));
            iniciales[2] = new Double(rs.getInt("valorEscalaDirecto"));
            iniciales[3] = new Double(rs.getInt("valorEscalaExamen"));
            // Only the fifth column is parsed from its string form, keeping decimals such as the
            // tenths stored for exam 11 scales 17–20. A NULL or non-numeric value throws, is
            // caught below, and the result then holds only the rows read before it.
            iniciales[4] = new Double(rs.getString("valorEscalaBanamex"));
            resultados.add(iniciales);	
            }
            rs.close();
            stmt.close();            
        }
        catch(SQLException e) {
        	log.error("IHabilidadesAdminDB SQLEx:", e); 
        }
        catch(Exception e) {
        	log.error("IHabilidadesAdminDB Exc:", e); 
        }
        finally{
        	rs = null;
        	stmt = null;
        	query = null;
        }
        // Always returns an array, empty when nothing matched or the query failed, never null.
        return resultados.toArray(new Double[resultados.size()][5]);
    }
    
    
    /**
     * Same query and row layout as the connection-taking overload, but borrows its own connection
     * and closes it in finally. Only SQLException is caught here, so a NULL or non-numeric fifth
     * column propagates as an unchecked exception to the caller after the connection is closed.
     */
    public Double[][] leeEscalaCalculada(String cveAplicante, int numBateria){
    	Connection conn = null;
        List<Double[]> resultados = new ArrayList<Double[]>();
        StringBuilder query = new StringBuilder(180);
		query.append("select numSerie, numEscala, valorEscalaDirecto, valorEscalaExamen, valorEscalaBanamex ");
		query.append("from escalacalculada where cveAplicante = ? ");
		query.append("and numExamen=" + numBateria + " order by numSerie, numEscala");		
        ResultSet rs;
        PreparedStatement stmt;
        try {
        	conn = DBUtil.getDataSource().getConnection();
            stmt = conn.prepareStatement(query.toString());
            stmt.setString(1, cveAplicante);
            rs = stmt.executeQuery();
            while (rs.next())  {
            Double[] iniciales = new Double[5];	
            iniciales[0] = new Double(rs.getInt("numSerie"));
            iniciales[1] = new Double(rs.getInt("numEscala"));
            iniciales[2] = new Double(rs.getInt("valorEscalaDirecto"));
            iniciales[3] = new Double(rs.getInt("valorEscalaExamen"));
            iniciales[4] = new Double(rs.getString("valorEscalaBanamex"));
            resultados.add(iniciales);	
            }
            rs.close();
            stmt.close();
            rs = null;
            stmt = null;
            query = null;
        }
        catch(SQLException e) {
            // Printed to standard output; the rows gathered so far are still returned.
            System.out.println("IHabilidadesAdminDB.leeEscalaCalculada " + e); 
        }
        finally{
        	rs = null;
        	stmt = null;
        	query = null;
        	// Runs on success and failure alike, so the borrowed connection is handed back either
        	// way.
        	DBUtil.closeConnection(conn);
        	conn = null;
        }
        return resultados.toArray(new Double[resultados.size()][5]);
    }

    
    
    /**
     * Generate array of applicant's exam.
     *
     * @param cveAplicante applicant key
     * @return Array with exams data
     */
    public String[][] obtenExamenRespondido(String cveAplicante) {
        // Fixed 15 rows: each answered exam fills one row (number, name, timestamp text) and the
        // row after the last gets "-1" in column 0. At most 14 exams fit; a fifteenth leaves no
        // room for the marker, and that index error is not caught here.
        String[][] examenrespondido = new String[15][3];
        StringBuilder query = new StringBuilder(200);
        ResultSet rs;
        int posicion =0;
        Connection conn = null ;
        
        query.append("select examenrespondido.numExamen, examen.nombre, examenrespondido.fechaHora from ");
        query.append("examenrespondido, examen where "); 
        query.append("examenrespondido.cveAplicante=? and ");
        // Inner join, so an answered exam with no examen row is left out of the result.
        query.append("examenrespondido.numExamen=examen.numExamen");
        
        try {
        	conn = DBUtil.getDataSource().getConnection();
            PreparedStatement st =conn.prepareStatement(query.toString());
            st.setString(1, cveAplicante);
            rs = st.executeQuery();
            while (rs.next()){
                // Every value goes through new String, so a NULL name or fechaHora throws
                // NullPointerException, which escapes this method because only SQLException is
                // caught.
                examenrespondido[posicion][0]= new String(Integer.toString(rs.getInt("numExamen")));
                examenrespondido[posicion][1]= new String(rs.getString("nombre"));
                examenrespondido[posicion][2]= new String(rs.getString("fechaHora"));
                posicion++;
            }
            // Callers read rows until this marker; if the query fails first, no marker is written
            // and every row stays null.
            examenrespondido[posicion][0] = new String("-1");
            rs.close();
            st.close();
        } catch (SQLException e)
        {
        	log.error("IHabilidadesAdminDB ", e);
        }
        finally{
        	rs = null;
        	query = null;
        	DBUtil.closeConnection(conn);
        	conn = null;
        }
        return examenrespondido;
    }
    
    
    /**
     * Get question's alerts for Beck.
     *
     * @param cveAplicante applicant key
     * @param numExamen exam number
     * @return Array with alerts
     */
    public String[][] obtenAlertasBeck(String cveAplicante, int numExamen) {
        // Collects one String[3] per flagged answer: item number, text and answer value, all read
        // as strings.
        List list = new ArrayList();
        StringBuilder query = new StringBuilder(260);
        ResultSet rs;
        Connection conn = null;
        // Exam 19 returns the text of the option actually chosen, joined on valorRespuesta =
        // numOpcion; every other numExamen value reads the question text of exam 20, whose number
        // is fixed in the query. Both keep only answers with valorRespuesta above 0, sorted by
        // item.
        if (numExamen == 19)
        {
        query.append("select p.numReactivo, p.textoOpcion, r.valorRespuesta from respuesta p, reactivorespondido r ");
        query.append("where r.cveAplicante=? and r.valorRespuesta > 0 and r.numExamen=p.numExamen and ");
        query.append("r.numReactivo=p.numReactivo and r.valorRespuesta=p.numOpcion and r.numExamen=19 order by p.numReactivo");
        }
        else
        {
        query.append("select p.numReactivo, p.textoPregunta, r.valorRespuesta from pregunta p, reactivorespondido r ");
        query.append("where r.cveAplicante=? and r.valorRespuesta > 0 and r.numExamen=p.numExamen and ");
        query.append("r.numReactivo=p.numReactivo and r.numExamen=20 order by p.numReactivo");            	
        }        
        try {
        	conn = DBUtil.getDataSource().getConnection();
            PreparedStatement st =conn.prepareStatement(query.toString());
            st.setString(1, cveAplicante);
            rs = st.executeQuery();
            while (rs.next()){
            	String[] preguntaAlerta = new String[3];
            	// Columns are read by position because the text column differs between the two
            	// queries.
            	preguntaAlerta[0]= rs.getString(1);
            	preguntaAlerta[1]= rs.getString(2);
            	preguntaAlerta[2]= rs.getString(3);
	            list.add(preguntaAlerta);	              
            }
            rs.close();
            st.close();
        } 
        catch (SQLException e)
        {
        	log.error("IHabilidadesAdminDB ", e);
        }
        finally
        {
	        rs = null;
	        query = null;
	        DBUtil.closeConnection(conn);
	        conn = null;
	    }
        // Empty array when nothing is flagged or the query failed.
        return (String[][])list.toArray(new String[list.size()][3]);
    }
    
    /*
     * Permite eliminar la escala calculada de un examen en particular para un aplicante
     */
    public boolean eliminaEscalaCalculada(String cveAplicante, int numExamen){
        int num = 0;
        boolean guardado = false;
        String query = new String();
        Connection conn = null;
        
        // The exam number is appended as text after the trailing space; only the applicant key is
        // a bind parameter.
        query = "delete from escalacalculada where cveAplicante=? and numExamen= ";
        query += numExamen;
        
        try {  
        	conn = DBUtil.getDataSource().getConnection();
        	PreparedStatement currentStatement = conn.prepareStatement(query);
        	currentStatement.setString(1, cveAplicante);
            
            //ejecuta query
            num = currentStatement.executeUpdate();

            // True only when at least one row was deleted, so an applicant with no stored rows for
            // the exam also gets false, the same as a failure.
            if (num > 0){
                guardado = true;
            }
            
            currentStatement.close();            
        }
        catch(SQLException e) {
            log.error("IHabilidadesAdmin.eliminaEscalaCalculada", e);
        }
        finally{
        	DBUtil.closeConnection(conn);
        	conn = null;
        }
        return guardado;
    }
    
    /*
     * Permite agregar en la escala calculada los datos correspondientes a un examen y puntaje obtenido.
     */
    public boolean agregaEscalaCalculada(String cveAplicante, String numSerie, String valorEscalaDirecto, String numExamen, String numEscala, String valorEscalaExamen, String valorEscalaBanamex){
        int num = 0;
        boolean guardado = false;
        StringBuilder query = new StringBuilder(50);
        PreparedStatement insertStmt;
        Connection conn = null;
        
        query.append("insert into escalacalculada (numSerie, numExamen, valorEscalaDirecto, cveAplicante, numEscala, valorEscalaExamen, valorEscalaBanamex) values (");
        query.append("?,?,?,?,?,?,?)");
        
        try {
        	conn = DBUtil.getDataSource().getConnection();
            insertStmt = conn.prepareStatement(query.toString());
            // All values, numeric ones included, are bound as strings.
            insertStmt.setString(1, numSerie);
            insertStmt.setString(2, numExamen);
            insertStmt.setString(3, valorEscalaDirecto);
            insertStmt.setString(4, cveAplicante);
            insertStmt.setString(5, numEscala);
            insertStmt.setString(6, valorEscalaExamen);
            insertStmt.setString(7, valorEscalaBanamex);
            
            //ejecuta query
            num = insertStmt.executeUpdate();

            // True when the insert reported at least one row; a failure such as a duplicate key is
            // printed and yields false.
            if (num > 0){
                guardado = true;
            }
            
            insertStmt.close();                	
        }
        catch(SQLException e) {
            System.out.println("IHabilidadesAdminDB " + e);
        }
		finally{
			query = null;
			DBUtil.closeConnection(conn);
			conn = null;
		}
        return guardado;
    }
    
    
    /*
     * Permite agregar en la escala calculada los datos correspondientes a un examen y puntaje obtenido.
     */
    public boolean agregaEscalaCalculada(Connection conn, String cveAplicante, int numExamen, int numSerie, int numEscala, int valorEscalaExamen, double valorEscalaBanamex, int valorEscalaDirecto){
        int num = 0;
        boolean guardado = false;
        StringBuilder query = new StringBuilder(50);
        PreparedStatement insertStmt;
                
        // Builds the statement by concatenation with only the applicant key bound. The double is
        // appended with Java's formatting, so 0 becomes "0.0" and 5.1 stays "5.1". There is no
        // column list, so this order must follow the table's column order.
        query.append("insert into escalacalculada values (");
        query.append(numExamen + ",");
        query.append(numEscala + ",");
        query.append(numSerie + ",");
        query.append("?,");
        query.append(valorEscalaExamen + ",");
        query.append(valorEscalaBanamex + ",");
        query.append(valorEscalaDirecto + ")");  
        
        try {
        	// Uses the caller's connection and does not close it; obtenEscalaCalculada calls this
        	// many times on one connection and closes it itself.
        	insertStmt = conn.prepareStatement(query.toString());
        	insertStmt.setString(1, cveAplicante);
            //ejecuta query
            num = insertStmt.executeUpdate();

            // Most callers in obtenEscalaCalculada ignore this result; the exam 12 branch is the
            // one that uses it.
            if (num > 0){
                guardado = true;
            }
            
            insertStmt.close();                	
        }
        catch(SQLException e) {
            log.error("IHabilidadesAdminDB ", e);
        }
        finally{
        	query = null;
        	conn = null;
        }
        return guardado;
    }
    
    
    /*
     * Generate array of manual report.
     */
    public String[] obtenReporteManual(String cveAplicante) {
        // Six text fields of the manual report; all stay null when the applicant has no reporte
        // row or the query fails.
        String[] reporte = new String[6];
        String query = new String();
        Connection conn = null;
        
        query = "select tipoReporte,textoReporte,ajustePuesto,nombreEvaluador,telefono,email ";
        query += "from reporte where ";
        query += "cveAplicante =?";
        
        try {
        	conn = DBUtil.getDataSource().getConnection();
        	PreparedStatement currentStatement = conn.prepareStatement(query);
        	currentStatement.setString(1, cveAplicante);
            
            //ejecuta query
            ResultSet rs = currentStatement.executeQuery();
            
            // Only the first matching row is used.
            if (rs.next()){
                // A NULL in any of the six columns makes new String throw NullPointerException,
                // which is not caught here and leaves the method after the connection is closed.
                reporte[0] = new String(rs.getString("tipoReporte"));
                reporte[1] = new String(rs.getString("textoReporte"));
                reporte[2] = new String(rs.getString("ajustePuesto"));
                reporte[3] = new String(rs.getString("nombreEvaluador"));
                reporte[4] = new String(rs.getString("telefono"));
                reporte[5] = new String(rs.getString("email"));
            }
            rs.close();
            currentStatement.close();
            rs = null;
            currentStatement = null;    
        } 
        catch(SQLException e) {
        	log.error("IHabilidadesAdminDB ", e);
        }
        finally{
        	query = null;
        	DBUtil.closeConnection(conn);
        	conn = null;
        }
        return reporte;
    }

    
    
    /**
     * Generate array of automated report.
     *
     * @param cveAplicante applicant key
     * @param paso step number
     * @return Array with automated report
     */
    public String[][] obtenReporteAutomatico(String cveAplicante, int paso) {
        // Fixed 30 rows of ability number and description, with "-1" in column 0 after the last;
        // at most 29 matches fit before the marker runs past the array.
        String[][] reporte = new String[30][2];
        String query = new String();
        int posicion = 0;
        Connection conn = null;
        
        query = "select descripcionhabilidad.numHabilidad, descripcion ";
        query += "from descripcionhabilidad, habilidadesaplicante where ";
        // paso is appended as the battery number; the applicant key is bound.
        query += "cveAplicante = ? and numBateria = " + paso + " and ";
        query += "descripcionhabilidad.numHabilidad = habilidadesaplicante.numHabilidad and ";
        // Picks, for each ability, the description whose valorHabilidad equals the automatic value
        // stored for this applicant; abilities without such a description are omitted.
        query += "descripcionhabilidad.valorHabilidad = habilidadesaplicante.valorHabilidadAutomatico";

        try {
        	conn = DBUtil.getDataSource().getConnection();
        	PreparedStatement currentStatement = conn.prepareStatement(query);
        	currentStatement.setString(1, cveAplicante);
            
            //ejecuta query
            ResultSet rs = currentStatement.executeQuery();
            
            while (rs.next()){
              reporte[posicion][0] = new String(String.valueOf(rs.getInt("numHabilidad")));
              reporte[posicion][1] = new String(rs.getString("descripcion"));
              posicion++;
            }
            // End marker read by callers; on a query failure it is not written and all rows stay
            // null.
            reporte[posicion][0] = new String("-1");
            rs.close();
            currentStatement.close();
            rs = null;
            currentStatement = null;    
        } 
        catch(SQLException e) {
            log.error("IHabilidadesAdminDB ", e);
        }
        finally{
        	query = null;
        	DBUtil.closeConnection(conn);
        	conn = null;
        }
        return reporte;
    }
    
    
    /**
     * For each scale row in the layout leeEscalaCalculada returns, looks up the descripcionescala
     * text whose inclusive range contains the row's percentile (column 3) for that series, scale
     * and exam paso. Rows with no matching description are skipped, so the result can be shorter
     * than the input and its positions need not line up with it; when several match, only the
     * first is kept. Example: series 1, scale 2, percentile 65 against a 60–79 range returns that
     * range's title and description.
     */
    public String[][] obtenReporteExamen(String cveAplicante, Double[][] resultados, int paso) {
        PreparedStatement insertStmt;
        String query;
        Connection conn = null;
        List<String[]> reporteFinal = new ArrayList<String[]>();
        
        try {
        	conn = DBUtil.getDataSource().getConnection();
            // valorMinimo and valorMaximo are both inclusive; the same score is bound twice, once
            // per bound.
            query = "select titulo, descripcion from descripcionescala where numSerie=? and numEscala=? and numExamen=? and ? >= valorMinimo and ? <= valorMaximo";
            insertStmt = conn.prepareStatement(query);
            
            for(int i=0; i<resultados.length; i++){
                insertStmt.setInt(1, resultados[i][0].intValue());
                insertStmt.setInt(2, resultados[i][1].intValue());
                insertStmt.setInt(3,paso);
                insertStmt.setInt(4, resultados[i][3].intValue());
                insertStmt.setInt(5, resultados[i][3].intValue());
                
                ResultSet rs = insertStmt.executeQuery();
                // First row only; any further overlapping ranges are ignored.
                if (rs.next()){
                  String []auxT = new String[2];
                  auxT[0] = rs.getString("titulo");
                  auxT[1] = rs.getString("descripcion");
                  reporteFinal.add(auxT);
                }
                rs.close();
                rs = null;
            }
            
            insertStmt.close();
            insertStmt = null;
        } 
        catch(SQLException e) {
        	System.out.println("IHabilidadesAdminDB.obtenReporteExamen " + e);
        }
        finally{
        	query = null;
        	DBUtil.closeConnection(conn);
        	conn = null;
        }       
        // Only SQLException is caught and printed; the descriptions found before the failure are
        // still returned.
        return reporteFinal.toArray(new String[reporteFinal.size()][2]);
    }
    
    
    /**
     * Same lookup idea as obtenReporteExamen, but matches each report key against
     * descripcionescala.clave for exam paso instead of a score range. Keys with no description are
     * skipped, so the output keeps the input order but may have gaps relative to it. Any exception
     * is printed and the partial list returned.
     */
    public String[][] obtenReporteExamenCVE(String cveAplicante, String[] resultados, int paso) {
        PreparedStatement insertStmt;
        String query;
        Connection conn = null;
        List<String[]> reporteFinal = new ArrayList<String[]>();
        
        try {
        	conn = DBUtil.getDataSource().getConnection();
            query = "select titulo, descripcion from descripcionescala where numExamen=? and clave=?";
            insertStmt = conn.prepareStatement(query);
                     
            for(int i=0; i < resultados.length; i++){
                insertStmt.setInt(1, paso);
                insertStmt.setString(2, resultados[i]);
                
                ResultSet rs = insertStmt.executeQuery();
                // Only the first description for a key is taken.
                if (rs.next()){
                  String []auxT = new String[2];
                  auxT[0] = rs.getString("titulo");
                  auxT[1] = rs.getString("descripcion");
                  reporteFinal.add(auxT);
                }
                rs.close();
                rs = null;
            }
            
            insertStmt.close();
            insertStmt = null;
        } 
        catch(SQLException e) {
        	System.out.println("IHabilidadesAdminDB.obtenReporteExamenCVE " + e);
        }
        catch(Exception e){
        	System.out.println("IHabilidadesAdminDB.obtenReporteExamenCVE " + e);
        }
        finally{
        	query = null;
        	DBUtil.closeConnection(conn);
        	conn = null;
        }
        
        return reporteFinal.toArray(new String[reporteFinal.size()][2]);
    }
    
    
    /**
     * Reads the stored report keys of one exam for the applicant, restricted to paraReporte 0 and
     * ordered by orden, which is the order almacenaClavesReporte wrote them in. The "-1" marker is
     * never stored, so the array ends with the last key and is empty when none exist or the query
     * fails.
     */
    public String[] obtenClavesReporte(String cveAplicante, int paso) {
        List lista = new ArrayList();
        String query = new String();
        Connection conn = null;
        
        try {
        	conn = DBUtil.getDataSource().getConnection();
        	query = "select cveReporte from clavesrepaplicante where ";
            // paraReporte=0 excludes rows stored with any other flag, such as the exam 18 pair
            // entries flagged "3".
            query += "cveAplicante = ? and paraReporte=0 and ";
            query += "numExamen=" + paso + " order by orden";
            
            
            PreparedStatement currentStatement = conn.prepareStatement(query);
            currentStatement.setString(1, cveAplicante);
            
            //ejecuta query
            ResultSet rs = currentStatement.executeQuery();
            while (rs.next()){
               lista.add(rs.getString("cveReporte"));
            }
            rs.close();
            currentStatement.close();
            rs = null;
            currentStatement = null;    
        } 
        catch(SQLException e) {
        	System.out.println("IHabilidadesAdminDB.obtenClavesReporte " + e);
        }
        finally{
        	query = null;
        	DBUtil.closeConnection(conn);
        	conn = null;
        }
        
        return (String[])lista.toArray(new String[lista.size()]);        
    }
    
    
    /**
     * Returns every stored key of one exam regardless of paraReporte, each as key text and
     * numSerie, sorted by series and then by orden, so the two choice groups of exam 18 come out
     * separately.
     */
    public String[][] obtenTodasClavesReporte(String cveAplicante, int paso) {
        List lista = new ArrayList();
        String query = new String();
        Connection conn = null;
        
        try {
        	conn = DBUtil.getDataSource().getConnection();
        	query = "select cveReporte, numSerie from clavesrepaplicante where ";
            query += "cveAplicante = ? and ";
            query += "numExamen=" + paso + " order by numSerie, orden";
            
            
            PreparedStatement currentStatement = conn.prepareStatement(query);
            currentStatement.setString(1, cveAplicante);
            
            //ejecuta query
            ResultSet rs = currentStatement.executeQuery();
            while (rs.next()){
                String []auxT = new String[2];
                auxT[0] = rs.getString("cveReporte");
                auxT[1] = rs.getString("numSerie");
                lista.add(auxT);
            }
            rs.close();
            currentStatement.close();
            rs = null;
            currentStatement = null;    
        } 
        catch(SQLException e) {
            System.out.println("IHabilidadesAdminDB.obtenClavesReporte " + e);
        }
        finally{
        	query = null;
        	DBUtil.closeConnection(conn);
        	conn = null;
        }
        
        return (String[][])lista.toArray(new String[lista.size()][2]);        
    }
    
    
    /**
     * Overwrites the percentile and fifth column of the stored row of one exam, series, scale and
     * applicant. Returns true when at least one row changed.
     */
    public boolean actualizaEscalaCalculada(String cveAplicante, int paso, int numSerie, int numEscala, int valorEscalaExamen, int valorEscalaBanamex){
        int num = 0;
        boolean actualizado = false;
        String query = new String();
        Connection conn = null;
        
        query = "update escalacalculada ";
        query += "set valorEscalaExamen= " + valorEscalaExamen + ",";
        query += "valorEscalaBanamex= " + valorEscalaBanamex + " where ";
        query += "numExamen= " + paso + " and ";
        query += "numSerie= " + numSerie + " and ";
        query += "numEscala= " + numEscala + " and ";
        query += "cveAplicante= ?";  
        
        try {
        	conn = DBUtil.getDataSource().getConnection();
        	PreparedStatement currentStatement = conn.prepareStatement(query);
        	currentStatement.setString(1, cveAplicante);
            
            //ejecuta query
            num = currentStatement.executeUpdate();

            if (num > 0){
                actualizado = true;
                System.out.println("IHabilidades: escalacalculada Actualizada");
            }else{
              // When nothing matched, the generated SQL text is printed to standard output.
              System.out.println("Actualiza Esc Query: " + query);
            }
                
            currentStatement.close();   
        }
        catch(SQLException e) {
        	log.error("IHabilidadesAdminDB ", e);
        }
        finally{
        	query = null;        	
        	DBUtil.closeConnection(conn);
        	conn = null;
        }
        return actualizado;     
    }
    
    /**
     * Scores one series of one exam for the applicant and inserts the resulting escalacalculada
     * rows, returning true once that branch has run through. paso selects the exam and, for exam
     * 1, numSerie selects one of ten series; other combinations do nothing and return false. Most
     * branches count answers matching the key, maybe adjust the count, find the percentil row
     * whose inclusive range contains it (0 when none does) and insert exam, series, scale,
     * percentile, fifth value and raw score. Rows are inserted, never replaced, and most branches
     * ignore the insert result, so true does not prove rows were stored.
     */
    public boolean obtenEscalaCalculada(String cveAplicante, int paso, int numSerie, char sexo){
    	    	
    	boolean actualizado = false;
        String query = new String();
        Statement currentStatement;
        PreparedStatement ps;
        ResultSet rs;
        // Scratch counters reused by several branches for raw counts and looked-up percentiles.
        int a = 0, b = 0;
        int valorPercentil = 0;
        int valorEscalaDirecto = 0;
        String query2 = new String();
        // Number of answered items in a series (valorRespuesta other than -1); the penalty series
        // derive the wrong answers from it.
        int sumaEscalaWonder = 0;
        Connection conn = null;
    	
    	// A failure to borrow a connection is ignored and conn stays null; a branch that then uses
    	// it throws NullPointerException at its first statement, which only the exam 5 branch
    	// catches.
    	try{
    		conn = DBUtil.getDataSource().getConnection();
    	}
    	catch(Exception e){}
    	
        // Outer dispatch on the exam number; the exam 1 case nests a second switch on the series.
        switch(paso){
             case 1:            
              switch (numSerie)
              {
                //*******************
                case 1:
                // Raw score of series 1: the number of this applicant's answers whose option
                // equals the key option for the same exam, series and item.
                query = "SELECT COUNT(1) from reactivorespondido, plantilla WHERE ";
                query += "reactivorespondido.numExamen=1 and reactivorespondido.numSerie = 1 and ";
                query += "reactivorespondido.cveAplicante = ? and ";
                query += "plantilla.numExamen = reactivorespondido.numExamen and plantilla.numSerie = reactivorespondido.numSerie and ";
                query += "plantilla.numOpcion = reactivorespondido.valorRespuesta and ";
                query += "plantilla.numReactivo = reactivorespondido.numReactivo";
                
                try {
                    ps = conn.prepareStatement(query);
                    ps.setString(1, cveAplicante);
                    rs = ps.executeQuery();
                    
                    // A COUNT without GROUP BY returns one row, so b receives the count, 0 when
                    // nothing matched.
                    if (rs.next()){
                      b = rs.getInt(1);
                    }	
                    rs.close();
                    ps.close();

                    currentStatement = conn.createStatement();

                    // Percentile lookup for series 1, scale 1: the table row whose inclusive range
                    // contains b; when no row matches, percentil1 stays 0.
                    query2 = "select valorPercentil from percentil where ";
                    query2 += "numExamen = 1 and numSerie = " + numSerie + " and ";
                    query2 += "numEscala = 1 and (";
                    query2 += Integer.toString(b) + " >= valorMinimo and ";
                    query2 += Integer.toString(b) + " <= valorMaximo)";
                    
                    int percentil1=0;
                    
                    ResultSet rs2 = currentStatement.executeQuery(query2);
                    
                    if (rs2.next()){
                      percentil1 = rs2.getInt("valorPercentil");
					}					
                    
                    // Stored as scale 1 with the percentile, 0 for the fifth value and the raw
                    // count b as valorEscalaDirecto.
                    agregaEscalaCalculada(conn,cveAplicante, paso, numSerie, 1, percentil1, 0, b);

                    rs2.close();
                    currentStatement.close();
                    actualizado = true;
                }
                catch(SQLException e) {
                	log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
                }
                finally{
                	// Closes the connection whether or not scoring succeeded; one call scores one
                	// series on one connection, and each scoring branch closes it the same way.
                	DBUtil.closeConnection(conn);
                }                
                break;
                //*******************
                case 2:
                query = "SELECT COUNT(1) from reactivorespondido, plantilla WHERE ";
                query += "reactivorespondido.numExamen=1 and reactivorespondido.numSerie = 2 and ";
                query += "reactivorespondido.cveAplicante = ? and ";
                query += "plantilla.numExamen = reactivorespondido.numExamen and plantilla.numSerie = reactivorespondido.numSerie and ";
                query += "plantilla.numOpcion = reactivorespondido.valorRespuesta and ";
                query += "plantilla.numReactivo = reactivorespondido.numReactivo";
                
                try {
                    ps = conn.prepareStatement(query);
                    ps.setString(1, cveAplicante);
                    rs = ps.executeQuery();
                    
                    if (rs.next()){
                      b = rs.getInt(1);
                    }	
                    rs.close();
                    ps.close();
                    // Series 2 doubles the count before the lookup, e.g. 7 correct answers are
                    // looked up and stored as 14.
                    b = b*2;

                    currentStatement = conn.createStatement();

                    query2 = "select valorPercentil from percentil where ";
                    query2 += "numExamen = 1 and numSerie = " + numSerie + " and ";
                    query2 += "numEscala = 1 and (";
                    query2 += Integer.toString(b) + " >= valorMinimo and ";
                    query2 += Integer.toString(b) + " <= valorMaximo)";
                    
                    int percentil2=0;
                    
                    ResultSet rs2 = currentStatement.executeQuery(query2);
                    
                    if (rs2.next()){
                      percentil2 = rs2.getInt("valorPercentil");
					}					
                    
                    agregaEscalaCalculada(conn,cveAplicante, paso, numSerie, 1, percentil2, 0, b);
                    
                    rs2.close();                    
                    currentStatement.close();
                    actualizado = true;
                }
                catch(SQLException e) {
                    log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
                }
                finally{
                	DBUtil.closeConnection(conn);
                }
                break;
                //*******************
                case 3:
                // First step of a penalty series: counts the items the applicant answered at all.
                query = "SELECT COUNT(*) FROM reactivorespondido WHERE ";
                query += "numExamen = 1 and numSerie = 3 and ";
                query += "valorRespuesta <> -1 and cveAplicante = ?";

                try {
                    ps = conn.prepareStatement(query);
                    ps.setString(1, cveAplicante);
                    rs = ps.executeQuery();

					if (rs.next()){
                      // Reads the count by the label "COUNT(*)", which relies on the database
                      // naming the unaliased column after its expression; other branches read
                      // column 1 instead.
                      sumaEscalaWonder = rs.getInt("COUNT(*)");
                    }
                    rs.close();
                    ps.close();
                    
                    // Second step: counts the answered items that match the key, using the same
                    // join as the plain series.
                    query = "SELECT COUNT(1) from reactivorespondido, plantilla WHERE ";
	                query += "reactivorespondido.numExamen=1 and reactivorespondido.numSerie = 3 and ";
	                query += "reactivorespondido.cveAplicante = ? and ";
	                query += "plantilla.numExamen = reactivorespondido.numExamen and plantilla.numSerie = reactivorespondido.numSerie and ";
	                query += "plantilla.numOpcion = reactivorespondido.valorRespuesta and ";
	                query += "plantilla.numReactivo = reactivorespondido.numReactivo";

                    b = 0;

                    ps = conn.prepareStatement(query);
                    ps.setString(1, cveAplicante);
                    rs = ps.executeQuery();

					if (rs.next()){
                      b = rs.getInt(1);
                    }
                    rs.close();
                    ps.close();
                    
                    // correct answers minus wrong answers, never below zero
                    b = (b - (sumaEscalaWonder-b));
                    // Worked example: 20 answered and 14 correct give 14 - 6 = 8; 20 answered and
                    // 8 correct give 8 - 12 = -4, clamped to 0 before the lookup.
                    if (b < 0) b = 0;

                    currentStatement = conn.createStatement();

                    query2 = "select valorPercentil from percentil where ";
			        query2 += "numExamen = 1 and numSerie = " + numSerie + " and ";
			        query2 += "numEscala = 1 and (";
			        query2 += Integer.toString(b) + " >= valorMinimo and ";
			        query2 += Integer.toString(b) + " <= valorMaximo)";
			        
			        int percentil3=0;
			        
			        ResultSet rs2 = currentStatement.executeQuery(query2);
			        
			
			        if (rs2.next()){
			          percentil3 = rs2.getInt("valorPercentil");
			         
			        }
			        rs2.close();
			        currentStatement.close();
			        
			        // The clamped score, not the plain count of correct answers, is stored as the
			        // raw value.
			        agregaEscalaCalculada(conn,cveAplicante, paso, numSerie, 1, percentil3, 0, b);			                    
			                   
			        actualizado = true;
                }
                catch(SQLException e) {
                  log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
                }
                finally{
                	DBUtil.closeConnection(conn);
                }
                break;
                //*******************
                case 4:
                
                
                // Indexed by item number, so item numbers must be below 20. Columns 0 and 2 hold
                // the two answer parts, 1 and 3 the options of key 1 and key 2, 4 the answered
                // item number and 5 and 6 the key item numbers; only columns 0–3 take part in the
                // comparison.
                int respuestas[][] = new int[20][7];
		            query = "SELECT valorRespuesta, valorRespuesta2, numReactivo from reactivorespondido WHERE ";
		            query += "numExamen = 1 and numSerie = 4 and ";
		            query += "cveAplicante = ?";		                
		            
		            // The two key templates of series 4: numPlantilla 1 gives the expected first
		            // part and numPlantilla 2 the expected second part of each item.
		            String query3 = "SELECT numOpcion, numReactivo from plantilla WHERE ";
		            query3 += "numExamen = 1 and numSerie = 4 and ";
		            query3 += "numPlantilla = 1";

		            String query4 = "SELECT numOpcion, numReactivo from plantilla WHERE ";
		            query4 += "numExamen = 1 and numSerie = 4 and ";
		            query4 += "numPlantilla = 2";

		            try {
		              ps = conn.prepareStatement(query);
		              ps.setString(1, cveAplicante);
		              rs = ps.executeQuery();

		                while (rs.next()){
		                  // Answers land in the row numbered by their item, independent of result
		                  // order.
		                  a = rs.getInt("numReactivo");
		                  respuestas[a][4] = a;
		                  respuestas[a][0] = rs.getInt("valorRespuesta");
		                  respuestas[a][2] = rs.getInt("valorRespuesta2");
		                  a++;
		                }
		                rs.close();
		                ps.close();

		                currentStatement = conn.createStatement();

		                // Key rows are placed one after another from row 1 in result order, with
		                // no ORDER BY, so the comparison below lines up with the answers only when
		                // key row k belongs to item k.
		                a = 1;
		                rs = currentStatement.executeQuery(query3);
		                while (rs.next()){
		                  respuestas[a][1] = rs.getInt("numOpcion");
		                  respuestas[a][5] = rs.getInt("numReactivo");
		                  a++;
		                }
		                // r is one past the last key row from template 1, bounding the items
		                // compared.
		                int r = a;
		                a = 1;
		                rs = currentStatement.executeQuery(query4);
		                while (rs.next()){
		                  respuestas[a][3] = rs.getInt("numOpcion");
		                  respuestas[a][6] = rs.getInt("numReactivo");
		                  a++;
		                }
		                for(a=1; a < r; a++){		                  
		                  // An item counts only when both parts match, e.g. answer (2,3) against
		                  // key (2,3) adds 1 while (2,1) adds nothing; an unanswered row holds 0
		                  // and matches only a key option of 0.
		                  if (respuestas[a][0] == respuestas[a][1])
		                    if(respuestas[a][2] == respuestas[a][3])            
		                       valorEscalaDirecto++;
		                }

		                query2 = "select valorPercentil from percentil where ";
		                query2 += "numExamen = 1 and numSerie = " + numSerie + " and ";
		                query2 += "numEscala = 1 and (";
		                query2 += Integer.toString(valorEscalaDirecto) + " >= valorMinimo and ";
		                query2 += Integer.toString(valorEscalaDirecto) + " <= valorMaximo)";		                  
		                
		                
		                int percentil4=0;
		                
		                ResultSet rs2 = currentStatement.executeQuery(query2);
		                
		                if (rs2.next()){
		                
		                  percentil4 = rs2.getInt("valorPercentil");
						}						

		                // Stored with the count of fully correct items as the raw value.
		                agregaEscalaCalculada(conn,cveAplicante, paso, numSerie, 1, percentil4, 0, valorEscalaDirecto);
		                                    
		                rs2.close();
		                currentStatement.close();
		                            
		                actualizado = true;
		            }
		            catch(SQLException e) {
		              log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
		            }
		            finally{
		            	respuestas = null;
		            	rs = null;
		            	currentStatement = null;
		            	query = null;
		            	query2 = null;
		            	DBUtil.closeConnection(conn);
		            	conn = null;
		            }	    		      	
		        break;
		       //*******************   
            case 5:
            
            // Series 5 is scored like series 2: correct answers counted with the same join, then
            // doubled.
            query = "SELECT COUNT(1) from reactivorespondido, plantilla WHERE ";
            query += "reactivorespondido.numExamen=1 and reactivorespondido.numSerie = 5 and ";
            query += "reactivorespondido.cveAplicante = ? and ";
            query += "plantilla.numExamen = reactivorespondido.numExamen and plantilla.numSerie = reactivorespondido.numSerie and ";
            query += "plantilla.numOpcion = reactivorespondido.valorRespuesta and ";
            query += "plantilla.numReactivo = reactivorespondido.numReactivo";
            
            try {
                ps = conn.prepareStatement(query);
                ps.setString(1, cveAplicante);
                rs = ps.executeQuery();
                
                if (rs.next()){
                  b = rs.getInt(1);
                }	
                rs.close();
                ps.close();
                // Doubling as in series 2, e.g. 12 correct answers are looked up and stored as 24.
                b = b*2;

                currentStatement = conn.createStatement();

                query2 = "select valorPercentil from percentil where ";
                query2 += "numExamen = 1 and numSerie = " + numSerie + " and ";
                query2 += "numEscala = 1 and (";
                query2 += Integer.toString(b) + " >= valorMinimo and ";
                query2 += Integer.toString(b) + " <= valorMaximo)";
                
                int percentil5=0;
                
                ResultSet rs2 = currentStatement.executeQuery(query2);
                
                if (rs2.next()){
                  percentil5 = rs2.getInt("valorPercentil");
				}				

                
                agregaEscalaCalculada(conn,cveAplicante, paso, numSerie, 1, percentil5, 0, b);
                
                rs2.close();                
                currentStatement.close();
                actualizado = true;
            }
            catch(SQLException e) {
              log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
            }
            finally{
            	DBUtil.closeConnection(conn);
            }                
            break;
            case 6:
                // Series 6 is a penalty series scored like series 3: answered count first, then
                // correct count.
                query = "SELECT COUNT(*) FROM reactivorespondido WHERE ";
                query += "numExamen = 1 and numSerie = 6 and ";
                query += "valorRespuesta <> -1 and cveAplicante = ?";                  
                
                try {                    
                    ps = conn.prepareStatement(query);
                    ps.setString(1, cveAplicante);
                    rs = ps.executeQuery();

                    if (rs.next()){
                      sumaEscalaWonder = rs.getInt("COUNT(*)");
                    }
                    rs.close();
                    ps.close();
                    
                    query = "SELECT COUNT(1) from reactivorespondido, plantilla WHERE ";
                    query += "reactivorespondido.numExamen=1 and reactivorespondido.numSerie = 6 and ";
                    query += "reactivorespondido.cveAplicante = ? and ";
                    query += "plantilla.numExamen = reactivorespondido.numExamen and plantilla.numSerie = reactivorespondido.numSerie and ";
                    query += "plantilla.numOpcion = reactivorespondido.valorRespuesta and ";
                    query += "plantilla.numReactivo = reactivorespondido.numReactivo";
                  
                    b = 0;

                    ps = conn.prepareStatement(query);
                    ps.setString(1, cveAplicante);
                    rs = ps.executeQuery();

                    if (rs.next()){
                      b = rs.getInt(1);
                    }                   
                    rs.close();
                    ps.close();
                    // Correct minus wrong, clamped at 0: 15 answered and 12 correct give 12 - 3 =
                    // 9.
                    b = (b - (sumaEscalaWonder-b));
                    if (b < 0) b = 0;

                    currentStatement = conn.createStatement();
                    
                    query2 = "select valorPercentil from percentil where ";
                    query2 += "numExamen = 1 and numSerie = " + numSerie + " and ";
                    query2 += "numEscala = 1 and (";
                    query2 += Integer.toString(b) + " >= valorMinimo and ";
                    query2 += Integer.toString(b) + " <= valorMaximo)";
                    
                    
                int percentil6=0;
                
                ResultSet rs2 = currentStatement.executeQuery(query2);
                
                if (rs2.next()){
                  percentil6 = rs2.getInt("valorPercentil");
				}
                    
                    agregaEscalaCalculada(conn, cveAplicante, paso, numSerie, 1, percentil6, 0, b);
                    rs2.close();                    
                    currentStatement.close();
                    actualizado = true;
                }
                catch(SQLException e) {
                    log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
                }
                finally{
                	DBUtil.closeConnection(conn);
                }
                break;	
            //*******************
            case 7:
                // Series 7 is a plain count of correct answers, looked up without adjustment.
                query = "SELECT COUNT(1) from reactivorespondido, plantilla WHERE ";
                query += "reactivorespondido.numExamen=1 and reactivorespondido.numSerie = 7 and ";
                query += "reactivorespondido.cveAplicante = ? and ";
                query += "plantilla.numExamen = reactivorespondido.numExamen and plantilla.numSerie = reactivorespondido.numSerie and ";
                query += "plantilla.numOpcion = reactivorespondido.valorRespuesta and ";
                query += "plantilla.numReactivo = reactivorespondido.numReactivo";
                
                try {
                    ps = conn.prepareStatement(query);
                    ps.setString(1, cveAplicante);
                    rs = ps.executeQuery();
                    
                    if (rs.next()){
                      b = rs.getInt(1);
                    }
                    rs.close();
                    ps.close();

                    currentStatement = conn.createStatement();

                    query2 = "select valorPercentil from percentil where ";
                    query2 += "numExamen = 1 and numSerie = " + numSerie + " and ";
                    query2 += "numEscala = 1 and (";
                    query2 += Integer.toString(b) + " >= valorMinimo and ";
                    query2 += Integer.toString(b) + " <= valorMaximo)";
                    
                    
                    int percentil7=0;
					ResultSet rs2 = currentStatement.executeQuery(query2);
					if (rs2.next()){
						percentil7 = rs2.getInt("valorPercentil");
					}
                    
                    
                    agregaEscalaCalculada(conn,cveAplicante, paso, numSerie, 1, percentil7, 0, b);
                    rs2.close();                    
                    currentStatement.close();
                    actualizado = true;
                }
                catch(SQLException e) {
                    log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
                }
                finally{
                	DBUtil.closeConnection(conn);
                }
                break;
            //*******************
            case 8: 
                // Series 8 is another penalty series scored like series 3 and 6.
                query = "SELECT COUNT(*) FROM reactivorespondido WHERE ";
                query += "numExamen = 1 and numSerie = 8 and ";
                query += "valorRespuesta <> -1 and cveAplicante = ?";                  
                
                try {                    
                    ps = conn.prepareStatement(query);
                    ps.setString(1, cveAplicante);
                    rs = ps.executeQuery();

                    if (rs.next()){
                      sumaEscalaWonder = rs.getInt("COUNT(*)");
                    }
                    rs.close();
                    ps.close();
                    
                    query = "SELECT COUNT(1) from reactivorespondido, plantilla WHERE ";
                    query += "reactivorespondido.numExamen=1 and reactivorespondido.numSerie = 8 and ";
                    query += "reactivorespondido.cveAplicante = ? and ";
                    query += "plantilla.numExamen = reactivorespondido.numExamen and plantilla.numSerie = reactivorespondido.numSerie and ";
                    query += "plantilla.numOpcion = reactivorespondido.valorRespuesta and ";
                    query += "plantilla.numReactivo = reactivorespondido.numReactivo";
                  

                    b = 0;

                    ps = conn.prepareStatement(query);
                    ps.setString(1, cveAplicante);
                    rs = ps.executeQuery();

                    if (rs.next()){
                      b = rs.getInt(1);
                    }
                    rs.close();
                    ps.close();
                   
                    // Example: 10 answered with 4 correct give 4 - 6 = -2, stored as 0.
                    b = (b - (sumaEscalaWonder-b));
                    if (b < 0) b = 0;

                    currentStatement = conn.createStatement();

                    query2 = "select valorPercentil from percentil where ";
                    query2 += "numExamen = 1 and numSerie = " + numSerie + " and ";
                    query2 += "numEscala = 1 and (";
                    query2 += Integer.toString(b) + " >= valorMinimo and ";
                    query2 += Integer.toString(b) + " <= valorMaximo)";
                    
                    
				int percentil8=0;
				
				ResultSet rs2 = currentStatement.executeQuery(query2);
				
				if (rs2.next()){
					percentil8 = rs2.getInt("valorPercentil");
				}
                    
                    agregaEscalaCalculada(conn, cveAplicante, paso, numSerie, 1, percentil8, 0, b);
                    rs2.close();                    
                    currentStatement.close();
                    actualizado = true;
                }
                catch(SQLException e) {
                    log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
                }
                finally{
                	DBUtil.closeConnection(conn);
                }
                break;
             //*******************
             case 9:
                
                // Series 9 is a plain count of correct answers, like series 1 and 7.
                query = "SELECT COUNT(1) from reactivorespondido, plantilla WHERE ";
                query += "reactivorespondido.numExamen=1 and reactivorespondido.numSerie = 9 and ";
                query += "reactivorespondido.cveAplicante = ? and ";
                query += "plantilla.numExamen = reactivorespondido.numExamen and plantilla.numSerie = reactivorespondido.numSerie and ";
                query += "plantilla.numOpcion = reactivorespondido.valorRespuesta and ";
                query += "plantilla.numReactivo = reactivorespondido.numReactivo";
                
                try {
                    ps = conn.prepareStatement(query);
                    ps.setString(1, cveAplicante);
                    rs = ps.executeQuery();
                        
                    if (rs.next()){
                       b = rs.getInt(1);
                     }
                    rs.close();
                    ps.close();

                    currentStatement = conn.createStatement();
                   
                    query2 = "select valorPercentil from percentil where ";
                    query2 += "numExamen = 1 and numSerie = " + numSerie + " and ";
                    query2 += "numEscala = 1 and (";
                    query2 += Integer.toString(b) + " >= valorMinimo and ";
                    query2 += Integer.toString(b) + " <= valorMaximo)";
                    
                    int percentil9=0;
                    
                    ResultSet rs2 = currentStatement.executeQuery(query2);
                    if (rs2.next()){                      
                      	percentil9 = rs2.getInt("valorPercentil");   
					}
                    
                    agregaEscalaCalculada(conn,cveAplicante, paso, numSerie, 1, percentil9, 0, b);
                    
                    rs2.close();                    
                    currentStatement.close();
                    actualizado = true;
                }
                catch(SQLException e) {
                    log.error("obtenescalacalculada", e);
                }
                finally{
                	DBUtil.closeConnection(conn);
                }               
		            break;
		       
		       //*******************
            case 10:
              
		            	// Two-part scoring like series 4 but with Double cells: rows are indexed
		            	// by item number, which must stay below 15. Rows 0–11 are preset to -1 in
		            	// columns 0–5; column 6 and rows 12–14 start as null.
		            	Double[][] escala = new Double[15][7];
		              
		            	int sumaSimple = 0;
		            	int valorPercentilSimple = 0;

		              
		            	query = "SELECT valorRespuesta, valorRespuesta2, numReactivo from reactivorespondido WHERE ";
		              query += "numExamen = 1 and numSerie = 10 and ";
		              query += "cveAplicante = ?";
		              
		              query3 = "SELECT numOpcion, numReactivo from plantilla WHERE ";
		              query3 += "numExamen = 1 and numSerie = 10 and ";
		              query3 += "numPlantilla = 1";

		              query4 = "SELECT numOpcion, numReactivo from plantilla WHERE ";
		              query4 += "numExamen = 1 and numSerie = 10 and ";
		              query4 += "numPlantilla = 2";

		              // The -1 preset makes an item without an answer differ from any real key
		              // option, so it scores nothing.
		              for (int r=0; r < 12; r++){
		                escala[r][0] = new Double(-1);
		                escala[r][1] = new Double(-1);
		                escala[r][2] = new Double(-1);
		                escala[r][3] = new Double(-1);
		                escala[r][4] = new Double(-1);
		                escala[r][5] = new Double(-1);
		              }

		              try {
		              
		               ps = conn.prepareStatement(query);
		               ps.setString(1, cveAplicante);
		               rs = ps.executeQuery();
		               int cont=0;
		                while (rs.next()){
		            		  escala[cont][4] = new Double(rs.getInt("numReactivo"));
		            		  int cont2=escala[cont][4].intValue();
		            		  // Answer parts go to the row numbered by the item; a NULL answer
		            		  // value makes new Double throw, which this branch does not catch.
		            		  escala[cont2][0] = new Double(rs.getString("valorRespuesta"));
		            		  escala[cont2][2] = new Double(rs.getString("valorRespuesta2"));
		            		  cont++;
		            	  
		                }
		                rs.close();
		                ps.close();

		                currentStatement = conn.createStatement();

		                // Key options fill rows from 1 in result order, as in series 4, so row k
		                // must hold the key for item k.
		                int cont3 = 1;
		                rs = currentStatement.executeQuery(query3);
		                while (rs.next()){
		            		  escala[cont3][1] = new Double(rs.getString("numOpcion"));
		            		  escala[cont3][5] = new Double(rs.getInt("numReactivo"));
		            		  cont3++;
		                }
		                
		                int cont4 = 1;
		                rs = currentStatement.executeQuery(query4);
		                while (rs.next()){
		            		  escala[cont4][3] = new Double(rs.getString("numOpcion"));
		            		  escala[cont4][6] = new Double(rs.getInt("numReactivo"));
		            		  cont4++;
		                }
		                
		                // Checks items 1–11 only.
		                for(int i=1; i < 12; i++){
		            		  // Double.equals compares values, so -1.0 equals -1.0: an item with
		            		  // neither an answer nor a key row counts as matched.
		            		  if(escala[i][0].equals(escala[i][1]))
		            			  	if(escala[i][2].equals(escala[i][3]))
		            				  valorEscalaDirecto++;
		              	  }
		                // Doubled like series 2 and 5, e.g. 9 fully correct items give 18.
		                valorEscalaDirecto = valorEscalaDirecto*2;
		                query2 = "select valorPercentil from percentil where ";
		                query2 += "numExamen = 1 and numSerie = " + numSerie + " and ";
		                query2 += "numEscala = 1 and (";
		                query2 += Integer.toString(valorEscalaDirecto) + " >= valorMinimo and ";
		                query2 += Integer.toString(valorEscalaDirecto) + " <= valorMaximo)";		                
		                
                        int percentil10=0;
		                ResultSet rs2 = currentStatement.executeQuery(query2);
		                if (rs2.next()){
		                	percentil10 = rs2.getInt("valorPercentil");
						}
		                
		                agregaEscalaCalculada(conn, cveAplicante, paso, numSerie, 1, percentil10, 0, valorEscalaDirecto);
		                
		                // Total raw score of every exam 1 row stored for the applicant, including
		                // the series 10 row just inserted on this same connection; it covers
		                // series 1–9 only when they were scored before series 10.
		                query2 = "select sum(valorEscalaDirecto) from escalacalculada where cveAplicante = ? and numExamen = 1";
		                
		                ps = conn.prepareStatement(query2);
		                ps.setString(1, cveAplicante);
		                rs2 = ps.executeQuery();
						if (rs2.next()){
							sumaSimple = rs2.getInt("sum(valorEscalaDirecto)");
						}
						rs2.close();
						ps.close();
								                
		                // First conversion of the total: percentile table 1 of the series 0, scale
		                // 2 entries.
		                query2 = "select valorPercentil from percentil where ";
		                query2 += "numExamen = 1 and numPercentil = 1 and numSerie = 0 and numEscala = 2 and (";
		                query2 += Integer.toString(sumaSimple) + " >= valorMinimo and ";
		                query2 += Integer.toString(sumaSimple) + " <= valorMaximo)";		                

		                rs2 = currentStatement.executeQuery(query2);
					    if (rs2.next()){
					    	valorPercentilSimple = rs2.getInt("valorPercentil");
					    }
                        
                        // Second conversion: the value just found is looked up again in table 10
                        // of the same scale.
                        query2 = "select valorPercentil from percentil where ";
				        query2 += "numExamen = 1 and numSerie = 0 and numEscala = 2 and numPercentil=10 and (";
				        query2 += Integer.toString(valorPercentilSimple) + " >= valorMinimo and ";
				        query2 += Integer.toString(valorPercentilSimple) + " <= valorMaximo)";
				        
				        
                        int percentil13=0;
				        ResultSet rs5 = currentStatement.executeQuery(query2);
				        if (rs5.next()){						
				          percentil13 = rs5.getInt("valorPercentil");
                        }
				
                        
				        // Summary row for series 0, scale 2: the first conversion goes in the
				        // percentile column and the second in the raw-score position.
				        agregaEscalaCalculada(conn, cveAplicante, paso, 0, 2, valorPercentilSimple, 0, percentil13);
				        
		              	// Scale 3 converts the same total without a numPercentil filter; when no
		              	// row matches, valorPercentilSimple keeps the scale 2 value.
		              	query2 = "select valorPercentil from percentil where ";
		              	query2 += "numExamen = 1 and numSerie = 0 and numEscala = 3 and (";
		              	query2 += Integer.toString(sumaSimple) + " >= valorMinimo and ";
		              	query2 += Integer.toString(sumaSimple) + " <= valorMaximo)";
		              	rs5 = currentStatement.executeQuery(query2);
                        
                        if (rs5.next()){
                        	valorPercentilSimple = rs5.getInt("valorPercentil");
                        }
                        
		              rs5.close();
		              currentStatement.close();
	        
	        
                      // Summary row for series 0, scale 3, with 0 as raw score.
                      agregaEscalaCalculada(conn,cveAplicante, paso, 0, 3, valorPercentilSimple, 0, 0);   
						                           
		            	escala = null;
		                actualizado = true;
		              }
		              catch(SQLException e) {
		            	  log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
		              }
		              finally{
		              	escala = null;
		              	rs = null;
		              	currentStatement = null;
		              	query = null;
		              	query2 = null;
		              	DBUtil.closeConnection(conn);
		              	conn = null;
		              }
            break;
              }
              // Ends exam 1; a numSerie outside 1–10 matches no inner case and the method returns
              // false.
              break;
            
            // Exam 3 scores four scales, each from two counts: mas matches answers against
            // template 1 and menos against template 2 for that scale, and diferencia is mas minus
            // menos. Each of the three numbers gets its own percentile table and row, then the
            // stored rows are turned into report keys.
            case 3:
              try {
                  for (int m = 1; m < 5; m++) {
                      int percentilDiferencia = 0;
                      int percentilMas = 0;
                      int percentilMenos = 0;

                      query = "SELECT COUNT(1) from reactivorespondido, plantilla WHERE ";
                      // The numSerie argument filters the answers, while the rows stored below
                      // always use series 1, 2 and 3.
                      query += "reactivorespondido.numExamen=3 and reactivorespondido.numSerie =" + numSerie + " and ";
                      query += "reactivorespondido.cveAplicante = ? and ";
                      query += "plantilla.numExamen = reactivorespondido.numExamen and plantilla.numSerie = reactivorespondido.numSerie and ";
                      query += "plantilla.numEscala = " + m + " and plantilla.numPlantilla=1 and ";
                      query += "plantilla.numOpcion = reactivorespondido.valorRespuesta and ";
                      query += "plantilla.numReactivo = reactivorespondido.numReactivo";

                      int mas = 0;
                      ps = conn.prepareStatement(query);
                      ps.setString(1, cveAplicante);
                      rs = ps.executeQuery();
                      if (rs.next()){
                        mas = rs.getInt(1);
                      }
                      rs.close();
                      ps.close();

                      query = "SELECT COUNT(1) from reactivorespondido, plantilla WHERE ";
                      query += "reactivorespondido.numExamen=3 and reactivorespondido.numSerie =" + numSerie + " and ";
                      query += "reactivorespondido.cveAplicante = ? and ";
                      query += "plantilla.numExamen = reactivorespondido.numExamen and plantilla.numSerie = reactivorespondido.numSerie and ";
                      query += "plantilla.numEscala = " + m + " and plantilla.numPlantilla=2 and ";
                      query += "plantilla.numOpcion = reactivorespondido.valorRespuesta and ";
                      query += "plantilla.numReactivo = reactivorespondido.numReactivo";

                      int menos = 0;
                      ps = conn.prepareStatement(query);
                      ps.setString(1, cveAplicante);
                      rs = ps.executeQuery();
                      if (rs.next()){
                        menos = rs.getInt(1);
                      }
                      rs.close();
                      ps.close();

                      // Example: 10 template 1 matches and 4 template 2 matches give diferencia 6;
                      // it can be negative and is then appended with its minus sign in the range
                      // test.
                      int diferencia = mas - menos;

                      currentStatement = conn.createStatement();

                      query2 = "SELECT valorPercentil FROM percentil WHERE ";
                      query2 += "numExamen=3 and numEscala= " + m + " and numPercentil=1 and ";
                      query2 += diferencia + " >= valorMinimo and " + diferencia + " <= valorMaximo";
                      // Each re-execution of currentStatement closes the result set it produced
                      // before, since a JDBC statement keeps only one open result set.
                      rs = currentStatement.executeQuery(query2);
                      if (rs.next()){
                        percentilDiferencia = rs.getInt("valorPercentil");
                      }

                      query2 = "SELECT valorPercentil FROM percentil WHERE ";
                      query2 += "numExamen=3 and numEscala= " + m + " and numPercentil=3 and ";
                      query2 += menos + " >= valorMinimo and " + menos + " <= valorMaximo";
                      rs = currentStatement.executeQuery(query2);
                      if (rs.next()){
                        percentilMenos = rs.getInt("valorPercentil");
                      }

                      query2 = "SELECT valorPercentil FROM percentil WHERE ";
                      query2 += "numExamen=3 and numEscala= " + m + " and numPercentil=2 and ";
                      query2 += mas + " >= valorMinimo and " + mas + " <= valorMaximo";
                      rs = currentStatement.executeQuery(query2);
                      if (rs.next()){
                        percentilMas = rs.getInt("valorPercentil");
                      }
                      rs.close();
                      currentStatement.close();

                      // Rows go in as series 1 (difference), 3 (menos) and 2 (mas);
                      // leeEscalaCalculada sorts by series, so calculaReporteCleaver sees
                      // differences in rows 0–3, mas in 4–7 and menos in 8–11.
                      agregaEscalaCalculada(conn, cveAplicante, paso, 1, m, percentilDiferencia, 0, diferencia);
                      agregaEscalaCalculada(conn, cveAplicante, paso, 3, m, percentilMenos, 0, menos);
                      agregaEscalaCalculada(conn, cveAplicante, paso, 2, m, percentilMas, 0, mas);
                  }

                  // Reads back everything stored for exam 3 through the still-open connection;
                  // calculaReporteCleaver relies on these being exactly the twelve rows just
                  // inserted, and any extra exam 3 rows for the applicant change the positions it
                  // reads.
                  Double[][] escalasCleaver = leeEscalaCalculada(conn, cveAplicante, 3);
                  if (escalasCleaver != null){
                    // Keys are stored under exam 3 with paraReporte 0, which is what
                    // obtenClavesReporte returns.
                    almacenaClavesReporte(conn, cveAplicante, 3, calculaReporteCleaver(escalasCleaver, cveAplicante), 0);
                  }
                  else{
                    System.out.println("no se pudo calcular el reporte del cleaver");
                  }
                  actualizado = true;
              }
              catch(SQLException e) {
                log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
              }
              finally{
              	DBUtil.closeConnection(conn);
              }
              break;
            
            case 5:
              // Cells indexed by item number (below 60); only rows 0–51 are preset and compared.
              // Columns: 0 key item number, 1 key option from template 1, 2 key option from
              // template 2, 3 and 4 the applicant's two answer parts.
              Double[][] respuestasWonder = new Double[60][7];
              try {
                  query = "SELECT valorRespuesta, valorRespuesta2, numReactivo from reactivorespondido WHERE ";
                  query += "numExamen=5 and cveAplicante = ? order by numReactivo";

                  String plantilla1 = "SELECT numOpcion, numReactivo from plantilla WHERE ";
                  plantilla1 += "numExamen = 5 and numPlantilla = 1 order by numReactivo";

                  String plantilla2 = "SELECT numOpcion, numReactivo from plantilla WHERE ";
                  plantilla2 += "numExamen = 5 and numPlantilla = 2 order by numReactivo";

                  // -1 marks an item with no key or no answer.
                  for (int r = 0; r < 52; r++){
                    respuestasWonder[r][0] = new Double(-1);
                    respuestasWonder[r][1] = new Double(-1);
                    respuestasWonder[r][2] = new Double(-1);
                    respuestasWonder[r][3] = new Double(-1);
                    respuestasWonder[r][4] = new Double(-1);
                    respuestasWonder[r][5] = new Double(-1);
                  }

                  currentStatement = conn.createStatement();
                  rs = currentStatement.executeQuery(plantilla1);
                  while (rs.next()){
                    int reactivo = rs.getInt("numReactivo");
                    respuestasWonder[reactivo][0] = new Double(rs.getString("numReactivo"));
                    respuestasWonder[reactivo][1] = new Double(rs.getString("numOpcion"));
                    // Column 2 starts as the template 1 option, so an item with no template 2 row
                    // expects its second answer part to equal the first key option.
                    respuestasWonder[reactivo][2] = new Double(rs.getString("numOpcion"));
                  }

                  rs = currentStatement.executeQuery(plantilla2);
                  while (rs.next()){
                    respuestasWonder[rs.getInt("numReactivo")][2] = new Double(rs.getString("numOpcion"));
                  }

                  ps = conn.prepareStatement(query);
                  ps.setString(1, cveAplicante);
                  rs = ps.executeQuery();
                  while (rs.next()){
                    int reactivo = rs.getInt("numReactivo");
                    respuestasWonder[reactivo][3] = new Double(rs.getString("valorRespuesta"));
                    respuestasWonder[reactivo][4] = new Double(rs.getString("valorRespuesta2"));
                  }
                  rs.close();
                  ps.close();

                  int aciertos = 0;
                  Double sinReactivo = new Double(-1);
                  for (int r = 0; r < 52; r++){
                    // An item scores when it has a key row and both answer parts match, e.g. key
                    // (3,1) with answers (3,1) scores, while answers (3,-1) or (2,1) do not.
                    if (!respuestasWonder[r][0].equals(sinReactivo) && respuestasWonder[r][1].equals(respuestasWonder[r][3]) && respuestasWonder[r][2].equals(respuestasWonder[r][4]))
                      aciertos++;
                  }

                  int percentilWonder = 0;
                  query2 = "SELECT valorPercentil FROM percentil WHERE ";
                  query2 += "numExamen=5 and ";
                  // Lookup on exam 5 only, without series or scale filters, using the number of
                  // fully correct items.
                  rs = currentStatement.executeQuery(query2 + aciertos + " >= valorMinimo and " + aciertos + " <= valorMaximo");
                  if (rs.next()){
                    // Parsed from text; a NULL or non-numeric value throws, lands in the catch
                    // below, and no row is stored.
                    percentilWonder = Integer.parseInt(rs.getString("valorPercentil"));
                  }

                  // Stored under the numSerie argument as scale 1, with the correct count as raw
                  // score; calculaNivelI sums these raw scores.
                  agregaEscalaCalculada(conn, cveAplicante, paso, numSerie, 1, percentilWonder, 0, aciertos);
                  rs.close();
                  currentStatement.close();
                  actualizado = true;
              }
              catch(Exception e) {
                // Catches every exception, so item numbers beyond the array or a missing
                // connection also end here with false.
                log.error("error Wonderlic", e);
              }
              finally{
                respuestasWonder = null;
              	DBUtil.closeConnection(conn);
              }
              break;
            
            case 10:
              // the scale 7 score is inverted and later added to scale 2
              int puntajeInvertido = 0;
              try {
                  // Runs from scale 12 down to 1 so that scale 7's inverted score exists before
                  // scale 2 needs it.
                  for (int v = 12; v >= 1; v--){
                      query = "SELECT COUNT(1) from reactivorespondido, plantilla WHERE ";
                      // No series filter: all exam 10 answers are matched against the key of scale
                      // v.
                      query += "reactivorespondido.numExamen=10 and ";
                      query += "reactivorespondido.cveAplicante = ? and ";
                      query += "plantilla.numExamen = reactivorespondido.numExamen and ";
                      query += "plantilla.numEscala = " + v + " and ";
                      query += "plantilla.numOpcion = reactivorespondido.valorRespuesta and ";
                      query += "plantilla.numReactivo = reactivorespondido.numReactivo";

                      a = 0;
                      ps = conn.prepareStatement(query);
                      ps.setString(1, cveAplicante);
                      rs = ps.executeQuery();
                      if (rs.next()){
                        a = rs.getInt(1);
                      }
                      rs.close();
                      ps.close();

                      if (v == 7){
                        // Example: 3 keyed answers on scale 7 give 8 - 3 = 5; if scale 2 then
                        // counts 6, it is stored as 6 + 5 = 11.
                        a = 8 - a;
                        puntajeInvertido = a;
                      }
                      if (v == 2){
                        a += puntajeInvertido;
                      }

                      query2 = "SELECT valorPercentil FROM percentil WHERE ";
                      query2 += "numExamen=10 and numEscala= " + v + " and ";
                      query2 += a + " >= valorMinimo and " + a + " <= valorMaximo";

                      b = 0;
                      currentStatement = conn.createStatement();
                      rs = currentStatement.executeQuery(query2);
                      if (rs.next()){
                        b = rs.getInt("valorPercentil");
                      }
                      rs.close();
                      currentStatement.close();

                      // Every scale is stored under the numSerie argument with its percentile and
                      // adjusted raw count.
                      agregaEscalaCalculada(conn, cveAplicante, paso, numSerie, v, b, 0, a);
                  }
                  actualizado = true;
              }
              catch(SQLException e) {
                log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
              }
              finally{
              	DBUtil.closeConnection(conn);
              }
              break;
            
            case 11:
              valorPercentil = 0;
              double ansC, paC, relC, expC;
              // Index 1–16 holds each scale's percentile for the combined formulas; index 0 is
              // never set.
              Integer arreglo[] = new Integer[17];

              try{

                for(int m=1; m<=16; m++){
                  // Sums the numPlantilla values of the keyed options the applicant chose, so each
                  // key row weighs as much as its numPlantilla; no matches give SQL NULL, which
                  // getInt reads as 0.
                  query = "select sum(numPlantilla) from plantilla, reactivorespondido where ";
                  query += "reactivorespondido.numExamen = 11 and ";
                  query += "plantilla.numescala=" + m + " and ";
                  query += "reactivorespondido.numReactivo=plantilla.numReactivo and ";
                  query += "reactivorespondido.valorRespuesta=plantilla.numOpcion and ";
                  query += "plantilla.numExamen=reactivorespondido.numExamen and ";
                  query += "cveAplicante=?";
                  a = 0;
                  PreparedStatement st = conn.prepareStatement(query);
                  st.setString(1, cveAplicante);
                  ResultSet rs1 = st.executeQuery();
                  if (rs1.next()){
                    // Read by the label of the sum expression, which depends on how the database
                    // names unaliased columns.
                    a = rs1.getInt("sum(numPlantilla)");
                  }
                  rs1.close();
                  st.close();
                  
                  query2 = "SELECT valorPercentil FROM percentil WHERE ";
                  query2 += "numExamen=11 and numEscala= " + m + " and ";
                  // Percentile tables are separate by sex; the char is quoted into the SQL.
                  query2 += "sexo='" + sexo + "' and ";
                  query2 += a + " >= valorMinimo and " + a + " <= valorMaximo";
                  Statement st1 = conn.createStatement();
                  ResultSet rs2 = st1.executeQuery(query2);                  
                  
                  valorPercentil = 0;
                  if (rs2.next()){
                	  valorPercentil = rs2.getInt("valorPercentil");
                  }
                  // The percentile, not the raw sum, feeds the formulas below.
                  arreglo[m] = new Integer(valorPercentil);
                  rs2.close();
                  st1.close();
                  

                  agregaEscalaCalculada(conn,cveAplicante, paso, numSerie, m, valorPercentil, 0, a);

                }
                
               // Set before the four derived rows are stored; a failure inserting them is only
               // logged by agregaEscalaCalculada.
               actualizado = true; 
                
                // Compares the char with 'F'; every other value uses the second formula set.
                if(sexo == "F".charAt(0)){                  
                  // Each derived score is a weighted sum of scale percentiles plus a constant,
                  // minus another weighted sum, divided by 10.0 to keep tenths. Example: with all
                  // sixteen percentiles equal to 5, ansC here is (70 + 11 - 30) / 10.0 = 5.1.
                  ansC = (((arreglo[1].intValue()*3) + (arreglo[4].intValue()*2) + (arreglo[5].intValue()*3) + (arreglo[6].intValue()) + (arreglo[7].intValue()*3) + (arreglo[9].intValue()) + (arreglo[16].intValue()) + 11) - ((arreglo[10].intValue()) + (arreglo[11].intValue()) + (arreglo[12].intValue()) + (arreglo[14].intValue()*3)))/10.0;
                  paC = (((arreglo[1].intValue()) + (arreglo[6].intValue()) + (arreglo[8].intValue()) + (arreglo[9].intValue()) + (arreglo[12].intValue()*3) + (arreglo[16].intValue()*4) + 28) - ((arreglo[3].intValue()*3) + (arreglo[7].intValue()) + (arreglo[10].intValue()) + (arreglo[15].intValue()) ))/10.0;
                  relC = (((arreglo[4].intValue()*3) + (arreglo[5].intValue()*2) + (arreglo[7].intValue()*4) + (arreglo[9].intValue()*5) + (arreglo[15].intValue()*2) + (arreglo[16].intValue()) + 11) - ((arreglo[1].intValue()*2) + (arreglo[2].intValue()) + (arreglo[8].intValue()*2) + (arreglo[10].intValue()*2) + (arreglo[12].intValue()) + (arreglo[13].intValue())))/10.0;
                  expC = (((arreglo[4].intValue()*4) + (arreglo[8].intValue()) + (arreglo[9].intValue()) + (arreglo[10].intValue()*3) + (arreglo[13].intValue()*3) + (arreglo[14].intValue()*2) + 6) - ((arreglo[3].intValue()) + (arreglo[6].intValue()) + (arreglo[11].intValue()) + (arreglo[12].intValue()*2)))/10.0;
                }else{
                  // Same idea with other weights and constants; with all percentiles equal to 5,
                  // ansC here is (60 + 17 - 25) / 10.0 = 5.2.
                  ansC = (((arreglo[1].intValue()) + (arreglo[4].intValue()*2) + (arreglo[5].intValue()*4) + (arreglo[6].intValue()) + (arreglo[7].intValue()*3) + (arreglo[16].intValue()) + 17) - ((arreglo[8].intValue()) + (arreglo[11].intValue()) + (arreglo[12].intValue()) + (arreglo[14].intValue()*2)))/10.0;
                  paC = (((arreglo[6].intValue()) + (arreglo[9].intValue()) + (arreglo[12].intValue()*3) + (arreglo[16].intValue()*4) + 33 ) - ((arreglo[3].intValue()*2) + (arreglo[7].intValue()) + (arreglo[10].intValue()) + (arreglo[15].intValue()) ))/10.0;
                  relC = (((arreglo[2].intValue()) + (arreglo[3].intValue()) + (arreglo[4].intValue()) + (arreglo[5].intValue()*3) + (arreglo[7].intValue()) + (arreglo[10].intValue()) + (arreglo[14].intValue()) + (arreglo[16].intValue()) + 110) - ((arreglo[1].intValue()*6) + (arreglo[6].intValue()) + (arreglo[8].intValue()*5) + (arreglo[9].intValue()*2) + (arreglo[11].intValue()*2) + (arreglo[12].intValue()) + (arreglo[13].intValue()) + (arreglo[15].intValue()*2)))/10.0;
                  expC = (((arreglo[2].intValue()) + (arreglo[4].intValue()*4) + (arreglo[7].intValue()) + (arreglo[9].intValue()*2) + (arreglo[10].intValue()*3) + (arreglo[13].intValue()*2) + (arreglo[14].intValue()*2) + (arreglo[15].intValue())) - ((arreglo[6].intValue()) + (arreglo[11].intValue()) + (arreglo[12].intValue()*2) + (arreglo[16].intValue()) + 6))/10.0;
                }                
                // Scales 17–20 keep the derived value in the double (fifth) column with percentile
                // and raw score 0; leeEscalaCalculada keeps its decimals when reading it back.
                agregaEscalaCalculada(conn, cveAplicante, paso, numSerie, 17, 0, ansC, 0);
                
                
                agregaEscalaCalculada(conn,cveAplicante, paso, numSerie, 18, 0, paC, 0);
     
                agregaEscalaCalculada(conn, cveAplicante, paso, numSerie, 19, 0, relC, 0);
          
                agregaEscalaCalculada(conn,cveAplicante, paso, numSerie, 20, 0, expC, 0);
                
                

              }
              catch(SQLException e) {
                log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
              }
              finally{
                arreglo = null;
                DBUtil.closeConnection(conn);
              }
              break;
              //*******************
              
            case 12:
              

              currentStatement = null;
              try {
                  // Scales 1–8 on answers of series 1; the numSerie argument chooses the
                  // percentile table, while the rows are stored as series 1.
                  for(int v = 1; v < 9; v++){

                    query = "SELECT COUNT(1) from reactivorespondido, plantilla WHERE ";
                    query += "reactivorespondido.numExamen=12 and reactivorespondido.numSerie = 1 and ";
                    query += "reactivorespondido.cveAplicante = ? and ";
                    query += "plantilla.numExamen = reactivorespondido.numExamen and plantilla.numSerie = reactivorespondido.numSerie and ";
                    query += "plantilla.numEscala = " + v + " and ";
                    query += "plantilla.numOpcion = reactivorespondido.valorRespuesta and ";
                    query += "plantilla.numReactivo = reactivorespondido.numReactivo";
      
                      a = 0;

                      ps = conn.prepareStatement(query);
                      ps.setString(1, cveAplicante);
                      rs = ps.executeQuery();

                      if (rs.next()){
                        a = rs.getInt(1);
                      }
                      rs.close();
                      ps.close();

                      currentStatement = conn.createStatement();

                      query2 = "SELECT valorPercentil FROM percentil WHERE ";
                      query2 += "numExamen=12 and numEscala= " + v + " and numPercentil= " + numSerie + " and ";
                      query2 += a + " >= valorMinimo and " + a + " <= valorMaximo";
                      
                      
                int percentil14=0;
					ResultSet rs2 = currentStatement.executeQuery(query2);
					if (rs2.next()){
						percentil14 = rs2.getInt("valorPercentil");
					}
                      
                      agregaEscalaCalculada(conn, cveAplicante, paso, 1, v, percentil14, 0, a);
                    }


                    // Adds the raw scores of every stored exam 12 scale below 5 for the applicant,
                    // e.g. 3 + 4 + 5 + 6 = 18, then converts that total through table 1 of scale
                    // 9.
                    query2 = "select sum(valorEscalaDirecto) from escalacalculada where cveAplicante = ? and numExamen = 12 and ";
                    query2 += "numEscala < 5";
                    
                    a = 0;
                    b = 0;
                    
                    ps = conn.prepareStatement(query2);
                    ps.setString(1, cveAplicante);
                    ResultSet rs2 = ps.executeQuery();
                    
                    if (rs2.next()){
                      a = rs2.getInt("sum(valorEscalaDirecto)");
                    }
                    rs2.close();
                    ps.close();
                    
                    
                    query2 = "SELECT valorPercentil FROM percentil WHERE ";
                      query2 += "numExamen=12 and numEscala= 9 and numPercentil= 1 and ";
                      query2 += a + " >= valorMinimo and " + a + " <= valorMaximo";
                      
                      // Reuses the statement created in the last loop pass; the loop always runs
                      // eight times, so it exists here.
                      ResultSet rs3 = currentStatement.executeQuery(query2);
                      
                      if (rs3.next()){
                        b = rs3.getInt("valorPercentil");
                      }
                      

                      
                      rs3.close();
                      currentStatement.close();
                      
                      // The only branch whose result depends on the insert: false when the scale 9
                      // row could not be stored.
                      if(agregaEscalaCalculada(conn, cveAplicante, paso, 1, 9, b, 0, a))
                        actualizado = true;
          
              }
              catch(SQLException e) {
                log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
              }
              finally{
              	DBUtil.closeConnection(conn);
              }
                

              
              break;
            case 13:
            try {
                // Twenty scales stored with the raw count in both the percentile and raw
                // positions, with no table lookup.
                for(int v = 1; v <= 20; v++){                        
                    query = "select COUNT(1) from plantilla, reactivorespondido where ";
                    query += "reactivorespondido.numExamen = 13 and ";
                    query += "plantilla.numescala=" + v + " and ";
                    query += "reactivorespondido.numReactivo=plantilla.numReactivo and ";
                    query += "reactivorespondido.valorRespuesta=plantilla.numOpcion and ";
                    query += "plantilla.numExamen=reactivorespondido.numExamen and ";
                    query += "cveAplicante=?";

                    a = 0;
        
                    ps = conn.prepareStatement(query);
                    ps.setString(1, cveAplicante);
                    rs = ps.executeQuery();
        
                    if (rs.next()){
                      a = rs.getInt(1);
                    }
                    
                    rs.close();
                    ps.close();

                    agregaEscalaCalculada(conn, cveAplicante, paso, numSerie, v, a, 0, a);                    
                }
                
                actualizado = true;
            }
            catch(SQLException e) {
              log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
            }
            finally{
            	DBUtil.closeConnection(conn);
            }
              
            break;
            case 14:
              
            try {
                // Five scales, each converted twice: the count goes through table 1 of its scale
                // to give b, and b goes through table 2, with no scale filter, to give the final
                // value.
                for(int v = 1; v < 6; v++){
                  
                    query = "SELECT COUNT(1) from reactivorespondido rr, plantilla p WHERE ";
                    query += "rr.numExamen=14 and rr.cveAplicante = ? and ";
                    query += "p.numExamen = rr.numExamen and ";
                    query += "p.numEscala = " + v + " and ";
                    query += "p.numOpcion = rr.valorRespuesta and ";
                    query += "p.numReactivo = rr.numReactivo";
      
                      a = 0;
      
                      ps = conn.prepareStatement(query);
                      ps.setString(1, cveAplicante);
                      rs = ps.executeQuery();
      
                      if (rs.next()){
                        // Count read by the label "COUNT(1)", which depends on the database's
                        // default column naming.
                        a = rs.getInt("COUNT(1)");
                      }
                      rs.close();
                      ps.close();
                      
                    
                    query2 = "SELECT valorPercentil FROM percentil WHERE ";
                    query2 += "numExamen=14 and numEscala= " + v + " and numPercentil=1 and ";
                    query2 += a + " >= valorMinimo and " + a + " <= valorMaximo";
                    
                    b = 0;
                    
                    Statement st = conn.createStatement();
                    
                    rs = st.executeQuery(query2);
                    
                      if (rs.next()){
                        b = rs.getInt("valorPercentil");
                      }
                      
                    valorPercentil = 0;
                    query2 = "SELECT valorPercentil FROM percentil WHERE ";
                      query2 += "numExamen=14 and numPercentil=2 and ";
                      query2 += b + " >= valorMinimo and " + b + " <= valorMaximo";
                      
                      // Re-executing st closes the earlier result set rs.
                      ResultSet rs2 = st.executeQuery(query2);
                      
                      if (rs2.next()){
                        valorPercentil = rs2.getInt("valorPercentil");
                      }
                      
                      st.close();
                    
                    // Stored as final value, first conversion b in the double column, and raw
                    // count.
                    agregaEscalaCalculada(conn,cveAplicante, paso, numSerie, v, valorPercentil, b, a);

                }
                
                actualizado = true;
            }
            catch(SQLException e) {
              log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
            }
            finally{
            	DBUtil.closeConnection(conn);
            }
              
              break;
            case 16:
            // Fixed offsets for scales 1–6, index 0 unused; the stored percentile is the raw sum
            // plus the offset, e.g. scale 2 with sum 10 stores 10 - 5 = 5.
            int puntuaciones[] = {0, -4, -5, 6, -1, 3, 1};
            // Only series 2 is scored; any other series returns true without storing anything.
            if(numSerie == 2)
            {
              try {
                  for(int v = 1; v < 7; v++){
                    
                      // Sums the second answer value of items whose chosen option matches scale
                      // v's key, so valorRespuesta2 acts as the item's weight; no matches give
                      // NULL, read as 0.
                      query = "SELECT SUM(rr.valorRespuesta2) from reactivorespondido rr, plantilla p WHERE ";
                      query += "rr.numExamen=16 and ";
                      query += "rr.cveAplicante = ? and ";
                      query += "p.numExamen = rr.numExamen and ";
                      query += "p.numEscala = " + v + " and ";
                      query += "p.numOpcion = rr.valorRespuesta and ";
                      query += "p.numReactivo = rr.numReactivo";
        
                        a = 0;
        
                        ps = conn.prepareStatement(query);
                        ps.setString(1, cveAplicante);
                        rs = ps.executeQuery();
        
                        if (rs.next()){
                          a = rs.getInt(1);
                        }
                        rs.close();
                        ps.close();
                        
                        agregaEscalaCalculada(conn, cveAplicante, paso, numSerie, v, (a+puntuaciones[v]), 0, a);
                  
                    }
                
                actualizado = true;
                
              }
              catch(SQLException e) {
                log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
              }
              finally{
              	DBUtil.closeConnection(conn);
              	conn = null;
              }
            }
            else
            {
              actualizado = true;
              DBUtil.closeConnection(conn);
            }            
            break;
            case 17:
            try {
                // Eight weighted scales summed like exam 16 series 2 but without offsets; each sum
                // is stored as both percentile and raw score.
                for(int v = 1; v < 9; v++){
                  
                    query = "SELECT SUM(rr.valorRespuesta2) from reactivorespondido rr, plantilla p WHERE ";
                    query += "rr.numExamen=17 and ";                    
                    query += "rr.cveAplicante = ? and ";
                    query += "p.numExamen = rr.numExamen and ";
                    query += "p.numEscala = " + v + " and ";
                    query += "p.numOpcion = rr.valorRespuesta and ";
                    query += "p.numReactivo = rr.numReactivo";
      
                      a = 0;
      
                      ps = conn.prepareStatement(query);
                      ps.setString(1, cveAplicante);
                      rs = ps.executeQuery();
      
                      if (rs.next()){
                        a = rs.getInt(1);
                      }
                      rs.close();
                      ps.close();
                      
                    
                    agregaEscalaCalculada(conn, cveAplicante, paso, numSerie, v, a, 0, a);
              
                  }
              
              actualizado = true;
            }
            catch(SQLException e) {
              log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
            }
            finally{
            	DBUtil.closeConnection(conn);
            }
              
              break;
	    
            // Luscher color test: pairs of colours from both choices, stored as report keys
            case 18:
            // p is the position 0–7 within the current choice; after eight rows it wraps and later
            // rows go to the second array, so the answers sorted by item fill the first choice and
            // then the second.
            try {
              int p = 0;
              Vector paresPositivos = new Vector();
              Vector conexiones = new Vector();
                            
              query = ("select numReactivo, valorRespuesta from reactivorespondido where numExamen=18 and cveAplicante=?");
              query += " order by numReactivo";
              // Positions 0–7 of the first and second choice; missing answers stay 0.
              int [] valoresRespuesta1 = new int[8];
              int [] valoresRespuesta2 = new int[8];
              int [][] colores1 = new int[2][8];
              int [][] colores3 = new int[2][8];

              // 9 marks an empty slot in the two unpaired-colour tables.
              for (int i = 0; i < 8; i++)
              {
                colores1[0][i] = 9;
                colores1[1][i] = 9;
                colores3[0][i] = 9;
                colores3[1][i] = 9;
              }

              ps = conn.prepareStatement(query);
              ps.setString(1, cveAplicante);
              rs = ps.executeQuery();
              boolean segundo = false;
              while (rs.next()){
                if (segundo){
                  valoresRespuesta2[p] = rs.getInt("valorRespuesta");
                }else{
                  valoresRespuesta1[p] = rs.getInt("valorRespuesta");
                }
                p++;
                if (p == 8){
                  p = 0;
                  segundo = true;
                }
                
              }
              // Seven adjacent pairs per choice: pair i holds positions i and i+1, e.g. a choice
              // starting 3 4 2 gives pairs (3,4) and (4,2) first.
              int [][] colIndPar = new int[2][7];
              int [][] colIndPar2 = new int[2][7];
              for (int i = 0; i < 7; i++)
              {
                colIndPar[0][i] = valoresRespuesta1[i];
                colIndPar[1][i] = valoresRespuesta1[i+1];
                colIndPar2[0][i] = valoresRespuesta2[i];
                colIndPar2[1][i] = valoresRespuesta2[i+1];
              }

              // Finds every second-choice pair with the same two colours, in either order, as some
              // first-choice pair. Example: second-choice pair (4,3) at position 0 and
              // first-choice pair (3,4) at position 0 add an entry 4,3 to conexiones and 3,4 to
              // paresPositivos, both signed "+" by position 0.
              for (int i = 0; i < 7; i++){
                for (int k = 0; k < 7; k++){
                  if ((colIndPar2[0][i] == colIndPar[0][k] || colIndPar2[0][i] == colIndPar[1][k]) && (colIndPar2[1][i] == colIndPar[0][k] || colIndPar2[1][i] == colIndPar[1][k]))
                  {
                    // Entry layout used throughout: 0 and 1 the colours, 2 and 3 their signs, 4
                    // the pair position or "NO", "SI" or "", 5 the paraReporte flag, 6 the choice
                    // number stored as numSerie.
                    String[] tempS = new String[7];
                    tempS[0] = Integer.toString(colIndPar2[0][i]);
                    tempS[1] = Integer.toString(colIndPar2[1][i]); 
                    tempS[2] = this.signoLuscherPar(i);
                    tempS[3] = this.signoLuscherPar(i);
                    tempS[4] = Integer.toString(i);
                    tempS[5] = "0";
                    tempS[6] = "2";

                    conexiones.add(tempS);
                    tempS = new String[7];
                    // The first-choice side is flagged "3", which keeps it out of
                    // obtenClavesReporte and out of the class flags below.
                    tempS[0] = Integer.toString(colIndPar[0][k]);
                    tempS[1] = Integer.toString(colIndPar[1][k]);
                    tempS[2] = this.signoLuscherPar(k);
                    tempS[3] = this.signoLuscherPar(k);
                    tempS[4] = Integer.toString(k);
                    tempS[5] = "3";
                    tempS[6] = "1";
                    
                    paresPositivos.add(tempS);
                    
                  }
                }
              }
              // Collects first-choice colours that appear in no matched pair, with their
              // positions.
              int cantidadCI = 0;
              boolean encontrado = false;
              for (int i = 0; i < 8; i++){
                Iterator it = paresPositivos.iterator();
                while (it.hasNext())
                {
                    String [] tempS = (String []) it.next();
                    if (Integer.toString(valoresRespuesta1[i]).equals(tempS[0]) || Integer.toString(valoresRespuesta1[i]).equals(tempS[1]))
                    {
                      encontrado = true;
                      break;
                    }
                }
                if (!encontrado)
                {
                  colores1[0][cantidadCI] = valoresRespuesta1[i];
                  colores1[1][cantidadCI] = i;
                  cantidadCI++;
                }
                encontrado = false;
              }
              if (cantidadCI == 2){
                int indicador = cantidadCI;
                // Only when exactly two first-choice colours stayed unpaired does this look for a
                // second-choice pair holding both of them.
                if (indicador == 2)
                {
                  for (int k = 0; k < cantidadCI; k++){
                    for (int j = 0; j < 7; j++){
                      if (colores1[0][k] == colIndPar2[0][j] || colores1[0][k] == colIndPar2[1][j])
                      {
                        for (int n = k+1; n < cantidadCI; n++)
                        {
                          if (colores1[0][n] == colIndPar2[0][j] || colores1[0][n] == colIndPar2[1][j]){
                            // That second-choice pair is added to conexiones with its position
                            // sign.
                            String[] tempS = new String[7];
                            tempS[0] = String.valueOf(colIndPar2[0][j]);
                            tempS[1] = String.valueOf(colIndPar2[1][j]);
                            tempS[2] = this.signoLuscherPar(j);
                            tempS[3] = this.signoLuscherPar(j);
                            tempS[4] = Integer.toString(j);
                            tempS[5] = "0";
                            tempS[6] = "2";
                            conexiones.add(tempS);
                            tempS = new String[7];
                            // The two unpaired colours form an entry with their own position signs
                            // from signoLuscherInd, marked "NO".
                            tempS[0] = String.valueOf(colores1[0][k]);
                            tempS[1] = String.valueOf(colores1[0][n]);
                            tempS[2] = this.signoLuscherInd(colores1[1][k]);
                            tempS[3] = this.signoLuscherInd(colores1[1][n]);
                            tempS[4] = "NO";
                            tempS[5] = "0";
                            tempS[6] = "1";
                            
                            // Kept as a pair only when the signs are "+" then "-"; otherwise it is
                            // split into two single-colour entries with empty second colour and
                            // sign.
                            if(tempS[2].equals("+") && tempS[3].equals("-"))
                            {
                              paresPositivos.add(tempS);
                            }
                            else
                            {
                            	 String [] ts1 = new String[7];
                            	 ts1[0] = tempS[0];
                            	 ts1[1] = "";
                            	 ts1[2] = tempS[2];
                            	 ts1[3] = "";
                            	 ts1[4] = "";
                            	 ts1[5] = "0";
                            	 ts1[6] = "1";
                            	 
                            	 String [] ts2 = new String[7];
                            	 ts2[0] = tempS[1];
                            	 ts2[1] = "";
                            	 ts2[2] = tempS[3];
                            	 ts2[3] = "";
                            	 ts2[4] = "";
                            	 ts2[5] = "0";
                            	 ts2[6] = "1";
                            	 
                            	 paresPositivos.add(ts1);
                            	 paresPositivos.add(ts2);
                            }
                                
                            
                          }
                          
                        }
                      }
                    }
                  }
                }
              }
              cantidadCI = 0;
              encontrado = false;
              // Mirror step for the second choice: collects its colours missing from every
              // conexiones entry.
              for (int i = 0; i < 8; i++){
                Iterator it = conexiones.iterator();
                while (it.hasNext())
                {
                    String [] tempS = (String []) it.next();
                    if (Integer.toString(valoresRespuesta2[i]).equals(tempS[0]) || Integer.toString(valoresRespuesta2[i]).equals(tempS[1]))
                    {
                      encontrado = true;
                      break;
                    }
                }
                if (!encontrado)
                {
                  colores3[0][cantidadCI] = valoresRespuesta2[i];
                  colores3[1][cantidadCI] = i;
                  cantidadCI++;
                }
                encontrado = false;
              }
              // With exactly two unpaired second-choice colours, a first-choice pair holding both
              // is added to paresPositivos, flagged "0", and the two colours go to conexiones
              // marked "SI", as a pair or split as above.
              if (cantidadCI == 2)
              {
                for (int k = 0; k < cantidadCI; k++){
                  for (int j = 0; j < 7; j++){
                    if (colores3[0][k] == colIndPar[0][j] || colores3[0][k] == colIndPar[1][j])
                    {
                      for (int n = k+1; n < cantidadCI; n++)
                      {
                        if (colores3[0][n] == colIndPar[0][j] || colores3[0][n] == colIndPar[1][j]){
                          String tempS[] = new String[7];
                          tempS[0] = Integer.toString(colIndPar[0][j]);
                          tempS[1] = Integer.toString(colIndPar[1][j]);
                          tempS[2] = this.signoLuscherPar(j);
                          tempS[3] = this.signoLuscherPar(j);
                          tempS[4] = Integer.toString(j);
                          tempS[5] = "0";
                          tempS[6] = "1";
                          paresPositivos.add(tempS);

                          tempS = new String[7];
                          tempS[0] = String.valueOf(colores3[0][k]);
                          tempS[1] = String.valueOf(colores3[0][n]);
                          tempS[2] = this.signoLuscherInd(colores3[1][k]);
                          tempS[3] = this.signoLuscherInd(colores3[1][n]);
                          tempS[4] = "SI";
                          tempS[5] = "0";
                          tempS[6] = "2";
                          tempS[6] = "2";
                          
                          if(tempS[2].equals("+") && tempS[3].equals("-"))
                          {
                            conexiones.add(tempS);
                          }
                          else
                          {
                          	 String [] ts1 = new String[7];
                        	 ts1[0] = tempS[0];
                        	 ts1[1] = "";
                        	 ts1[2] = tempS[2];
                        	 ts1[3] = "";
                        	 ts1[4] = "";
                        	 ts1[5] = "0";
                        	 ts1[6] = "2";
                        	 
                        	 String [] ts2 = new String[7];
                        	 ts2[0] = tempS[1];
                        	 ts2[1] = "";
                        	 ts2[2] = tempS[3];
                        	 ts2[3] = "";
                        	 ts2[4] = "";
                        	 ts2[5] = "0";
                        	 ts2[6] = "2";
                        	 
                        	 conexiones.add(ts1);
                        	 conexiones.add(ts2);
                          }
                            
                        }
                        
                      }
                    }
                  }
                }
              }
              boolean bPlus1;
              boolean bPlus2;
              boolean bMos1;

              bMos1 = false;
              bPlus2 = false;
              bPlus1 = false;
              // Records which signs conexiones already contains, so that "+", "x" and "-" each end
              // up represented below.
              Iterator ie = conexiones.iterator();
              while (ie.hasNext())
              {
              	   String tempS[] = (String []) ie.next();
                   if (tempS[2].equals("+") || tempS[3].equals("+"))
                       bPlus1 = true;

                   if ((tempS[2].equals("x") || tempS[3].equals("x")))
                   {
                       bPlus2 = true;
                   }

                   if ((tempS[2].equals("-") || tempS[3].equals("-")))                   
                    bMos1 = true;
              }
              
            // No "+" entry: the second choice's first colour is added alone as "+".
            if (!bPlus1)
            {
            	String ts1[] = new String[7];
            	 ts1[0] = Integer.toString(valoresRespuesta2[0]);
            	 ts1[1] = "";
            	 ts1[2] = "+";
            	 ts1[3] = "";
            	 ts1[4] = "";
            	 ts1[5] = "0";
            	 ts1[6] = "2";
            	 conexiones.add(ts1);
            }
            // No "-" entry: the second choice's last colour (position 7) is added alone as "-".
            if (!bMos1)
            {                  
            	String ts1[] = new String[7];
           	 ts1[0] = Integer.toString(valoresRespuesta2[7]);
           	 ts1[1] = "";
           	 ts1[2] = "-";
           	 ts1[3] = "";
           	 ts1[4] = "";
           	 ts1[5] = "0";
           	 ts1[6] = "2"; 
           	 conexiones.add(ts1);
            }
            // No "x" entry: the colour at position 2 is used when a "+" entry already existed,
            // otherwise the one at position 1.
            if (!bPlus2)
            {                  
            	 String ts1[] = new String[7];
            	 if (bPlus1)
            		 ts1[0] = Integer.toString(valoresRespuesta2[2]);
            	 else
            		 ts1[0] = Integer.toString(valoresRespuesta2[1]);
            	 ts1[1] = "";
            	 ts1[2] = "x";
            	 ts1[3] = "";
            	 ts1[4] = "";
            	 ts1[5] = "0";
            	 ts1[6] = "2";
            	 conexiones.add(ts1);
            }

              
              // Stores the raw choices as exam 18 rows: series is the position 0–7, scale 1,
              // first-choice colour in the percentile column and second-choice colour as raw
              // score.
              for (int i = 0; i < 8; i++)
                agregaEscalaCalculada(conn, cveAplicante, 18, i, 1, valoresRespuesta1[i],0, valoresRespuesta2[i]);
              boolean par1, par2, par3, par4, par5, par6;
              par1 = false;
              par2 = false;
              par3 = false;
              par4 = false;
              par5 = false;
              par6 = false;
                                  
              // Rows for almacenaClavesReporte: key text, orden, paraReporte flag and numSerie.
              Vector outPar = new Vector();
              ie = paresPositivos.iterator();
              while (ie.hasNext())
              {
            	      String tempS[] = (String []) ie.next();
                      String tempA[] = new String[4];
                      // Key text is sign, colour, sign, colour, e.g. "+3+4" for a pair or "x5" for
                      // a single entry whose second parts are empty.
                      String conc = tempS[2] + tempS[0] + tempS[3] + tempS[1];
                      tempA[0] = conc;
                      tempA[2] = tempS[5];
                      tempA[3] = tempS[6];
                      // orden encodes the sign class: 1 for "+", 3 for "x", 5 for "=", 7 for "-",
                      // 9 for "+" with "-" in either order, 11 for any other mix such as "x=".
                      // Same-sign pairs and singles share a class.
                      if ((tempS[2].equals("+") && tempS[3].equals("+")) || (tempS[2].equals("+") && tempS[3].equals("")))
                      {
                          tempA[1] = "1";
                          // Class flags come only from entries flagged "0"; first-choice matches
                          // flagged "3" do not set them.
                          if (tempA[2].equals("0"))par1 = true;
                      }
                      else if ((tempS[2].equals("x") && tempS[3].equals("x")) || (tempS[2].equals("x") && tempS[3].equals("")))
                      {
                          tempA[1] = "3";
                          if (tempA[2].equals("0"))par2 = true;                          
                      }
                      else if ((tempS[2].equals("=") && tempS[3].equals("=")) || (tempS[2].equals("=") && tempS[3].equals("")))
                      {
                          tempA[1] = "5";
                          if (tempA[2].equals("0"))par3 = true;                         
                      }
                      else if ((tempS[2].equals("-") && tempS[3].equals("-")) || (tempS[2].equals("-") && tempS[3].equals("")))
                      {
                          tempA[1] = "7";
                          if (tempA[2].equals("0"))par4 = true;                         
                      }
                      else if ((tempS[2].equals("+") && tempS[3].equals("-")) || (tempS[2].equals("-") && tempS[3].equals("+")))
                      {
                          tempA[1] = "9";
                          if (tempA[2].equals("0"))par5 = true;                         
                      }                    
                      else{
                          tempA[1] = "11";
                          if (tempA[2].equals("0"))par6 = true;  
                      }
                      outPar.add(tempA);
              }
                    // First batch stored; its inner arrays are the four-element rows built above.
                    almacenaClavesReporte(conn, cveAplicante, 18, (String [][]) outPar.toArray(new String[outPar.size()][2]));
                                      
                    
                    outPar = new Vector();
                    ie = conexiones.iterator();
                    while (ie.hasNext())
                    {
                        String tempS[] = (String []) ie.next();
                        String tempA[] = new String[4];
                        String conc = tempS[2] + tempS[0] + tempS[3] + tempS[1];
                        tempA[0] = conc;
                        tempA[2] = tempS[5];
                        tempA[3] = tempS[6];
                        if (tempS[2].equals("+") && tempS[3].equals("+") || (tempS[2].equals("+") && tempS[3].equals("")))
                        {
                            tempA[1] = "1";
                            // In the second batch every entry sets its class flag, whatever its
                            // paraReporte flag.
                            par1 = true;
                        }
                        else if (((tempS[2].equals("x") && tempS[3].equals("x"))) || (tempS[2].equals("x") && tempS[3].equals("")))
                        {
                            tempA[1] = "3";
                            par2 = true;                            
                        }
                        else if ((tempS[2].equals("=") && tempS[3].equals("=")) || tempS[2].equals("=") && tempS[3].equals(""))
                        {
                            tempA[1] = "5";
                            par3 = true;                            
                        }
                        else if (tempS[2].equals("-") && tempS[3].equals("-") || tempS[2].equals("-") && tempS[3].equals(""))
                        {
                            tempA[1] = "7";
                            par4 = true;                            
                        }                        
                        else if ((tempS[2].equals("+") && tempS[3].equals("-")) || (tempS[2].equals("-") && tempS[3].equals("+")))
                        {
                            tempA[1] = "9";
                            par5 = true;                            
                        }
                        else
                        {
                          tempA[1] = "11";
                          par6 = true;  
                        }  
                        outPar.add(tempA);
                    }

                    // One summary key per class seen, with orden one below that class's orden (0,
                    // 2, up to 10), paraReporte "0" and series "2".
                    if (par1)
                    {
                      String tempA[] = new String[4];
                      tempA[0] = "TL+"; tempA[1] = "0"; tempA[2] = "0"; tempA[3] = "2";
                      outPar.add(tempA);
                    }
                    if (par2)
                    {
                      String tempA[] = new String[4];
                      tempA[0] = "TLx"; tempA[1] = "2"; tempA[2] = "0"; tempA[3] = "2";
                      outPar.add(tempA);
                    }
                    if (par3)
                    {
                      String tempA[] = new String[4];
                      tempA[0] = "TL="; tempA[1] = "4"; tempA[2] = "0"; tempA[3] = "2";
                      outPar.add(tempA);
                    }
                    if (par4) 
                    {
                      String tempA[] = new String[4];
                      tempA[0] = "TL-"; tempA[1] = "6"; tempA[2] = "0"; tempA[3] = "2";
                      outPar.add(tempA);
                    }
                    if (par5){
                      String tempA[] = new String[4];
                      tempA[0] = "TL+-"; tempA[1] = "8"; tempA[2] = "0"; tempA[3] = "2";
                      outPar.add(tempA);
                    }
                    if (par6){
                      String tempA[] = new String[4];
                      tempA[0] = "TL00"; tempA[1] = "10"; tempA[2] = "0"; tempA[3] = "2";
                      outPar.add(tempA);
                    }
                    
                    // Second batch, including the summary keys.
                    almacenaClavesReporte(conn, cveAplicante, 18, (String [][]) outPar.toArray(new String[outPar.size()][2]));

                     colores1 = null; colores3 = null;                   
                      actualizado = true;				               
			  }
			  catch(SQLException e) {
				  log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
			  }
			  finally{
				  a = 0;
				  b = 0;
				  rs = null;
	              currentStatement = null;
	              query = null;
	              query2 = null;
	              DBUtil.closeConnection(conn);
	              conn = null;
				  
			  }
			  break;
			  //*****************
			  
			  case 21:
				    try 
				    {
				        rs = null;
				                
				        a=0;
				          // Five blocks of twelve items; each block's correct count is stored as
				          // its own series, with the count as percentile and 0 as raw score.
				          for(int u=1; u < 6; u++){
				              a = 0;
				              // Half-open item range from rango1 up to but not including rango2: u
				              // = 1 covers items 1–12, u = 5 covers items 49–60.
				              int rango1 = ((u - 1 ) * 12) + 1;
				                 int rango2 = (u * 12) + 1;
				                 
				                 query2 = "SELECT COUNT(1) from reactivorespondido rr, plantilla p WHERE ";
				                 query2 += "rr.numExamen=21 and rr.cveAplicante = ? and ";
				                 query2 += "p.numExamen = rr.numExamen and ";
				                 query2 += "p.numOpcion = rr.valorRespuesta and ";
				                 query2 += "p.numReactivo >= " + String.valueOf(rango1) + " and ";
				                 query2 += "p.numReactivo < " + String.valueOf(rango2) + " and ";
				                 query2 += "p.numReactivo = rr.numReactivo";				          
				                 
			                 ps = conn.prepareStatement(query2);
			                 ps.setString(1, cveAplicante);
			                 rs = ps.executeQuery();
			                 
			                 if (rs.next()){
			                    a = rs.getInt(1);
			                 }
			                 rs.close();
			                 ps.close();
			                 
			                 // Series u runs 1–5, the same series numbers obtenDiscrepanciasRaven
			                 // looks up for exam 21.
			                 agregaEscalaCalculada(conn, cveAplicante, paso, u, 1, a, 0, 0);
				           b +=a;
				         }
			    
			          actualizado = true;
			    }
			    catch(SQLException e) {
			      log.error("IHabilidadesAdminDB.obtenEscalaCalculada ", e);
			    }			  
			    finally{
			    	DBUtil.closeConnection(conn);
			    }
			    break;
        }      
      DBUtil.closeConnection(conn);
      return actualizado;
    }

    /**
     * Sign for a single colour by its position 0–7 in a choice: position 0 is "+", 1 and 2 are
     * "x", 7 is "-", and 3–6 or any other value are "=".
     */
    private String signoLuscherInd(int valor){
      String signo = new String();
      if (valor == 0)
        signo = "+";
      else if (valor == 1 || valor == 2)
        signo = "x";
      else if (valor == 7)
        signo = "-";
      else
        signo="=";
      return signo;
    }

    /**
     * Sign for an adjacent pair by its position 0–6: same as signoLuscherInd except that "-" goes
     * to position 6, the pair made of the last two colours.
     */
    private String signoLuscherPar(int valor){
      String signo = new String();
      if (valor == 0)
        signo = "+";
      else if (valor == 1 || valor == 2)
        signo = "x";
      else if (valor == 6)
        signo = "-";
      else
        signo="=";
      return signo;
    }

    /**
     * True when bateriarespondida has any row for the applicant and battery; a query failure also
     * yields false.
     */
    public boolean validaBateriaContestada(String cveAplicante, int bateria){
    	
    	boolean respondida = false;
        String query = new String();
        Connection conn = null;
        
        query = "select cveAplicante from bateriarespondida where cveAplicante = ? and numBateria = ";
        query += String.valueOf(bateria);
                
        try {  
        	conn = DBUtil.getDataSource().getConnection();
            PreparedStatement currentStatement = conn.prepareStatement(query);
            currentStatement.setString(1, cveAplicante);
            
            //ejecuta query
            ResultSet rs = currentStatement.executeQuery();

            if (rs.next()){
                respondida = true;                
            }
            rs.close();
            currentStatement.close();   
            rs = null;
            currentStatement = null;            
        }
        catch(SQLException e) {
        	log.error("IHabilidadesAdminDB ", e);
        }
        finally{
        	DBUtil.closeConnection(conn);
        	query = null;
        	conn = null;        	
        }
        return respondida;
    }
    
    
    /**
     * Computes the applicant's age in years.
     *
     * @param cveAplicante applicant key
     * @return Age, or -1 when the birth date is null
     */
    public int calculaEdad(String cveAplicante) {
    	
    	// Stays 0 when the date text cannot be parsed, since the parse exception is caught below.
    	int retorno = 0;
    	PreparedStatement st = null;
    	ResultSet rs = null;
    	Connection conn = null;
    	String query;
        String fechaAux = null;
        // Expects the stored text to start with year-month-day; parsing stops after the day, so a
        // trailing time part is ignored.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        
        query = "select fechaNac from aplicante where cveAplicante=?";
        
        try {
        	conn = DBUtil.getDataSource().getConnection();
     	    st = conn.prepareStatement(query);
     	    st.setString(1, cveAplicante);
            
            rs = st.executeQuery();
            if (rs.next()){
            	fechaAux = rs.getString(1);
            }
            
            // wasNull reports whether the fechaNac just read was SQL NULL, which makes the result
            // -1.
            if (rs.wasNull()){
              retorno = -1;
            }
            else
            {  
              Date fechaHoy = new Date();
	              
	            //Obtenemos los dias transcurridos entre las fechas
	              Date FechaUtil = df.parse(fechaAux);
	              // Anchors the birth date at 23:59 of that day, so the day of birth itself adds
	              // no whole day; getYear counts years since 1900, hence the + 1900.
	              GregorianCalendar calendar = new GregorianCalendar(FechaUtil.getYear() + 1900, FechaUtil.getMonth(), FechaUtil.getDate(), 23, 59);
	              Date datFechaFin = calendar.getTime();
	              // Millisecond difference reduced to whole days by successive integer divisions;
	              // a birth date in the future gives a negative count.
	              long lngDias = fechaHoy.getTime() - datFechaFin.getTime();
	              long lngSegundos = lngDias / (1000);
	              long lngMinutos = lngSegundos / (60);
	              long lngHoras = lngMinutos / (60);
	              lngDias = lngHoras / 24;
	              // Dividing by 365.25 and truncating: 7305 days give 20.0, so 20, while 7304 days
	              // give about 19.997, so 19.
	              retorno = (int) (lngDias / 365.25d);
            }
            rs.close();
            st.close();	              
        }  
        catch(SQLException e) {
           log.error("IHabilidadesAdminDB.calculaEdad ", e);       
        }
        catch(Exception e){
        	log.error("IHabilidadesAdminDB.calculaEdad ", e);
        }
        finally{
        	st = null;
        	rs = null;
        	fechaAux = null;
        	df = null;
        	query = null;
        	DBUtil.closeConnection(conn);
        	conn = null;
        }
        return retorno;
    }
    
    
    /**
     * Get Raven percentiles.
     *
     * @param edad age
     * @param valorEscalaBanamex Raw value of Banamex score
     * @param numeroSerie percentile table number
     * @return Array with percentile and sex, or null when no row matches
     */
    public String[] obtienePercentilRaven(String edad, String valorEscalaBanamex, String numeroSerie) {
    	// Returns the first matching percentile and sex for one table, age and score.
    	String query;
    	PreparedStatement st = null;
    	ResultSet rs = null;
    	Connection conn = null;
    	String[] retorno = new String[2];
    	
        query = "select valorPercentil, sexo from percentil where ";
        query += "numPercentil = ? and ";                        
        // The age must lie between numEscala and numSerie inclusive, so in this query those two
        // columns bound the age; the score must lie in the valorMinimo–valorMaximo range.
        query += "?>= numEscala and ?<= numSerie and ";
        query += "?>= valorMinimo and ?<= valorMaximo";
        
        try {
        	conn = DBUtil.getDataSource().getConnection();
        	st = conn.prepareStatement(query);
        	// All values are bound as strings, leaving numeric comparison to the database's
        	// conversion.
        	st.setString(1, numeroSerie);
        	st.setString(2, edad);
        	st.setString(3, edad);
        	st.setString(4, valorEscalaBanamex);
        	st.setString(5, valorEscalaBanamex);
            
            rs = st.executeQuery();
            if (rs.next()){
                retorno[0] = rs.getString(1);
                retorno[1] = rs.getString(2);
            }
            else{
            	// null means no matching row; a query failure instead returns the two-element
            	// array with both entries null.
            	retorno = null;
            }
            rs.close();
            st.close();
        }
        catch(SQLException e) {
            log.error("IHabilidadesAdminDB.calculaEdad ", e);       
        }
        catch(Exception e){
        	log.error("IHabilidadesAdminDB.calculaEdad ", e);
        }
        finally{
        	st = null;
        	rs = null;
        	query = null;
        	DBUtil.closeConnection(conn);
        	conn = null;
        }
        return retorno;
    }
    
    
    /**
     * Get discrepancies of Raven.
     *
     * @param escalasBanamex  Scores to Banamex
     * @param numeroSerie value looked up in the percentile ranges
     * @return Integer array with discrepancies
     */
    public int[] obtenDiscrepanciasRaven(int[] escalasBanamex, String numeroSerie) 
    {
    	// One value per series 1–5, left at 0 when no range matches.
    	int[] discrepanciasPesos = new int[5];
    	StringBuilder query;
    	PreparedStatement st = null;
    	ResultSet rs = null;    	
    	Connection conn = null;
    	
    	try
        {   
            conn = DBUtil.getDataSource().getConnection();
            rs = null;
                    
            // The first argument must hold at least five scores; index i is compared with series
            // i+1.
            for(int i=0; i < 5; i++)
            {
                query = new StringBuilder();
                query.append("select valorPercentil from percentil where ");
                query.append("numExamen = 21 and ");
                query.append("numPercentil = 2 and ");
                // The series number is appended as text; numeroSerie is bound twice as the value
                // tested against the inclusive range of table 2 for exam 21.
                query.append("numSerie =" + (i+1) + " and ");
                query.append("?>= valorMinimo and ?<= valorMaximo");
                
                st = conn.prepareStatement(query.toString());
                st.setString(1, numeroSerie);
                st.setString(2, numeroSerie);
                rs = st.executeQuery();
                if (rs.next()){
                	String valor = rs.getString(1);
                	// The discrepancy is the given score minus the table's expected value, e.g. 9
                	// - 7 = 2; a non-numeric table value throws and the remaining series keep 0.
                	discrepanciasPesos[i] = escalasBanamex[i] - Integer.parseInt(valor); 
                }
                rs.close();
                st.close();
            }
        } 
        catch(SQLException e)
        {
        	log.error("IHabilidadesAdminDB.calculaEdad ", e);  
        } 
        catch(Exception e){
        	log.error("IHabilidadesAdminDB.calculaEdad ", e);
        }
        finally{
        	query = null;
            st = null;
            rs = null;
            DBUtil.closeConnection(conn);
            conn = null;
        }
        return discrepanciasPesos;
    }
    
    
    /**
     * Calculate IQ.
     *
     * @param cveAplicante applicant key
     * @param habilidad ability number
     * @return true when the ability row was stored
     */
    public boolean calculaCI(String cveAplicante, int habilidad){
    	// Builds an ability row from the exam 1 total: sum the raw scores, convert the sum through
    	// a range table, insert the result into habilidadesaplicante.
    	boolean agregado = false;
    	int puntajePctajeT = 0;
    	int puntajeCI = 0;
        String query = new String();        
        Connection conn = null;
        
    	// Sums valorEscalaDirecto of every stored exam 1 row for the applicant, including the
    	// series 0 summary rows the series 10 branch stores.
    	query = "select sum(valorEscalaDirecto) from escalacalculada where cveAplicante = ? and numExamen = 1";
        
    	try{
    		conn = DBUtil.getDataSource().getConnection();
            PreparedStatement currentStatement = conn.prepareStatement(query);
            currentStatement.setString(1, cveAplicante);
            
            //ejecuta query
            ResultSet rs = currentStatement.executeQuery();

            if (rs.next()){
                puntajePctajeT = rs.getInt("sum(valorEscalaDirecto)");
            }
            
            rs.close();
            currentStatement.close();   
        }        
    	  catch(SQLException e) {
            log.error("IHabilidadesAdminDB ", e);
            // A failure here returns false before any insert.
            DBUtil.closeConnection(conn);
            return agregado;
          }
        
    	  // Converts the total through the range table for exam 1, series 10, scale 2; no match
    	  // leaves puntajeCI at 0.
    	  query = "select valorEscala from escalabanamexexamen where ";       	 
          query += "numExamen = 1 and numSerie = 10 and numEscala = 2 and (";
          query += Integer.toString(puntajePctajeT) + " >= valorMinimo and ";
          query += Integer.toString(puntajePctajeT) + " <= valorMaximo)";
    
          try
          {
              Statement stmt = conn.createStatement();            

              ResultSet rs = stmt.executeQuery(query);

              if (rs.next())
              {
                puntajeCI = rs.getInt("valorEscala");
              }
              rs.close();
              stmt.close();
          }
	        catch(SQLException e) {
	          log.error("IHabilidadesAdminDB ", e);
	          DBUtil.closeConnection(conn);
	          return agregado;
	        }
          
    	// Positional insert: ability number, applicant key, 21 when habilidad is 1 and 89
    	// otherwise, the converted score as a number and again as quoted text, and 0. Example:
    	// habilidad 1 with score 110 gives values (1,?, 21, 110,'110',0).
    	String iQuery = "insert into habilidadesaplicante values (" + Integer.toString(habilidad) + ",";
        if (habilidad == 1){
          iQuery += "?, 21, ";
        }
        else
        {iQuery += "?, 89, ";}
        iQuery += Integer.toString(puntajeCI) + ",'";
        iQuery += Integer.toString(puntajeCI) + "',0)";


        int num = 0;

        try {
            PreparedStatement stmt;            
            stmt = conn.prepareStatement(iQuery);
            stmt.setString(1, cveAplicante);

            num = stmt.executeUpdate();
            
            if (num > 0) agregado = true;
                
            stmt.close();            
        } 		
        catch(SQLException e) {
          log.error("IHabilidadesAdminDB ", e);
        }
        finally{
        	query = null;
        	iQuery = null;
        	DBUtil.closeConnection(conn);
        	conn = null;
        }

    	return agregado;
    }
    
    
    /**
     * Calculate Level I.
     *
     * @param cveAplicante applicant key
     * @param habilidad ability number
     * @return true when the ability row was stored
     */
    public boolean calculaNivelI(String cveAplicante, int habilidad){
    	
    	// Same pattern as calculaCI for exam 5, except that the stored correct-answer total is
    	// inserted directly, without conversion.
    	boolean agregado = false;    	
        String query = new String();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        
        // Sums the raw scores stored by the exam 5 branch of obtenEscalaCalculada.
        query = "SELECT sum(valorEscalaDirecto) from escalacalculada where ";
        query += "cveAplicante = ? and ";
        query += "numExamen=5 ";
        
        int puntaje = 0, num = 0;
        
        try{
        	conn = DBUtil.getDataSource().getConnection();
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, cveAplicante);

			rs = pstmt.executeQuery();
	        
	        if (rs.next()){
	        	puntaje = rs.getInt("sum(valorEscalaDirecto)");                
	        }
	        rs.close();
			pstmt.close();
        }
        catch(SQLException e) {
          // Unlike calculaCI this does not return, so after a failed sum the insert still runs
          // with puntaje 0.
          log.error("IHabilidadesAdminDB ", e);
        }
        finally{
        	pstmt = null;
        	rs = null;
        }
    	          
                // Third column is 44 when habilidad is 2 and 65 otherwise; the total appears as a
                // number and as quoted text, e.g. 30 gives values (2,?, 44, 30,'30',0).
                String iQuery = "insert into habilidadesaplicante values (" + Integer.toString(habilidad) + ",";
                if (habilidad == 2){
                  iQuery += "?, 44, ";
                }
                else
                {iQuery += "?, 65, ";}
                iQuery += puntaje + ",'";
                iQuery += puntaje + "',0)";
                                                
                try {
                    PreparedStatement stmt;
                    stmt = conn.prepareStatement(iQuery);
                    stmt.setString(1, cveAplicante);

                    num = stmt.executeUpdate();

                    if (num > 0){
                        agregado = true;
                    }
                    
                    stmt.close();
                    stmt = null;                    
                } 		
                catch(SQLException e) {
                	log.error("IHabilidadesAdminDB ", e);
                }
                finally{
                	query = null;
                	iQuery = null;
                	DBUtil.closeConnection(conn);
                }
    	return agregado;
    }
      

    /**
     * Calculate series result.
     *
     * @param pasosSeries sets or series of steps, terminated by "-1"
     * @param cveAplicante applicant key
     * @param sexo applicant sex
     * @return false as soon as one series fails
     */
    public boolean calculaResultadosSerie(String[][] pasosSeries, String cveAplicante, char sexo){
        // Each input row is {exam, series} as text; the first row whose column 0 is "-1" ends the
        // run.
        int i = 0;

        i=0;
                // Rows run in sequence, which matters because exam 1 series 10 sums the rows
                // earlier series stored. An input without the marker runs past its end and
                // non-numeric text throws NumberFormatException; neither is caught.
                while(!(pasosSeries[i][0].equals("-1"))){
                    // The first series that fails stops the run with false; series already scored
                    // keep their stored rows.
                    if (!this.obtenEscalaCalculada(cveAplicante, Integer.parseInt(pasosSeries[i][0]), Integer.parseInt(pasosSeries[i][1]), sexo))
                       return false;
                   i++;                
        }
        return true;
    }
    
    public int agregaCalculoHabilidad (int habilidad, int numSerie, int paso, int resultado)
    {
    	return 0;
    	
    }

    /**
     * Returns the ability numbers of a battery as text, followed by "-1"; on a query failure
     * before the loop the array holds only nulls.
     */
    public String[] listaHabilidades(int bateria)
    {	
            
    	// 25 slots, so at most 24 abilities fit before the marker runs past the array, an error
    	// not caught here.
    	String pasos[] = new String[25];	
        String query = new String();
		ResultSet rs;
		Connection conn = null;
		int pasoActual = 0;
        
    	// Battery number appended to the SQL; there is no ORDER BY, so the order is whatever the
    	// database returns.
    	query = "select * from habilidades where numBateria =" + Integer.toString(bateria);
        
    	try{
    		conn = DBUtil.getDataSource().getConnection();
    		Statement st = conn.createStatement();
            rs = st.executeQuery(query.toString());
            while (rs.next()){
                pasos[pasoActual] = new String(Integer.toString(rs.getInt("numHabilidad")));
                pasoActual++;
            }
            pasos[pasoActual] = new String("-1");
            st.close();
            st = null;	
    	}        
    	catch(SQLException e) {
            log.error("IHabilidadesAdminDB ", e);
        }
        finally{
        	DBUtil.closeConnection(conn);
        }
    	rs = null;
    	conn = null;
    	return pasos;
    }

}
