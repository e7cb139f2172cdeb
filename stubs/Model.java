import java.awt.Color;
import java.util.Arrays;

// A plain stand-in for the engine's 3D model and its model store, which are not rebuilt here. The
// model art that the engine would fetch is missing, so every store slot starts with one blank
// placeholder box.
public class Model extends Node {
	// Hue 0, saturation 0, lightness 64: a grey.
	public static final int BLANK_COLOUR = 64;
	// Indexed by model id.
	public static Model[] store = new Model[65536];
	public int[] vertexX;
	public int[] vertexY;
	public int[] vertexZ;
	public int[] triangleA;
	public int[] triangleB;
	public int[] triangleC;
	// 16 bits a triangle: 6 hue, 3 saturation, 7 lightness.
	public int[] colours;
	// The RGB colour of each triangle, worked out by light.
	public int[] pixelColours;
	public int modelHeight;
	public boolean singleTile;

	static {
		// A box 64 units a side, standing on y = 0 (y grows downward), its triangles wound so that
		// their normals face out.
		Model box = new Model(0, null, 0);
		box.vertexX = new int[] {-32, 32, 32, -32, -32, 32, 32, -32};
		box.vertexY = new int[] {-64, -64, 0, 0, -64, -64, 0, 0};
		box.vertexZ = new int[] {-32, -32, -32, -32, 32, 32, 32, 32};
		box.triangleA = new int[] {0, 0, 4, 4, 0, 0, 3, 3, 0, 0, 1, 1};
		box.triangleB = new int[] {2, 3, 5, 6, 1, 5, 6, 7, 4, 7, 2, 6};
		box.triangleC = new int[] {1, 2, 6, 7, 5, 4, 2, 6, 7, 3, 6, 5};
		box.colours = new int[12];
		Arrays.fill(box.colours, BLANK_COLOUR);
		Arrays.fill(store, box);
	}

	public static Model getModel(int id) {
		if (store[id] == null)
			return null;
		return new Model(1, new Model[] {store[id]}, 0);
	}

	public static boolean isLoaded(int id) {
		return store[id] != null;
	}

	// Joins the first count models into a new one, skipping nulls.
	public Model(int count, Model[] models, int unused) {
		int vertices = 0;
		int triangles = 0;
		for (int m = 0; m < count; m++)
			if (models[m] != null) {
				vertices += models[m].vertexX.length;
				triangles += models[m].colours.length;
			}
		vertexX = new int[vertices];
		vertexY = new int[vertices];
		vertexZ = new int[vertices];
		triangleA = new int[triangles];
		triangleB = new int[triangles];
		triangleC = new int[triangles];
		colours = new int[triangles];
		vertices = 0;
		triangles = 0;
		for (int m = 0; m < count; m++) {
			Model model = models[m];
			if (model == null)
				continue;
			System.arraycopy(model.vertexX, 0, vertexX, vertices, model.vertexX.length);
			System.arraycopy(model.vertexY, 0, vertexY, vertices, model.vertexX.length);
			System.arraycopy(model.vertexZ, 0, vertexZ, vertices, model.vertexX.length);
			System.arraycopy(model.colours, 0, colours, triangles, model.colours.length);
			for (int t = 0; t < model.colours.length; t++) {
				triangleA[triangles + t] = model.triangleA[t] + vertices;
				triangleB[triangles + t] = model.triangleB[t] + vertices;
				triangleC[triangles + t] = model.triangleC[t] + vertices;
			}
			vertices += model.vertexX.length;
			triangles += model.colours.length;
		}
	}

	public void scale(int x, int y, boolean unused, int z) {
		for (int v = 0; v < vertexX.length; v++) {
			vertexX[v] = vertexX[v] * x / 128;
			vertexY[v] = vertexY[v] * y / 128;
			vertexZ[v] = vertexZ[v] * z / 128;
		}
	}

	public void recolour(int find, int replace) {
		for (int t = 0; t < colours.length; t++)
			if (colours[t] == find)
				colours[t] = replace;
	}

	public void translate(int y, byte unused, int x, int z) {
		for (int v = 0; v < vertexX.length; v++) {
			vertexX[v] += x;
			vertexY[v] += y;
			vertexZ[v] += z;
		}
	}

	public void light(int ambient, int contrast, int x, int y, int z, boolean unused) {
		double lightLength = Math.sqrt(x * x + y * y + z * z);
		pixelColours = new int[colours.length];
		for (int t = 0; t < colours.length; t++) {
			int a = triangleA[t];
			int b = triangleB[t];
			int c = triangleC[t];
			int ux = vertexX[b] - vertexX[a], uy = vertexY[b] - vertexY[a], uz = vertexZ[b] - vertexZ[a];
			int vx = vertexX[c] - vertexX[a], vy = vertexY[c] - vertexY[a], vz = vertexZ[c] - vertexZ[a];
			double normalX = uy * vz - uz * vy, normalY = uz * vx - ux * vz, normalZ = ux * vy - uy * vx;
			double facing = (normalX * x + normalY * y + normalZ * z)
					/ (Math.sqrt(normalX * normalX + normalY * normalY + normalZ * normalZ) * lightLength);
			int lightness = (colours[t] & 127) * (ambient + (int) (contrast * Math.max(0, facing)) / 8) >> 7;
			int rgb = Color.HSBtoRGB((colours[t] >> 10 & 63) / 64f, (colours[t] >> 7 & 7) / 8f, Math.min(127, lightness) / 127f);
			// 0 is transparent and 1 the outline.
			pixelColours[t] = Math.max(2, rgb & 0xffffff);
		}
		modelHeight = 0;
		for (int v = 0; v < vertexY.length; v++)
			modelHeight = Math.max(modelHeight, -vertexY[v]);
	}

	// Turns the model by a, b and c (about the x, y and z axes), moves it by (x, y, z), tilts all of
	// it by d about the x axis, then projects it about Rasterizer3D's centre, far triangles first.
	public void renderSingle(int a, int b, int c, int d, int x, int y, int z) {
		int[] screenX = new int[vertexX.length];
		int[] screenY = new int[vertexX.length];
		int[] depth = new int[vertexX.length];
		for (int v = 0; v < vertexX.length; v++) {
			int[] point = {vertexX[v], vertexY[v], vertexZ[v]};
			rotate(point, 1, 2, a);
			rotate(point, 2, 0, b);
			rotate(point, 0, 1, c);
			point[0] += x;
			point[1] += y;
			point[2] += z;
			rotate(point, 1, 2, d);
			depth[v] = point[2];
			if (depth[v] >= 50) {
				screenX[v] = Rasterizer3D.centerX + (point[0] << 9) / depth[v];
				screenY[v] = Rasterizer3D.centerY + (point[1] << 9) / depth[v];
			}
		}
		Integer[] order = new Integer[colours.length];
		for (int t = 0; t < order.length; t++)
			order[t] = t;
		Arrays.sort(order, (s, t) -> depth[triangleA[t]] + depth[triangleB[t]] + depth[triangleC[t]]
				- depth[triangleA[s]] - depth[triangleB[s]] - depth[triangleC[s]]);
		for (int t : order) {
			int p = triangleA[t], q = triangleB[t], r = triangleC[t];
			if (depth[p] >= 50 && depth[q] >= 50 && depth[r] >= 50)
				Rasterizer3D.fillTriangle(screenX[p], screenY[p], screenX[q], screenY[q], screenX[r], screenY[r], pixelColours[t]);
		}
	}

	// Turns the point's components i and j by the angle, in 2048ths of a turn.
	private static void rotate(int[] point, int i, int j, int angle) {
		int sine = Rasterizer3D.sine[angle];
		int cosine = Rasterizer3D.cosine[angle];
		int turned = point[i] * cosine - point[j] * sine >> 16;
		point[j] = point[i] * sine + point[j] * cosine >> 16;
		point[i] = turned;
	}
}
