/*
 * Only the axis differs: rotate is overridden to turn the camera about X, so the view flips top
 * over bottom while depth and pivot handling are inherited.
 */
package com.fenviza.tools;

import android.graphics.Camera;

/**
 * 绕 X 轴的 3D 翻转动画，其余同 Rotate3dAnimation。
 */
public class Rotate3dAnimation2 extends Rotate3dAnimation {

	public Rotate3dAnimation2(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
			boolean reverse) {
		super(fromDegrees, toDegrees, centerX, centerY, depthZ, reverse);
	}

	@Override
	protected void rotate(Camera camera, float degrees) {
		camera.rotateX(degrees);
	}
}
