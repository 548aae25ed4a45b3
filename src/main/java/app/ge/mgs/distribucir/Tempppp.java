/*
 * Declares an empty public class with no fields or methods.
 */
package app.ge.mgs.distribucir;

public class Tempppp {

}
