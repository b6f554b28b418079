/*
 * Holds per-instance public tables of three-int rows, one per sprite name; nothing in this class
 * reads or changes them.
 */
package fenvozo.wanzi;

public class SpriteData {
	public int sBg[][]={{0,0,0}};
	public int sStick[][]={{0,0,0}};
	public int sUp[][]={{0,8,0}};
	public int sDown[][]={{0,20,0}};
	/**
	 * Most tables have one row, but asBird has six, asProp three, aBall five and aNum two.
	 */
	public int asBird[][]={{0,5,0},{7,7,1},{6,7,3},{6,7,4},{6,7,5},{8,8,5}};
	public int asProp[][]={{0,2,0},{3,5,1},{8,9,2}};
	public int aBall[][]={{0,0,0},{2,3,1},{4,9,3},{4,9,3},{1,3,1}};
	public int sLine[][]={{0,8,0}};
	public int aNum[][]={{0,9,0},{10,10,1}};
	public int sSlip[][]={{0,14,0}};
	public int sPropIcon[][]={{0,5,0}};
	public int sPropIcon2[][]={{0,2,0}};
	public int aBtn[][]={{0,0,0}};
	public int asFeather[][]={{0,3,0}};
}
