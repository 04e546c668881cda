/*
 * Holds one textured quad that fills the stage background. A caller sets its texture id through
 * loadTexture, and draw then renders it on every frame.
 */
package com.beldavan.stage;

import javax.microedition.khronos.opengles.GL10;

/**
 * Owns the background quad, which covers the whole projection: 2.0 wide, 3.0 high, at (0, 0).
 */
public class BackGroundManager {

    public BaseObject mBackGround;

    public BackGroundManager() {
        mBackGround = new BaseObject(0, 0.0f, 0.0f, 2.0f, 3.0f);
    }

    public void loadTexture(int aTexture) {
        mBackGround.mTexture = aTexture;
    }

    public void draw(GL10 aGl) {
        mBackGround.draw(aGl);
    }
}
