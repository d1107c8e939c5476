// Stand-in for the host platform: JDBC on an in-memory H2 database, its URL the system property kd.db.url.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import kd.bos.dataentity.SqlParameter;

public class DB {
    private static final String URL = System.getProperty("kd.db.url",
            "jdbc:h2:mem:meta;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:meta-schema.sql'");

    /**
     * The route is ignored and every query goes to the one URL, where the platform's DB picks its
     * database by the route.
     */
    public static <T> T query(DBRoute route, String sql, SqlParameter[] params, ResultSetHandler<T> handler) {
        try (Connection con = DriverManager.getConnection(URL); PreparedStatement st = con.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                st.setObject(i + 1, params[i].getValue(), params[i].getDbType());
            }
            try (ResultSet rs = st.executeQuery()) {
                return handler.handle(rs);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void execute(String sql, Object... params) {
        try (Connection con = DriverManager.getConnection(URL); PreparedStatement st = con.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                st.setObject(i + 1, params[i]);
            }
            st.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
