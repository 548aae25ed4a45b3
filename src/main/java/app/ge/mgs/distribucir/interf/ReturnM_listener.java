/*
 * Callback reporting a named function's three integer codes and a result object.
 */
package app.ge.mgs.distribucir.interf;

public interface ReturnM_listener {
    public abstract void onMReturn(String funqName, int r_code1,int r_code2, int r_code3, Object r_ob);
}
