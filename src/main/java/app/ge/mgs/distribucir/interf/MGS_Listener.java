/*
 * Callback reporting a named operation's result code, error text and result object.
 */
package app.ge.mgs.distribucir.interf;

public interface MGS_Listener {
    public abstract void onMGSReturn(String funqName, int rcode, String err_tx, Object r_object);
}
