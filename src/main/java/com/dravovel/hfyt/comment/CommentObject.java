/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.dravovel.hfyt.comment;

public class CommentObject {
}
