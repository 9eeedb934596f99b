/*
 * Checks that the data source hands out a working connection, and that closeConnection closes it
 * and accepts null without throwing.
 */
package util;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

class DBUtilTest {

	@Test
	void dataSourceAnswersAndCloseConnectionCloses() throws Exception {
		Connection conn = DBUtil.getDataSource().getConnection();
		ResultSet rs = conn.createStatement().executeQuery("select 1");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		DBUtil.closeConnection(conn);
		assertTrue(conn.isClosed());
		DBUtil.closeConnection(null);
	}
}
