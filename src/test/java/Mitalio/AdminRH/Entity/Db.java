package Mitalio.AdminRH.Entity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.concurrent.atomic.AtomicInteger;

import util.DBUtil;

/** Ayudas de las pruebas: ejecuta SQL con parametros y da claves unicas. */
final class Db {
	private static final AtomicInteger contador = new AtomicInteger();

	static String unico(String prefijo) {
		return prefijo + System.nanoTime() % 100000000 + contador.incrementAndGet();
	}

	static int exec(String sql, Object... valores) throws Exception {
		try (Connection conn = DBUtil.getDataSource().getConnection();
				PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < valores.length; i++)
				ps.setObject(i + 1, valores[i]);
			return ps.executeUpdate();
		}
	}

	static String uno(String sql, Object... valores) throws Exception {
		try (Connection conn = DBUtil.getDataSource().getConnection();
				PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < valores.length; i++)
				ps.setObject(i + 1, valores[i]);
			java.sql.ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
