/*
 * Declares an empty public class with no members or behavior.
 */
package ir.oblenix.gardeshgaryar.webservice;

public class Attrs {
}
