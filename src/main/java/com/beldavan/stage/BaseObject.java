package com.beldavan.stage;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad with position, size, rotation angle and RGBA tint. Unless a constructor sets
 * them, texture coordinates cover the whole texture (0,0 to 1,1) and the tint is opaque white.
 */
public class BaseObject {

    // Texture ID of the object
    public int      mTexture;
    // Texture coordinates
    public float    mTextureX;
    public float    mTextureY;
    public float    mTextureWidth;
    public float    mTextureHeight;
    // Position of the object
    public Vector2D mPosition;
    // Width and height of the object
    public float    mWidth;
    public float    mHeight;
    // Movement speed of the object
    public float    mSpeed;
    // Angle of movement
    public float    mAngle;
    // Angle of rotation
    public float    mTurnAngle;
    // RGBA
    public float[]  mColors;
    
    /**
     * No constructor sets these four fields. mFlag stays null and the numbers stay 0 until a
     * caller assigns them, so mFlag must be allocated before code indexes it.
     */
    public int      mMode;
    public int      mVariety;
    public boolean[]      mFlag;
    public float    mRadius;

    /**
     * Constructor
     *
     * @param aTexture This can set texture resources.
     * @param aX ret value for positional information as x coordinate.
     * @param aY ret value for positional information as y coordinate.
     * @param aWidth Horizontal length of the object.
     * @param aHeight Vertical length of the object.
     */
    public BaseObject(int aTexture,float aX, float aY,float aWidth, float aHeight) {
        // Object with no speed or angle that samples the full texture.
        mTexture = aTexture;
        mTextureX = 0.0f;
        mTextureY = 0.0f;
        mTextureWidth  = 1.0f;
        mTextureHeight = 1.0f;
        mPosition = new Vector2D();
        mPosition.mX = aX;
        mPosition.mY = aY;
        mWidth = aWidth;
        mHeight = aHeight;
        mSpeed = 0.0f;
        mAngle = 0.0f;
        mTurnAngle = 0.0f;
        // Each instance gets its own colour array, so changing one object's tint never affects
        // another.
        mColors = new float[]{1.0f,1.0f,1.0f,1.0f};
    }

    /**
     * Constructor
     *
     * @param aTexture This can set texture resources.
     * @param aX ret value for positional information as x coordinate.
     * @param aY ret value for positional information as y coordinate.
     * @param aWidth Horizontal length of the object.
     * @param aHeight Vertical length of the object.
     * @param aSpeed Movement speed of the object.
     * @param aAngle Angle of movement
     * @param aTurnAngle Angle of rotation
     */

    public BaseObject(int aTexture,float aX, float aY,float aWidth, float aHeight,float aSpeed,float aAngle,float aTurnAngle) {
        // Same as the first constructor, but also sets movement speed, movement angle and turn
        // angle.
        mTexture = aTexture;
        mTextureX = 0.0f;
        mTextureY = 0.0f;
        mTextureWidth  = 1.0f;
        mTextureHeight = 1.0f;
        mPosition = new Vector2D();
        mPosition.mX = aX;
        mPosition.mY = aY;
        mWidth = aWidth;
        mHeight = aHeight;
        mSpeed = aSpeed;
        mAngle = aAngle;
        mTurnAngle = aTurnAngle;
        mColors = new float[]{1.0f,1.0f,1.0f,1.0f};
    }

    /**
     * Constructor
     *
     * @param aTexture This can set texture resources.
     * @param aTextureX Texture coordinates of the x-axis
     * @param aTextureY Texture coordinates of the y-axis
     * @param aTextureWidth Horizontal length of texture coordinates
     * @param aTextureHeight Vertical length of texture coordinates
     * @param aX ret value for positional information as x coordinate.
     * @param aY ret value for positional information as y coordinate.
     * @param aWidth Horizontal length of the object.
     * @param aHeight Vertical length of the object.
     */
    public BaseObject(int aTexture,float aTextureX, float aTextureY,float aTextureWidth, float aTextureHeight, float aX, float aY,float aWidth, float aHeight) {
        // Samples a sub-rectangle of the texture, given in 0..1 texture coordinates. Example: 0.5,
        // 0, 0.5, 1 selects the right half.
        mTexture = aTexture;
        mTextureX = aTextureX;
        mTextureY = aTextureY;
        mTextureWidth  = aTextureWidth;
        mTextureHeight = aTextureHeight;
        mPosition = new Vector2D();
        mPosition.mX = aX;
        mPosition.mY = aY;
        mWidth = aWidth;
        mHeight = aHeight;
        mSpeed = 0.0f;
        mAngle = 0.0f;
        mTurnAngle = 0.0f;
        mColors = new float[]{1.0f,1.0f,1.0f,1.0f};
    }

    /**
     * Constructor
     *
     * @param aTexture This can set texture resources.
     * @param aTextureX Texture coordinates of the x-axis
     * @param aTextureY Texture coordinates of the y-axis
     * @param aTextureWidth Horizontal length of texture coordinates
     * @param aTextureHeight Vertical length of texture coordinates
     * @param aX ret value for positional information as x coordinate.
     * @param aY ret value for positional information as y coordinate.
     * @param aWidth Horizontal length of the object.
     * @param aHeight Vertical length of the object.
     * @param aSpeed Movement speed of the object.
     * @param aAngle Angle of movement
     * @param aTurnAngle Angle of rotation
     */
    public BaseObject(int aTexture,float aTextureX, float aTextureY,float aTextureWidth, float aTextureHeight, float aX, float aY,float aWidth, float aHeight,float aSpeed,float aAngle,float aTurnAngle) {
        // Sub-rectangle of the texture plus speed and angles.
        mTexture = aTexture;
        mTextureX = aTextureX;
        mTextureY = aTextureY;
        mTextureWidth  = aTextureWidth;
        mTextureHeight = aTextureHeight;
        mPosition = new Vector2D();
        mPosition.mX = aX;
        mPosition.mY = aY;
        mWidth = aWidth;
        mHeight = aHeight;
        mSpeed = aSpeed;
        mAngle = aAngle;
        mTurnAngle = aTurnAngle;
        mColors = new float[]{1.0f,1.0f,1.0f,1.0f};
    }

    /**
     * Constructor
     *
     * @param aTexture This can set texture resources.
     * @param aR Red gradation
     * @param aG Green gradation
     * @param aB Blue gradation
     * @param aA Alpha gradation
     */
    public BaseObject(int aTexture,float aTextureX, float aTextureY,float aTextureWidth, float aTextureHeight, float aX, float aY,float aWidth, float aHeight,float aSpeed,float aAngle,float aTurnAngle
            , float aR, float aG, float aB, float aA ) {
        // The four colour values are copied into mColors unchanged and used as the draw tint.
        // Alpha 0.5 makes the object half transparent.
        mTexture = aTexture;
        mTextureX = aTextureX;
        mTextureY = aTextureY;
        mTextureWidth  = aTextureWidth;
        mTextureHeight = aTextureHeight;
        mPosition = new Vector2D();
        mPosition.mX = aX;
        mPosition.mY = aY;
        mWidth = aWidth;
        mHeight = aHeight;
        mSpeed = aSpeed;
        mAngle = aAngle;
        mTurnAngle = aTurnAngle;
        mColors = new float[]{aR,aG,aB,aA};
    }

    /**
     * Replaces only the texture id. Texture coordinates and colour are kept.
     */
    public void loadTexture(int aTexture) {
        // texture resource
        mTexture = aTexture;
    }
    
    /**
     * Does nothing here. Per-frame movement belongs in subclasses.
     */
    public void update() {
    }

    public void draw(GL10 aGl) {
        // alpha blending
        aGl.glEnable(GL10.GL_BLEND);
        // Standard alpha blend: result = src*alpha + dst*(1-alpha). With alpha 0.25, a red object
        // over black comes out at 25% red.
        aGl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // The matrix is pushed and popped, so this object's translate, rotate and scale never
        // carry over into later draws.
        aGl.glPushMatrix();
        // Translate
        aGl.glTranslatef(mPosition.mX, mPosition.mY, 0.0f);
        // Rotation
        aGl.glRotatef(mAngle, 0.0f, 0.0f, 1.0f);
        // OpenGL applies the calls above in reverse to the vertices. The 1x1 quad is scaled to
        // mWidth x mHeight first, then rotated by mAngle degrees about the z axis, then moved to
        // mPosition. mTurnAngle is not used when drawing.
        aGl.glScalef(mWidth, mHeight, 1.0f);
        // Texture draw
        GraphicUtil.drawTexture(aGl, 0.0f, 0.0f, 1.0f, 1.0f,
                mTexture,
                mTextureX, mTextureY, mTextureWidth, mTextureHeight,
                mColors[0], mColors[1], mColors[2], mColors[3]);
        aGl.glPopMatrix();

        // alpha blending off
        aGl.glDisable(GL10.GL_BLEND);
    }

}
