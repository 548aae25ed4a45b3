/*
 * Application subclass with only an empty public constructor and no added behaviour.
 */
package app.ge.mgs.distribucir;

import android.app.Application;

public class My_Gl extends Application {

        public My_Gl() {}
       
}
