/*
 * Callback with a function name, code, error text and object; Zedd_sia_fr dispatches on the name.
 */
package app.ge.mgs.distribucir.interf;

public interface RsGe_Listener {
   public abstract void onRsGeReturn(String funqName, int r_code, String err_tx, Object r_object);
}
