/*
 * A mutable x, y pair that objects on the stage change in place as they move.
 */
package com.beldavan.stage;

/**
 * A position in the stage's projection coordinates.
 */
public class Vector2D {

    public float mX;
    public float mY;
}
