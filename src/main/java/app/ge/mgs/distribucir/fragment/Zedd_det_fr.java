/*
 * Declares the class Zedd_det_fr, which has no fields or methods.
 */
package app.ge.mgs.distribucir.fragment;

public class Zedd_det_fr {

}
