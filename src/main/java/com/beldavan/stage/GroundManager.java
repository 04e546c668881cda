package com.beldavan.stage;

import javax.microedition.khronos.opengles.GL10;

/**
 * Owns the single ground quad, which is 2.0 wide and 1.5 high, placed at (0, -0.75).
 */
public class GroundManager {

    public BaseObject mGround;
    
    public static final float GROUND_X = 0.0f;
    public static final float GROUND_Y = -0.75f;
    public static final float GROUND_WIDTH = 2.0f;
    public static final float GROUND_HEIGHT = 1.50f;

    /**
     * Constructor
     *
     */
    public GroundManager() {
        // The texture id starts at 0 and becomes the real id only after loadTexture. The quad
        // samples the full texture.
        mGround = new BaseObject(0, 0, 0, 1.0f, 1.0f, GROUND_X, GROUND_Y, GROUND_WIDTH, GROUND_HEIGHT);
    }

    /**
     * Texture loading process
     *
     * @param aTexture This can set texture resources.
     * @return None
     */
    public void loadTexture(int aTexture){
    	mGround.mTexture = aTexture;
    }

    /**
     * Update drawing position of the field.
     *
     * @param None
     * @return None
     */
    public void action() {

    }

    /**
     * Field drawing process
     *
     * @param aGl This processing is a method of drawing, the argument is recognized as OpenGLContext.
     * @return None
     */
    public void draw(GL10 aGl) {
        mGround.draw(aGl);
    }
}
