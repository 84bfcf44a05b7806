package barcode;

import common.MathUtils;

/**
 * Encapsulates a point of interest in an image containing a barcode.
 * Typically this would be the location of a finder pattern or the corner of the barcode, for
 * example.
 *
 */
public class ResultPoint {

	public final float x;
	public final float y;

	public ResultPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Returns the z component of the cross product between vectors BC and BA.
	 */
	public static float crossProductZ(ResultPoint pointA, ResultPoint pointB, ResultPoint pointC) {
		float bX = pointB.x;
		float bY = pointB.y;
		// Positive for a counterclockwise turn from BC to BA in x-right, y-up terms. For example,
		// A=(0,1), B=(0,0), C=(1,0) gives 1*1 - 0*0 = 1.
		return ((pointC.x - bX) * (pointA.y - bY)) - ((pointC.y - bY) * (pointA.x - bX));
	}

	/**
	 * Orders an array of three ResultPoints in an order [A,B,C] such that AB is less than AC
	 * and BC is less than AC, and the angle between BC and BA is less than 180 degrees.
	 * 
	 * @param patterns array of three {@code ResultPoint} to order
	 */
	public static void orderBestPatterns(ResultPoint[] patterns) {

		// Find distances between pattern centers
		float zeroOneDistance = distance(patterns[0], patterns[1]);
		float oneTwoDistance = distance(patterns[1], patterns[2]);
		float zeroTwoDistance = distance(patterns[0], patterns[2]);

		ResultPoint pointA, pointB, pointC;
		// Assume one closest to other two is B; A and C will just be guesses at first
		if (oneTwoDistance >= zeroOneDistance && oneTwoDistance >= zeroTwoDistance) {
			pointB = patterns[0];
			pointA = patterns[1];
			pointC = patterns[2];
		} else if (zeroTwoDistance >= oneTwoDistance && zeroTwoDistance >= zeroOneDistance) {
			pointB = patterns[1];
			pointA = patterns[0];
			pointC = patterns[2];
		} else {
			pointB = patterns[2];
			pointA = patterns[0];
			pointC = patterns[1];
		}

		// Use cross product to figure out whether A and C are correct or flipped.
		// This asks whether BC x BA has a positive z component, which is the arrangement
		// we want for A, B, C. If it's negative, then we've got it flipped around and
		// should swap A and C.
		if (crossProductZ(pointA, pointB, pointC) < 0.0f) {
			ResultPoint temp = pointA;
			pointA = pointC;
			pointC = temp;
		}

		patterns[0] = pointA;
		patterns[1] = pointB;
		patterns[2] = pointC;
	}

	/**
	 * Returns the distance between two points.
	 */
	public static float distance(ResultPoint pattern1, ResultPoint pattern2) {
		return MathUtils.distance(pattern1.x, pattern1.y, pattern2.x, pattern2.y);
	}

	/**
	 * @return the x
	 */
	public final float getX() {
		return x;
	}

	/**
	 * @return the y
	 */
	public final float getY() {
		return y;
	}

	@Override
	public final boolean equals(Object other) {
		if (other instanceof ResultPoint) {
			ResultPoint point = (ResultPoint) other;
			return x == point.x && y == point.y;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
	}

	@Override
	public final String toString() {
		StringBuilder result = new StringBuilder(25);
		result.append('(');
		result.append(x).append(',').append(y);
		result.append(')');
		return result.toString();
	}

}
