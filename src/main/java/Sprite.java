public class Sprite extends Node {
	public int[] pixels;
	public int width;
	public int height;
	public int maxWidth;
	public int maxHeight;

	public Sprite(int width, int height) {
		pixels = new int[width * height];
		this.width = maxWidth = width;
		this.height = maxHeight = height;
	}

	// Copies the non-zero pixels, maxWidth by maxHeight of them, onto Rasterizer2D's area inside its clip.
	public void drawSprite(boolean unused, int x, int y) {
		for (int j = 0; j < maxHeight; j++)
			for (int i = 0; i < maxWidth; i++) {
				int colour = pixels[i + j * width];
				if (colour != 0 && x + i >= Rasterizer2D.originX && x + i < Rasterizer2D.clipX
						&& y + j >= Rasterizer2D.originY && y + j < Rasterizer2D.clipY)
					Rasterizer2D.pixels[x + i + (y + j) * Rasterizer2D.width] = colour;
			}
	}
}
