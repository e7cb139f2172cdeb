/*
 * Runs ItemViewer.main on the config archive for id 1, capturing standard output and restoring it
 * in finally, then checks the printed note text and the written 1.png.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import javax.imageio.ImageIO;
import org.junit.Test;

public class ItemViewerTest {
	@Test
	public void printsTheNoteAndWritesItsIcon() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		File png = new File("1.png");
		System.setOut(new PrintStream(printed));
		try {
			ItemViewer.main(new String[] {"stubs/config", "1"});
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Swap this note at any bank for an Iron bar."));
		BufferedImage image = ImageIO.read(png);
		png.delete();
		// Alpha 0xff at the centre shows that a sprite pixel was drawn there.
		assertEquals(0xff, image.getRGB(16, 16) >>> 24);
	}
}
