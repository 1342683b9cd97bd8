/*
 * Declares an empty public class with no fields or methods.
 */
package com.dravovel.hfyt.playpage;

public class CommentUtil {
}
