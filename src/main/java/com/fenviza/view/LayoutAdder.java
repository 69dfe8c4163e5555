package com.fenviza.view;

/**
 * Held by Main1Fragment as a field that is never assigned; nothing more is asked of it.
 */
public class LayoutAdder {
}
