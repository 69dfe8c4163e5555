/*
 * An empty class with no fields or methods, so there is nothing in it to call.
 */
package com.fenviza.view;

public class Snippet {
}
