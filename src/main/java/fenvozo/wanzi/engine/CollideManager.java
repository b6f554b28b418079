package fenvozo.wanzi.engine;

public class CollideManager {

	/**
	 * 判断两个物体的位置关系
	 *
	 * @param ax
	 *            生成矩形A的左上角的坐标x值，以左为第一方向
	 * @param ay
	 *            生成矩形A的左上角的坐标y值，以上为第一方向
	 * @param aX
	 *            生成矩形A的右下角的坐标X值，以右为第一方向
	 * @param aY
	 *            生成矩形A的右下角的坐标Y值，以下为第一方向
	 * @param bx
	 *            生成矩形B的左上角的坐标x值，以左为第一方向
	 * @param by
	 *            生成矩形B的左上角的坐标y值，以上为第一方向
	 * @param bX
	 *            生成矩形B的右下角的坐标X值，以右为第一方向
	 * @param bY
	 *            生成矩形B的右下角的坐标Y值，以下为第一方向
	 *
	 * @return 如果两个精灵碰上返回true,否则返回false
	 */
	public boolean judgeHit(int ax, int ay, double aX, double aY, int bx,
			int by, double bX, double bY) {

		// The tests are strict, so edges that only touch still count as a hit. For example, A
		// spanning x 0..10 and B starting at x 10 returns true.
		return !(ax > bX || aX < bx || ay > bY || aY < by);
	}

	/**
	 * 根据两个精灵的位置、缩放和Block边距，判断它们是否碰撞
	 * @param bHit1
	 * @param bHit2
	 * @return
	 */
	public boolean judgeCollide(Sprite bHit1, Sprite bHit2) {

		// Each box is the current frame scaled and then shrunk by aBlock: left and top are added
		// to the origin, and right and bottom are taken off the far edge. For example, nX 100,
		// width 40, scale 1.5, left 5 and right 10 give x 105..150.
		return judgeHit(bHit1.nX + bHit1.aBlock[0], bHit1.nY + bHit1.aBlock[1],
				bHit1.nX + bHit1.dSprite[bHit1.uFrameID].getIntrinsicWidth() * bHit1.fScaleX - bHit1.aBlock[2],
                bHit1.nY + bHit1.dSprite[bHit1.uFrameID].getIntrinsicHeight() * bHit1.fScaleY - bHit1.aBlock[3],
				bHit2.nX + bHit2.aBlock[0], bHit2.nY + bHit2.aBlock[1],
				bHit2.nX + bHit2.dSprite[bHit2.uFrameID].getIntrinsicWidth() * bHit2.fScaleX - bHit2.aBlock[2],
                bHit2.nY + bHit2.dSprite[bHit2.uFrameID].getIntrinsicHeight() * bHit2.fScaleY - bHit2.aBlock[3]);
	}

	/**
	 * 判断触屏坐标和精灵范围的关系
	 * 
	 * @param fTempX
	 * @param fTempY
	 * @param bHit
	 * @return
	 */
	public boolean judgeTouch(float fTempX, float fTempY, Sprite bHit) {
		// The bounds are inclusive and use getWidth/getHeight, which truncate to int, unlike the
		// unrounded edges in judgeCollide.
		return fTempX >= bHit.nX + bHit.aBlock[0]
				&& fTempX <= bHit.nX + bHit.getWidth() - bHit.aBlock[2]
				&& fTempY >= bHit.nY + bHit.aBlock[1]
				&& fTempY <= bHit.nY + bHit.getHeight() - bHit.aBlock[3];
	}

}
