/*
 * Moves a point across a screen-sized rectangle along a slowly wandering heading. initDegree must
 * run first: it sets the step length and spawns the point on an edge, heading inward. Each
 * randomDegree call then moves it one step through addDegree and respawns it once it leaves the
 * rectangle. The Random is static, so every instance shares it.
 */
package com.draretec.iphoneglock;

import android.graphics.RectF;

import java.util.Random;

public class Point {
	int screenWidth, screenHeight, pointDegree;
	float pointStep;
	float density;
	RectF mainRect = new RectF(0, 0, 0, 0);
	float pointX, pointY;
	int degreeStep, whatDegree;
	static final Random random = new Random();

	Point(int width, int height, float d) {
		density = d;
		screenWidth = width;
		screenHeight = height;
		mainRect.set(0, 0, screenWidth, screenHeight);

	}

	void initDegree() {
		pointStep = (6 * density);
		if (density >= 2) {
			pointStep += 2;
		}
		pointDegree = random.nextInt(360);
		if (pointDegree < 90) {
			pointX = 0;
			pointY = random.nextInt(screenHeight);
		} else if (pointDegree < 180) {
			pointX = random.nextInt(screenWidth);
			pointY = 0;
		} else if (pointDegree < 270) {
			pointX = screenWidth;
			pointY = random.nextInt(screenHeight);
		} else {
			pointX = random.nextInt(screenWidth);
			pointY = screenHeight;
		}
	}

	void randomDegree() {
		degreeStep--;
		if (degreeStep < 0) {
			degreeStep = 0;
		}
		// Every 0..199 calls, picks a new turn mode: straight, -1 or +1 degree per step. A roll of
		// 0 forces a re-roll on the next call.
		if (degreeStep == 0) {
			degreeStep = random.nextInt(200);
			whatDegree = random.nextInt(3);
		}
		if (whatDegree == 0) {
			addDegree(0);
		} else if (whatDegree == 1) {
			addDegree(-1);
		} else {
			addDegree(1);
		}
		if (!mainRect.contains(pointX, pointY)) {
			initDegree();
		}
	}

	void addDegree(int addValue) {
		// Keeps the heading in 0..359. From 0, a -1 turn gives 359.
		pointDegree = (pointDegree + addValue + 360) % 360;
		int tempDegree = pointDegree % 90;
		float stepX = (float) (pointStep * (Math.sin(tempDegree * Math.PI
				/ 180)));
		float stepY = (float) (pointStep * (Math.cos(tempDegree * Math.PI
				/ 180)));
		// Heading 0 points up and headings turn clockwise. At 45 with step 6, x gains and y loses
		// 6*sin45≈4.24; at 90, x gains the full 6.
		if (pointDegree < 90) {
			pointX += stepX;
			pointY -= stepY;
		} else if (pointDegree < 180) {
			pointX += stepY;
			pointY += stepX;
		} else if (pointDegree < 270) {
			pointX -= stepX;
			pointY += stepY;
		} else {
			pointX -= stepY;
			pointY -= stepX;
		}
	}
}
