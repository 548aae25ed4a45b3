/*
 * Declares a class with no fields or methods.
 */
package app.ge.mgs.distribucir.fragment;

public class Ob_Sia_fr {
}
