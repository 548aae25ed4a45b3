/*
 * Activity that adds nothing to FragmentActivity and inherits its behavior unchanged.
 */
package app.ge.mgs.distribucir;

import android.support.v4.app.FragmentActivity;

public class Zedds extends FragmentActivity {

}
