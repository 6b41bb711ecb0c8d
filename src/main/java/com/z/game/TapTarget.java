package com.z.game;

/**
 * Something to tap in the ant and mouse games.
 */
abstract class TapTarget extends PlaneLayer {

	abstract boolean hitAble();

	abstract void hit();
}
