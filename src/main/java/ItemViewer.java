/*
 * Loads definitions from the archive named by the first argument. For each further argument it
 * looks up the definition, prints its fields and renders its icon sprite into an ARGB image.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import javax.imageio.ImageIO;

// Loads a config archive and, for each further argument "id" or "id:amount", prints the item and
// writes its icon as <id>.png.
public class ItemViewer {
	public static void main(String[] args) throws Exception {
		ItemDefinition.loadDefinitions(new Archive(Files.readAllBytes(Paths.get(args[0]))));
		for (int a = 1; a < args.length; a++) {
			String[] parts = args[a].split(":");
			int id = Integer.parseInt(parts[0]);
			// Without a colon the amount is 1.
			int amount = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
			ItemDefinition item = ItemDefinition.getDefinition(id);
			System.out.println(id + " " + item.name + ": " + (item.description == null ? null : new String(item.description))
					+ " members=" + item.members + " stackable=" + item.stackable
					+ " ground=" + Arrays.toString(item.groundOptions) + " inventory=" + Arrays.toString(item.inventoryOptions));
			Sprite sprite = ItemDefinition.getSprite(0, amount, id, 0);
			BufferedImage image = new BufferedImage(sprite.width, sprite.height, BufferedImage.TYPE_INT_ARGB);
			for (int p = 0; p < sprite.pixels.length; p++)
				image.setRGB(p % sprite.width, p / sprite.width, sprite.pixels[p] == 0 ? 0 : 0xff000000 | sprite.pixels[p]);
			ImageIO.write(image, "png", new File(id + ".png"));
		}
	}
}
