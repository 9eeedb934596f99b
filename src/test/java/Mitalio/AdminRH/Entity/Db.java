package Mitalio.AdminRH.Entity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.atomic.AtomicInteger;

import util.DBUtil;

/** Ayudas de las pruebas: ejecuta SQL con parametros y da claves unicas. */
final class Db {
	private static final AtomicInteger contador = new AtomicInteger();

	static String unico(String prefijo) {
		return prefijo + System.nanoTime() % 100000000 + contador.incrementAndGet();
	}

	private interface Uso<T> { T con(PreparedStatement ps) throws Exception; }

	private static <T> T ejecuta(String sql, Object[] valores, Uso<T> uso) throws Exception {
		try (Connection conn = DBUtil.getDataSource().getConnection();
				PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < valores.length; i++)
				ps.setObject(i + 1, valores[i]);
			return uso.con(ps);
		}
	}

	static int exec(String sql, Object... valores) throws Exception {
		return ejecuta(sql, valores, PreparedStatement::executeUpdate);
	}

	/** Primera columna de la primera fila, o null. */
	static String uno(String sql, Object... valores) throws Exception {
		return ejecuta(sql, valores, ps -> {
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		});
	}

	/** Todas las filas como texto: columnas separadas por coma, cada fila terminada en punto y coma. */
	static String filas(String sql, Object... valores) throws Exception {
		return ejecuta(sql, valores, ps -> {
			ResultSet rs = ps.executeQuery();
			StringBuilder sb = new StringBuilder();
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					sb.append(i > 1 ? "," : "").append(rs.getString(i));
				sb.append(";");
			}
			return sb.toString();
		});
	}
}
