/**
 * Holds one static row-major pixel target, with pixel (x, y) at x + y * width, shared by
 * Sprite.drawSprite and Rasterizer3D.fillTriangle. initDrawingArea must run before any drawing,
 * and fillRect clamps its loops to the clip.
 */
public class Rasterizer2D {
	public static int[] pixels;
	public static int width;
	public static int height;
	// The clip runs from originX, originY (top left) to clipX, clipY (bottom right, not included).
	public static int originX;
	public static int originY;
	public static int clipX;
	public static int clipY;

	public static void initDrawingArea(int[] pixels, boolean unused, int width, int height) {
		Rasterizer2D.pixels = pixels;
		Rasterizer2D.width = width;
		Rasterizer2D.height = height;
		// clipY becomes height, both origins 0 and clipX width, so the clip covers the whole area.
		setClip(0, height, 0, 0, width);
	}

	public static void setClip(int unused, int clipY, int originX, int originY, int clipX) {
		Rasterizer2D.originX = originX;
		Rasterizer2D.originY = originY;
		Rasterizer2D.clipX = clipX;
		Rasterizer2D.clipY = clipY;
	}

	public static void fillRect(int rectWidth, int x, int rectHeight, int y, byte unused, int colour) {
		for (int j = Math.max(y, originY); j < Math.min(y + rectHeight, clipY); j++)
			for (int i = Math.max(x, originX); i < Math.min(x + rectWidth, clipX); i++)
				pixels[i + j * width] = colour;
	}
}
