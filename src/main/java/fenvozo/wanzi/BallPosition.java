package fenvozo.wanzi;

/**
 * Where the 23 balls sit for each whole degree of tilt from 0 to 49: each entry is ball i's x and
 * y offset from the board's turning point, turned with the board. aBallPosition turns clockwise,
 * as canvas.rotate does for a positive tilt; aBallPosition2 turns the other way, for a negative one.
 */
public class BallPosition {
	/** Distance between neighbouring balls along the board. */
	static final int BALL_SPACING = 16;

	public float[][][] aBallPosition = new float[50][23][2];
	public float[][][] aBallPosition2 = new float[50][23][2];

	public BallPosition() {
		for (int a = 0; a < 50; a++) {
			double fAngle = Math.toRadians(a);
			for (int i = 0; i < 23; i++) {
				// Ball 0 is in the middle; 1 to 11 step out to the left and 12 to 22 to the right,
				// so 11 and 22 are the outermost.
				int nDistance = i <= 11 ? -i * BALL_SPACING : (i - 11) * BALL_SPACING;
				aBallPosition[a][i][0] = (float) (nDistance * Math.cos(fAngle));
				aBallPosition[a][i][1] = (float) (nDistance * Math.sin(fAngle));
				aBallPosition2[a][i][0] = aBallPosition[a][i][0];
				aBallPosition2[a][i][1] = -aBallPosition[a][i][1];
			}
		}
	}
}
