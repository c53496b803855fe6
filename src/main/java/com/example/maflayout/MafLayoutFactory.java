/*
 * Creates an item container for a given type name.
 */
package com.example.maflayout;

public interface MafLayoutFactory {
	public MafLayoutProduct createLayout(String type);
}
