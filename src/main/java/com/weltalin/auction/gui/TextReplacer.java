/*
 * A hook that rewrites a template string, such as filling {value} or {index}, before placeholders
 * are applied.
 */
package com.weltalin.auction.gui;

public interface TextReplacer {
	String replace(String text);
}
