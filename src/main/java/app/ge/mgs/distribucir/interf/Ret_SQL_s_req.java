/*
 * Callback that hands a single string value back to its implementer.
 */
package app.ge.mgs.distribucir.interf;

public interface Ret_SQL_s_req {
     public void Return_SQL_s_req(String invPar);
}
