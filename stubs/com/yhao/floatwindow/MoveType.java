/* Stand-in for FloatWindow's move types (com.yhao.floatwindow.MoveType): fixed cannot be dragged;
 * slide can be dragged and slides to the nearer side edge when released. */
package com.yhao.floatwindow;

public enum MoveType {
    fixed, slide
}
