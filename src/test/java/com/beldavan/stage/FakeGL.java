/*
 * Implements every GL10 method through a dynamic proxy so that drawing code runs in plain unit
 * tests. Each call's name is logged in order. Texture generation hands out ids 1, 2, 3 and so on.
 * The x of each glTranslatef and the eight texture coordinates of each quad are also kept, so
 * tests can check where something was drawn and from which cell.
 */
package com.beldavan.stage;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL10 stand-in that drives the drawing code where there is no GPU: it hands out texture ids
 * and records the calls that the tests look at.
 */
class FakeGL implements InvocationHandler {

	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, this);
	final List<String> calls = new ArrayList<String>();
	final List<Float> translateX = new ArrayList<Float>();
	final List<float[]> texCoords = new ArrayList<float[]>();
	/**
	 * Ids start at 1 because GL reserves texture 0 as the default.
	 */
	private int mNextTexture = 1;

	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		calls.add(name);
		if (name.equals("glGenTextures")) {
			((int[]) args[1])[(Integer) args[2]] = mNextTexture++;
		} else if (name.equals("glTranslatef")) {
			translateX.add((Float) args[0]);
		} else if (name.equals("glTexCoordPointer")) {
			// The buffer is read through duplicate, so the caller's buffer position is left where
			// it was.
			float[] coords = new float[8];
			((FloatBuffer) args[3]).duplicate().get(coords);
			texCoords.add(coords);
		}
		// Methods returning int get 0 and all others get null, which fits GL10's void methods.
		return method.getReturnType() == int.class ? 0 : null;
	}

	int count(String name) {
		return Collections.frequency(calls, name);
	}
}
