/*
 * Checks ItemDefinition against a small config archive: definition decoding, notes, members
 * masking, inventory, stack, worn and head models, icon sprites and the caches. ItemDefinition and
 * Model.store are static, so setUp rebuilds the caches and reloads before every test. Tests that
 * empty a store slot put a model back in finally.
 */
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

public class ItemDefinitionTest {
	static final int IRON_BAR = 0, IRON_BAR_NOTE = 1, BANK_NOTE = 2, COINS = 3, COINS_LARGE = 4, COINS_HUGE = 5, HELM = 6,
			STEEL_BAR_NOTE = 8, SILVER_BAR = 10;

	static void load(String path) throws Exception {
		ItemDefinition.loadDefinitions(new Archive(Files.readAllBytes(Paths.get(path))));
	}

	@Before
	public void setUp() throws Exception {
		ItemDefinition.membersServer = true;
		// NodeCache ignores the first argument; only the capacity counts.
		ItemDefinition.modelCache = new NodeCache(401, 50);
		ItemDefinition.spriteCache = new NodeCache(401, 100);
		load("stubs/config");
	}

	static String describe(int id) {
		ItemDefinition item = ItemDefinition.getDefinition(id);
		// Joining name, description and inventory options lets one comparison cover all three.
		return item.name + new String(item.description) + Arrays.toString(item.inventoryOptions);
	}

	@Test
	public void bothArchiveLayoutsLoadTheSameDefinitions() throws Exception {
		String[] whole = new String[11];
		for (int id = 0; id < 11; id++)
			whole[id] = describe(id);
		// The first pass read stubs/config, whose body is compressed whole. This archive
		// compresses each entry separately, and all eleven definitions must still match.
		load("src/test/resources/config-per-entry");
		assertEquals(11, ItemDefinition.definitionCount);
		for (int id = 0; id < 11; id++)
			assertEquals(whole[id], describe(id));
		// An unknown name matches no hash, so readFile returns null.
		assertNull(new Archive(Files.readAllBytes(Paths.get("stubs/config"))).readFile("missing.dat", null));
	}

	@Test
	public void decodesAnItemAndReusesTheRingOfTen() {
		ItemDefinition helm = ItemDefinition.getDefinition(HELM);
		assertEquals("Iron helm", helm.name);
		assertEquals("A sturdy helm.", new String(helm.description));
		assertTrue(helm.members);
		assertEquals(-1, helm.offsetX);
		assertEquals(-6, helm.maleEquipOffset);
		assertEquals(12, helm.maleEquipModelId3);
		assertEquals(16, helm.maleModelId2);
		assertEquals(-10, helm.ambient);
		assertEquals(10, helm.contrast);
		assertArrayEquals(new String[] {"Take", null, null, null, null}, helm.groundOptions);
		assertEquals("Wear", helm.inventoryOptions[0]);
		assertSame(helm, ItemDefinition.getDefinition(HELM));
		// Ten more misses (the notes look up their items too) and the eleventh reuses the helm's slot.
		for (int id = 0; id <= SILVER_BAR; id++)
			ItemDefinition.getDefinition(id);
		// The helm's object now holds id 10. Fields the silver bar leaves unset are expected at
		// defaults such as -1 and null, not at the helm's values.
		assertEquals(SILVER_BAR, helm.itemId);
		assertEquals("Silver bar", helm.name);
		assertFalse(helm.members);
		assertEquals(-1, helm.maleEquipModelId1);
		assertNull(helm.groundOptions);
	}

	@Test
	public void aNoteTakesItsModelFromTheTemplateAndItsNameFromTheItem() {
		ItemDefinition note = ItemDefinition.getDefinition(IRON_BAR_NOTE);
		// The note is expected to carry the item's name and the bank note's id as
		// inventoryModelId. Its article follows the name: "an Iron bar" but "a Steel bar".
		assertEquals("Iron bar", note.name);
		assertEquals("Swap this note at any bank for an Iron bar.", new String(note.description));
		assertEquals(BANK_NOTE, note.inventoryModelId);
		assertEquals(1600, note.zoom);
		assertEquals(2, note.weight);
		assertTrue(note.stackable);
		assertEquals("Swap this note at any bank for a Steel bar.",
				new String(ItemDefinition.getDefinition(STEEL_BAR_NOTE).description));
	}

	@Test
	public void membersItemsAreMaskedOnAFreeServer() {
		ItemDefinition.membersServer = false;
		ItemDefinition helm = ItemDefinition.getDefinition(HELM);
		// With membersServer false, a members item gets the placeholder name and text and no
		// options, while the iron bar keeps its name.
		assertEquals("Members Object", helm.name);
		assertEquals("Login to a members' server to use this object.", new String(helm.description));
		assertNull(helm.groundOptions);
		assertNull(helm.inventoryOptions);
		assertEquals("Iron bar", ItemDefinition.getDefinition(IRON_BAR).name);
	}

	@Test
	public void inventoryModelTakesTheStackVariantScaledRecolouredLitAndCached() {
		ItemDefinition coins = ItemDefinition.getDefinition(COINS);
		Model single = coins.getInventoryModel(1);
		// A non-null pixelColours shows the model was lit, and height 64 is the 64-unit box
		// standing on y = 0.
		assertNotNull(single.pixelColours);
		assertEquals(64, single.modelHeight);
		assertSame(single, coins.getInventoryModel(1));
		Model large = coins.getInventoryModel(5);
		// Amount 5 picks the large coins variant, the same cached object as that item's own model.
		assertSame(large, ItemDefinition.getDefinition(COINS_LARGE).getInventoryModel(1));
		// A box corner at x = 32 reaching 64 means x was scaled by 256 / 128.
		assertEquals(64, Arrays.stream(large.vertexX).max().getAsInt());
		Model huge = coins.getInventoryModel(1000);
		assertSame(ItemDefinition.getDefinition(COINS_HUGE).getInventoryModel(1), huge);
		assertEquals(8006, huge.colours[0]);
	}

	@Test
	public void modelCacheDropsTheLeastRecentlyUsedModel() {
		// With capacity 2 in access order, reading the bar again makes the helm least recent, so
		// the silver bar's model evicts the helm's.
		ItemDefinition.modelCache = new NodeCache(401, 2);
		Model bar = ItemDefinition.getDefinition(IRON_BAR).getInventoryModel(1);
		Model helm = ItemDefinition.getDefinition(HELM).getInventoryModel(1);
		assertSame(bar, ItemDefinition.getDefinition(IRON_BAR).getInventoryModel(1));
		ItemDefinition.getDefinition(SILVER_BAR).getInventoryModel(1);
		assertSame(bar, ItemDefinition.getDefinition(IRON_BAR).getInventoryModel(1));
		assertNotSame(helm, ItemDefinition.getDefinition(HELM).getInventoryModel(1));
	}

	@Test
	public void stackModelIsRecolouredButNeitherLitNorCached() {
		ItemDefinition coins = ItemDefinition.getDefinition(COINS);
		Model huge = coins.getStackModel(1000, 9);
		assertEquals(8006, huge.colours[0]);
		// A null pixelColours means light was not called, and a new object on each call means
		// nothing was cached.
		assertNull(huge.pixelColours);
		assertEquals(Model.BLANK_COLOUR, coins.getStackModel(5, 9).colours[0]);
		assertNotSame(huge, coins.getStackModel(1000, 9));
	}

	@Test
	public void wornModelJoinsTheGendersModelsAndMovesThem() {
		ItemDefinition helm = ItemDefinition.getDefinition(HELM);
		Model male = helm.getEquippedModel(3, 0);
		// 24 vertices are three 8-vertex boxes. The lowest y of -70 is the box top at -64 moved by
		// the -6 offset.
		assertEquals(24, male.vertexX.length);
		assertEquals(-70, Arrays.stream(male.vertexY).min().getAsInt());
		Model female = helm.getEquippedModel(3, 1);
		assertEquals(8, female.vertexX.length);
		assertEquals(-60, Arrays.stream(female.vertexY).min().getAsInt());
		assertNull(ItemDefinition.getDefinition(IRON_BAR).getEquippedModel(3, 0));
		assertTrue(helm.isEquipModelLoaded((byte) 75, 0));
		Model.store[12] = null;
		try {
			// Slot 12 is the helm's maleEquipModelId3, so emptying it makes only the male models
			// report unloaded.
			assertFalse(helm.isEquipModelLoaded((byte) 75, 0));
			assertTrue(helm.isEquipModelLoaded((byte) 75, 1));
		} finally {
			// store[0] holds the shared box, so this refills the slot for later tests.
			Model.store[12] = Model.store[0];
		}
	}

	@Test
	public void headModelJoinsTheGendersModels() {
		ItemDefinition helm = ItemDefinition.getDefinition(HELM);
		// 16 vertices are two boxes and 8 are one box, depending on the first argument.
		assertEquals(16, helm.getBodyModel(0, 1).vertexX.length);
		assertEquals(8, helm.getBodyModel(1, 1).vertexX.length);
		assertNull(ItemDefinition.getDefinition(IRON_BAR).getBodyModel(0, 1));
		assertTrue(helm.isBodyModelLoaded(0, 0));
		Model.store[16] = null;
		try {
			// Slot 16 is maleModelId2, so only the call with second argument 0 reports unloaded.
			assertFalse(helm.isBodyModelLoaded(0, 0));
			assertTrue(helm.isBodyModelLoaded(0, 1));
		} finally {
			Model.store[16] = Model.store[0];
		}
	}

	static boolean has(Sprite sprite, int colour) {
		return Arrays.stream(sprite.pixels).anyMatch(pixel -> pixel == colour);
	}

	@Test
	public void iconHasOutlineShadowOrRingAndIsCachedByStackCount() {
		Sprite bar = ItemDefinition.getSprite(0, 1, IRON_BAR, 0);
		// Pixel 0 is transparent, 1 is the outline and 0x302020 is the shadow. The ring sprite
		// shows that a non-zero first argument draws that colour in place of the shadow.
		assertTrue(has(bar, 0) && has(bar, 1) && has(bar, 0x302020));
		assertEquals(32, bar.maxWidth);
		assertSame(bar, ItemDefinition.getSprite(0, 7, IRON_BAR, 0));
		Sprite ring = ItemDefinition.getSprite(0xffffff, 1, IRON_BAR, 0);
		assertTrue(has(ring, 0xffffff) && has(ring, 1) && !has(ring, 0x302020));

		Sprite coins = ItemDefinition.getSprite(0, 5, COINS, 0);
		assertEquals(33, coins.maxWidth);
		assertEquals(5, coins.maxHeight);
		assertSame(coins, ItemDefinition.getSprite(0, 5, COINS, 0));
		// At count 1000 the coins sprite is a new object, and nothing is cached under the large
		// coins id.
		assertNotSame(coins, ItemDefinition.getSprite(0, 1000, COINS, 0));
		assertNull(ItemDefinition.spriteCache.get(COINS_LARGE));
	}

	@Test
	public void noteIconShowsTheItemOnTheNote() {
		int[] paper = ItemDefinition.getSprite(0, 1, BANK_NOTE, 0).pixels;
		int[] note = ItemDefinition.getSprite(0, 1, IRON_BAR_NOTE, 0).pixels;
		int[] bar = ItemDefinition.getSprite(-1, 1, IRON_BAR, 22266).pixels;
		// The note keeps the paper's corner pixel yet differs from the paper. Every non-zero pixel
		// of the bar drawn alone appears at the same index on the note.
		assertEquals(paper[0], note[0]);
		assertFalse(Arrays.equals(paper, note));
		for (int i = 0; i < bar.length; i++)
			if (bar[i] != 0)
				assertEquals(bar[i], note[i]);
	}

	@Test
	public void unloadDropsTheModelCacheOrEverything() {
		// unload(1) drops only modelCache, and definitions still decode; unload(0) also drops
		// spriteCache, definitions and dataBuffer.
		ItemDefinition.unload(1);
		assertNull(ItemDefinition.modelCache);
		assertEquals("Iron bar", ItemDefinition.getDefinition(IRON_BAR).name);
		ItemDefinition.unload(0);
		assertNull(ItemDefinition.spriteCache);
		assertNull(ItemDefinition.definitions);
		assertNull(ItemDefinition.dataBuffer);
	}
}
