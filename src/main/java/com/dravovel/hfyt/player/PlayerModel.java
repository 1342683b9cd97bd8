/*
 * Public-field holder; MenuDialog reads its type and is_can.
 */
package com.dravovel.hfyt.player;

public class PlayerModel {
    public int  type;
    public int  position;
    public boolean is_can ;

}
