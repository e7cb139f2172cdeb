// A plain stand-in for the engine's 3D rasterizer, which is not rebuilt here: a viewport on
// Rasterizer2D's area, the sine tables and a flat triangle fill, enough for Model.renderSingle.
public class Rasterizer3D {
	public static int centerX;
	public static int centerY;
	public static int[] lineOffsets;
	public static boolean restrictEdges;
	// 2048 steps a turn, scaled by 65536.
	public static int[] sine = new int[2048];
	public static int[] cosine = new int[2048];

	static {
		for (int i = 0; i < 2048; i++) {
			sine[i] = (int) (65536 * Math.sin(i * Math.PI / 1024));
			cosine[i] = (int) (65536 * Math.cos(i * Math.PI / 1024));
		}
	}

	public static void useViewport(int unused) {
		centerX = Rasterizer2D.width / 2;
		centerY = Rasterizer2D.height / 2;
		lineOffsets = new int[Rasterizer2D.height];
		for (int y = 0; y < Rasterizer2D.height; y++)
			lineOffsets[y] = y * Rasterizer2D.width;
	}

	public static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int colour) {
		int top = Math.max(Rasterizer2D.originY, Math.min(y1, Math.min(y2, y3)));
		int bottom = Math.min(Rasterizer2D.clipY - 1, Math.max(y1, Math.max(y2, y3)));
		int left = Math.max(Rasterizer2D.originX, Math.min(x1, Math.min(x2, x3)));
		int right = Math.min(Rasterizer2D.clipX - 1, Math.max(x1, Math.max(x2, x3)));
		for (int y = top; y <= bottom; y++)
			for (int x = left; x <= right; x++) {
				// A pixel is inside when it lies on the same side of all three edges.
				int side1 = (x2 - x1) * (y - y1) - (y2 - y1) * (x - x1);
				int side2 = (x3 - x2) * (y - y2) - (y3 - y2) * (x - x2);
				int side3 = (x1 - x3) * (y - y3) - (y1 - y3) * (x - x3);
				if (side1 >= 0 && side2 >= 0 && side3 >= 0 || side1 <= 0 && side2 <= 0 && side3 <= 0)
					Rasterizer2D.pixels[lineOffsets[y] + x] = colour;
			}
	}
}
