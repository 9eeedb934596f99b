/*
 * Gives the whole process one lazily looked-up JNDI DataSource and a helper that closes
 * connections. getDataSource locks only while the shared field is still null, and then calls
 * lookUpDataSource, which reads the JNDI name from the site_db property of a classpath properties
 * file and retries the lookup.
 */
package util;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBUtil {
	
	private static final Logger log = LoggerFactory.getLogger(DBUtil.class);

    /**
     * Volatile lets threads that skip the lock still see the reference once it is published.
     */
    private static volatile DataSource dataSource = null;
    private static final int MAX_RETRIES = 4;
    private static volatile int retries = 0;

	/**
	 * DoublecheckedLocking is used here because the first check avoids entering 
	 * the synchronized block when the datasource is already initilaized.
	 * If it wasn't initilaized, it has to enter the synchronized block or else it will end up with more than one datasource object.
	 */
    
    public static DataSource getDataSource() {
       if (dataSource == null)
       {
           synchronized(DBUtil.class) {
              if (dataSource == null) {
                  dataSource = lookUpDataSource();
              }
           }
       }
       return dataSource;
    }
    
    @Override
    public  Object clone() throws CloneNotSupportedException
    {
    throw new CloneNotSupportedException("Cloning is not supported !");
    }
	
	private static synchronized DataSource lookUpDataSource()
	{
		Properties dbProperties = new Properties();
		// ClassLoader resource names are given without a leading slash
		try (InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("com/wrox/connectionpool/db.properties"))
		{
			dbProperties.load(is);
		}
		catch (Exception e)
		{
			System.out.println("Can't read the properties file. " +
			"Make sure db.properties is in the CLASSPATH");
			// Returning null leaves dataSource null, so the next getDataSource call tries again.
			return null;
		}

		//JNDI Name of the DataSource
		String site = dbProperties.getProperty("site_db");
		DataSource ds = null;
		// Retries starts at 0, so this allows up to MAX_RETRIES + 1 = 5 lookups.
		while (retries <= MAX_RETRIES)
		{
			try
			{
				InitialContext ic = new javax.naming.InitialContext( );
				ds = (DataSource)ic.lookup(site);
				// Setting retries past MAX_RETRIES ends the loop after the first successful
				// lookup.
				retries = 1+MAX_RETRIES;
			}
			catch(NamingException ne)
			{
				log.error("Error occured while looking up the for the DataSource",ne);
				retries ++;
			}	
		}
		// Resets the shared counter so a later lookup gets its full set of attempts.
		retries = 0;
		dbProperties = null;
		return ds;
	}
	
	public static synchronized void closeConnection(Connection conn){
	    try {
		    if (conn != null){	        
                // A null or already closed connection is left alone, and a SQLException is only
                // logged.
                if (!conn.isClosed()){
                   conn.close();
                }
		    }
	      }
	    catch(SQLException e){
			log.error("Error closing the connection ! ", e);
		}
	}

};
