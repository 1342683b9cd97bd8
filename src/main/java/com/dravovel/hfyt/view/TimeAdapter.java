/*
 * Supplies a count of indexed string items plus a maximum length.
 */
package com.dravovel.hfyt.view;

public interface TimeAdapter  {
    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
