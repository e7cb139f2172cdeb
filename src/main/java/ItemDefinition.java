/**
 * Decodes item definitions from "obj.dat" and builds models and 32x32 icon sprites from them.
 * loadDefinitions must run first: it fills indexOffsets, dataBuffer and a ring of ten reused
 * instances. getDefinition returns a ring slot that already holds the id, or else overwrites the
 * next slot: it resets that slot, decodes the opcode record, applies any note template and masks
 * members items. The model methods choose male or female ids by gender and apply recolours, and
 * getInventoryModel caches lit models by item id. getSprite renders into a sprite while
 * Rasterizer2D and Rasterizer3D state is swapped out, then restores it. Because slots are reused,
 * a returned definition can be overwritten by later lookups of other ids.
 */
public class ItemDefinition {
	/**
	 * -1 marks a ring slot that holds no decoded item, so getDefinition's search never matches it
	 * for a real id.
	 */
	public int itemId;
	public int inventoryModelId;
	public String name;
	public boolean members;
	/**
	 * Held as raw bytes; opcode 3 and the note and members paths all build byte arrays.
	 */
	public byte[] description;
	public int zoom;
	public int weight;
	public boolean stackable;
	public int teamId;
	/**
	 * Five slots filled by opcodes 30 to 34; an option read as "hidden" in any case is stored as
	 * null.
	 */
	public String groundOptions[];
	public String inventoryOptions[];
	public int roll;
	public int pitch;
	public int yaw;
	public int offsetX;
	public int offsetY;
	public int scaleX;
	public int scaleY;
	public int scaleZ;
	/**
	 * Parallel to recolourReplace; both are allocated with the same count by opcode 40, and every
	 * model method indexes them together.
	 */
	public int[] recolourFind;
	public int[] recolourReplace;
	public int contrast;
	public int ambient;
	public int teamColour;
	public int maleEquipModelId1;
	public int maleEquipModelId2;
	public int maleEquipModelId3;
	public int femaleEquipModelId1;
	public int femaleEquipModelId2;
	public int femaleEquipModelId3;
	public int maleModelId;
	public int maleModelId2;
	public int femaleModelId1;
	public int femaleModelId2;
	public int notedItemId;
	/**
	 * Any value other than -1 marks a noted item: appearance comes from this template and name,
	 * members and weight come from notedItemId.
	 */
	public int notedTemplateId;
	/**
	 * Ten slots filled by opcodes 100 to 109, paired by index with stackAmounts; an amount of 0
	 * marks a slot as unused.
	 */
	public int[] stackItemIds;
	public int[] stackAmounts;
	/**
	 * Signed offset passed to Model.translate when the equipped model is built for that gender.
	 */
	public byte maleEquipOffset;
	public byte femaleEquipOffset;

	public ItemDefinition() {
		itemId = -1;
	}

	/**
	 * Slots are reused, so a record that omits an opcode would otherwise keep the previous item's
	 * value. itemId is left alone, since getDefinition sets it just before calling this.
	 */
	public void reset() {
		inventoryModelId = 0;
		name = null;
		description = null;
		recolourFind = null;
		recolourReplace = null;
		// zoom is the camera distance of the icon in getSprite. A scale of 128 means unscaled, and
		// getInventoryModel skips scaling at that value.
		zoom = 2000;
		roll = 0;
		pitch = 0;
		yaw = 0;
		offsetX = 0;
		offsetY = 0;
		teamId = -1;
		stackable = false;
		weight = 1;
		members = false;
		groundOptions = null;
		inventoryOptions = null;
		maleEquipModelId1 = -1;
		maleEquipModelId2 = -1;
		maleEquipOffset = 0;
		femaleEquipModelId1 = -1;
		femaleEquipModelId2 = -1;
		femaleEquipOffset = 0;
		maleEquipModelId3 = -1;
		femaleEquipModelId3 = -1;
		maleModelId = -1;
		maleModelId2 = -1;
		femaleModelId1 = -1;
		femaleModelId2 = -1;
		stackItemIds = null;
		stackAmounts = null;
		notedItemId = -1;
		notedTemplateId = -1;
		scaleX = 128;
		scaleY = 128;
		scaleZ = 128;
		ambient = 0;
		contrast = 0;
		teamColour = 0;
	}
	
	/**
	 * modelCache is dropped for every mode; only mode 0 drops the decoded data too. After that,
	 * loadDefinitions must run again, and nothing shown recreates spriteCache.
	 */
	public static void unload(int mode) {
		modelCache = null;
		if (mode != 0)
			return;
		spriteCache = null;
		indexOffsets = null;
		definitions = null;
		dataBuffer = null;
	}

	/**
	 * The index holds a count, then one unsigned-short record length per item. Record k starts at
	 * 2 plus the sum of the earlier lengths: lengths 5 and 7 give offsets 2, 7 and 14.
	 */
	public static void loadDefinitions(Archive archive) {
		dataBuffer = new Buffer((byte) -58, archive.readFile("obj.dat", null));
		Buffer indexBuffer = new Buffer((byte) -58, archive.readFile("obj.idx", null));
		definitionCount = indexBuffer.readUnsignedShort();
		indexOffsets = new int[definitionCount];
		int j = 2;
		for (int k = 0; k < definitionCount; k++) {
			indexOffsets[k] = j;
			j += indexBuffer.readUnsignedShort();
		}
		// Ten reusable slots, searched and recycled by getDefinition.
		definitions = new ItemDefinition[10];
		for (int l = 0; l < 10; l++)
			definitions[l] = new ItemDefinition();
	}

	/**
	 * Copies appearance from the template and identity from the noted item, then marks the result
	 * stackable. Only an uppercase first vowel picks "an": "Iron bar" gives "Swap this note at any
	 * bank for an Iron bar.", while a lowercase vowel still gets "a". An empty name makes charAt
	 * throw.
	 */
	public void applyNoteTemplate(int load) {
		ItemDefinition template = getDefinition(notedTemplateId);
		inventoryModelId = template.inventoryModelId;
		zoom = template.zoom;
		roll = template.roll;
		pitch = template.pitch;
		yaw = template.yaw;
		offsetX = template.offsetX;
		offsetY = template.offsetY;
		recolourFind = template.recolourFind;
		recolourReplace = template.recolourReplace;
		ItemDefinition noted = getDefinition(notedItemId);
		name = noted.name;
		members = noted.members;
		weight = noted.weight;
		String article = "a";
		char c = noted.name.charAt(0);
		if (load <= 0)
			for (int i = 1; i > 0; i++)
				; // spins until the counter overflows
		if (c == 'A' || c == 'E' || c == 'I' || c == 'O' || c == 'U')
			article = "an";
		description = ("Swap this note at any bank for " + article + " " + noted.name + ".").getBytes();
		stackable = true;
	}

	/**
	 * Searches all ten slots in order. On a miss, cacheIndex advances modulo 10 (9 wraps to 0) and
	 * that slot is overwritten. Decoding moves the shared dataBuffer position, and an id outside
	 * 0..definitionCount-1 makes indexOffsets throw.
	 */
	public static ItemDefinition getDefinition(int id) {
		for (int i = 0; i < 10; i++)
			if (definitions[i].itemId == id)
				return definitions[i];

		cacheIndex = (cacheIndex + 1) % 10;
		ItemDefinition item = definitions[cacheIndex];
		dataBuffer.position = indexOffsets[id];
		item.itemId = id;
		item.reset();
		item.decode(-934, dataBuffer);

		if (item.notedTemplateId != -1) {
			item.applyNoteTemplate(noteCheckValue);
		}
		// Runs after decode and the note template, so it overrides whatever name, options and
		// teamColour they set.
		if (!membersServer && item.members) {
			item.name = "Members Object";
			item.description = "Login to a members' server to use this object.".getBytes();
			item.groundOptions = null;
			item.inventoryOptions = null;
			item.teamColour = 0;
		}
		return item;
	}

	/**
	 * Reads opcode and payload pairs until opcode 0. An opcode not listed here reads no payload,
	 * so its next byte is taken as the next opcode.
	 */
	public void decode(int mode, Buffer buffer) {
		if (mode >= 0)
			throw new NullPointerException();
		do {
			int id = buffer.readUnsignedByte();
			if (id == 0)
				return;
			if (id == 1)
				inventoryModelId = buffer.readUnsignedShort();
			else if (id == 2)
				name = buffer.readString();
			else if (id == 3)
				description = buffer.readStringBytes(-34529);
			else if (id == 4)
				zoom = buffer.readUnsignedShort();
			else if (id == 5)
				roll = buffer.readUnsignedShort();
			else if (id == 6)
				pitch = buffer.readUnsignedShort();
			else if (id == 7) {
				offsetX = buffer.readUnsignedShort();
				// Converts the unsigned short into a signed 16-bit value: 65535 becomes -1 and
				// 32768 becomes -32768.
				if (offsetX > 32767)
					offsetX -= 65536;
			} else if (id == 8) {
				offsetY = buffer.readUnsignedShort();
				if (offsetY > 32767)
					offsetY -= 65536;
			} else if (id == 10)
				teamId = buffer.readUnsignedShort();
			else if (id == 11)
				stackable = true;
			else if (id == 12)
				weight = buffer.readInt();
			else if (id == 16)
				members = true;
			else if (id == 23) {
				maleEquipModelId1 = buffer.readUnsignedShort();
				maleEquipOffset = buffer.readSignedByte();
			} else if (id == 24)
				maleEquipModelId2 = buffer.readUnsignedShort();
			else if (id == 25) {
				femaleEquipModelId1 = buffer.readUnsignedShort();
				femaleEquipOffset = buffer.readSignedByte();
			} else if (id == 26)
				femaleEquipModelId2 = buffer.readUnsignedShort();
			else if (id >= 30 && id < 35) {
				if (groundOptions == null)
					groundOptions = new String[5]; // 5 ground options
				groundOptions[id - 30] = buffer.readString();
				if (groundOptions[id - 30].equalsIgnoreCase("hidden"))
					groundOptions[id - 30] = null;
			} else if (id >= 35 && id < 40) {
				if (inventoryOptions == null)
					inventoryOptions = new String[5]; // 5 inv options
				inventoryOptions[id - 35] = buffer.readString();
			} else if (id == 40) {
				// An unsigned byte, so at most 255 find and replace pairs; a count of 0 leaves
				// empty but non-null arrays.
				int count = buffer.readUnsignedByte();
				recolourFind = new int[count];
				recolourReplace = new int[count];
				for (int i = 0; i < count; i++) {
					recolourFind[i] = buffer.readUnsignedShort();
					recolourReplace[i] = buffer.readUnsignedShort();
				}

			} else if (id == 78)
				maleEquipModelId3 = buffer.readUnsignedShort();
			else if (id == 79)
				femaleEquipModelId3 = buffer.readUnsignedShort();
			else if (id == 90)
				maleModelId = buffer.readUnsignedShort();
			else if (id == 91)
				femaleModelId1 = buffer.readUnsignedShort();
			else if (id == 92)
				maleModelId2 = buffer.readUnsignedShort();
			else if (id == 93)
				femaleModelId2 = buffer.readUnsignedShort();
			else if (id == 95)
				yaw = buffer.readUnsignedShort();
			else if (id == 97)
				notedItemId = buffer.readUnsignedShort();
			else if (id == 98)
				notedTemplateId = buffer.readUnsignedShort();
			else if (id >= 100 && id < 110) {
				if (stackItemIds == null) {
					stackItemIds = new int[10];
					stackAmounts = new int[10];
				}
				stackItemIds[id - 100] = buffer.readUnsignedShort();
				stackAmounts[id - 100] = buffer.readUnsignedShort();
			} else if (id == 110)
				scaleX = buffer.readUnsignedShort();
			else if (id == 111)
				scaleY = buffer.readUnsignedShort();
			else if (id == 112)
				scaleZ = buffer.readUnsignedShort();
			else if (id == 113)
				ambient = buffer.readSignedByte();
			else if (id == 114)
				contrast = buffer.readSignedByte() * 5;
			else if (id == 115)
				teamColour = buffer.readUnsignedByte();
		} while (true);
	}

	/**
	 * For stackSize above 1, picks the last slot in array order whose non-zero amount is at or
	 * below stackSize. With amounts {2, 5, 3} and stackSize 4, slot 2 wins over slot 0. The
	 * variant is built with stackSize 1, so its own stack table is ignored.
	 */
	public Model getInventoryModel(int stackSize) {
		if (stackItemIds != null && stackSize > 1) {
			int stackModelId = -1;
			for (int i = 0; i < 10; i++)
				if (stackSize >= stackAmounts[i] && stackAmounts[i] != 0)
					stackModelId = stackItemIds[i];

			if (stackModelId != -1)
				return getDefinition(stackModelId).getInventoryModel(1);
		}
		// The cache is keyed by this item's id and holds the lit model, so a cached model is
		// returned shared and is not scaled, recoloured or lit again.
		Model cached = (Model) modelCache.get(itemId);
		if (cached != null)
			return cached;
		Model model = Model.getModel(inventoryModelId);
		if (model == null)
			return null;
		if (scaleX != 128 || scaleY != 128 || scaleZ != 128)
			model.scale(scaleX, scaleY, false, scaleZ);
		if (recolourFind != null) {
			for (int i = 0; i < recolourFind.length; i++)
				model.recolour(recolourFind[i], recolourReplace[i]);

		}
		// The ambient and contrast fields are offsets from base values of 64 and 768.
		model.light(64 + ambient, 768 + contrast, -50, -10, -50, true);
		model.singleTile = true;
		modelCache.put(true, model, itemId);
		return model;
	}

	/**
	 * Gender 1 uses the female ids and any other value uses the male ones. An item with no first
	 * model reports true because there is nothing to wait for; otherwise every id that is set must
	 * be loaded.
	 */
	public boolean isEquipModelLoaded(byte b, int gender) {
		if (b != 75)
			for (int i = 1; i > 0; i++)
				; // spins until the counter overflows
		int loadedModel1 = maleEquipModelId1;
		int loadedModel2 = maleEquipModelId2;
		int loadedModel3 = maleEquipModelId3;
		if (gender == 1) {
			loadedModel1 = femaleEquipModelId1;
			loadedModel2 = femaleEquipModelId2;
			loadedModel3 = femaleEquipModelId3;
		}
		if (loadedModel1 == -1)
			return true;
		boolean loadedModel = true;
		if (!Model.isLoaded(loadedModel1))
			loadedModel = false;
		if (loadedModel2 != -1 && !Model.isLoaded(loadedModel2))
			loadedModel = false;
		if (loadedModel3 != -1 && !Model.isLoaded(loadedModel3))
			loadedModel = false;
		return loadedModel;
	}

	/**
	 * Same check as isEquipModelLoaded, for the two body model ids.
	 */
	public boolean isBodyModelLoaded(int mode, int gender) {
		if (mode != 0)
			for (int i = 1; i > 0; i++)
				; // spins until the counter overflows
		int loadedModel1 = maleModelId;
		int loadedModel2 = maleModelId2;
		if (gender == 1) {
			loadedModel1 = femaleModelId1;
			loadedModel2 = femaleModelId2;
		}
		if (loadedModel1 == -1)
			return true;
		boolean loadedModel = true;
		if (!Model.isLoaded(loadedModel1))
			loadedModel = false;
		if (loadedModel2 != -1 && !Model.isLoaded(loadedModel2))
			loadedModel = false;
		return loadedModel;
	}

	/**
	 * Merges up to two body models into a new Model, then recolours the result. Returns null only
	 * when the first id is unset.
	 */
	public Model getBodyModel(int gender, int mode) {
		if (mode <= 0)
			for (int i = 1; i > 0; i++)
				; // spins until the counter overflows
		int loadedModel1 = maleModelId;
		int loadedModel2 = maleModelId2;
		if (gender == 1) {
			loadedModel1 = femaleModelId1;
			loadedModel2 = femaleModelId2;
		}
		if (loadedModel1 == -1)
			return null;
		Model model = Model.getModel(loadedModel1);
		if (loadedModel2 != -1) {
			Model model2 = Model.getModel(loadedModel2);
			Model models[] = {model, model2};
			model = new Model(2, models, 0);
		}
		if (recolourFind != null) {
			for (int i = 0; i < recolourFind.length; i++)
				model.recolour(recolourFind[i], recolourReplace[i]);

		}
		return model;
	}

	/**
	 * A third model is merged only when the second is also set; if the second is -1, the third id
	 * is ignored. The offset is applied only for gender 0 or 1.
	 */
	public Model getEquippedModel(int mode, int gender) {
		if (mode != 3)
			throw new NullPointerException();
		int loadedModel1 = maleEquipModelId1;
		int loadedModel2 = maleEquipModelId2;
		int loadedModel3 = maleEquipModelId3;
		if (gender == 1) {
			loadedModel1 = femaleEquipModelId1;
			loadedModel2 = femaleEquipModelId2;
			loadedModel3 = femaleEquipModelId3;
		}
		if (loadedModel1 == -1)
			return null;
		Model model = Model.getModel(loadedModel1);
		if (loadedModel2 != -1)
			if (loadedModel3 != -1) {
				Model model2 = Model.getModel(loadedModel2);
				Model model3 = Model.getModel(loadedModel3);
				Model models[] = {model, model2, model3};
				model = new Model(3, models, 0);
			} else {
				Model model2 = Model.getModel(loadedModel2);
				Model models[] = {model, model2};
				model = new Model(2, models, 0);
			}
		if (gender == 0 && maleEquipOffset != 0)
			model.translate(maleEquipOffset, (byte) 4, 0, 0);
		if (gender == 1 && femaleEquipOffset != 0)
			model.translate(femaleEquipOffset, (byte) 4, 0, 0);
		if (recolourFind != null) {
			for (int i = 0; i < recolourFind.length; i++)
				model.recolour(recolourFind[i], recolourReplace[i]);

		}
		return model;
	}

	/**
	 * Chooses a stack variant by the same rule as getInventoryModel. It returns the model without
	 * caching, scaling or lighting; the variant call passes 9 as its mode.
	 */
	public Model getStackModel(int stackSize, int mode) {
		if (stackItemIds != null && stackSize > 1) {
			int stackModelId = -1;
			for (int i = 0; i < 10; i++)
				if (stackSize >= stackAmounts[i] && stackAmounts[i] != 0)
					stackModelId = stackItemIds[i];

			if (stackModelId != -1)
				return getDefinition(stackModelId).getStackModel(1, 9);
		}
		Model model = Model.getModel(inventoryModelId);
		if (mode != 9)
			for (int i = 1; i > 0; i++)
				; // spins until the counter overflows
		if (model == null)
			return null;
		if (recolourFind != null) {
			for (int i = 0; i < recolourFind.length; i++)
				model.recolour(recolourFind[i], recolourReplace[i]);

		}
		return model;
	}
	
	/**
	 * With state 0, a cached sprite is reused only if its maxHeight, which holds the stack count
	 * it was drawn for, equals stackCount or is -1. Items without stack variants are tagged -1, so
	 * one cached sprite serves every count.
	 */
	public static Sprite getSprite(int state, int stackCount, int itemId, int key) {
		if(state == 0){
			Sprite sprite = (Sprite) spriteCache.get(itemId);
			if (sprite != null && sprite.maxHeight != stackCount && sprite.maxHeight != -1) {
				sprite.unlink();
				sprite = null;
			}
			if (sprite != null)
				return sprite;
		}
		ItemDefinition item = getDefinition(itemId);
		// Without variants the count is not used, and -1 becomes the sprite's cache tag at the
		// end.
		if (item.stackItemIds == null)
			stackCount = -1;
		if (stackCount > 1) {
			int stackItemId = -1;
			for (int i = 0; i < 10; i++)
				if (stackCount >= item.stackAmounts[i] && item.stackAmounts[i] != 0)
					stackItemId = item.stackItemIds[i];

			if (stackItemId != -1)
				item = getDefinition(stackItemId);
		}
		Model model = item.getInventoryModel(1);
		if (model == null)
			return null;
		Sprite noteSprite = null;
		// Renders the noted item's own icon at state -1, so it is zoomed out 1.5 times and never
		// cached. If that icon fails, the whole sprite fails before any rasterizer state changes.
		if (item.notedTemplateId != -1) {
			noteSprite = getSprite(-1, 10, item.notedItemId, 22266);
			if (noteSprite == null)
				return null;
		}
		// initDrawingArea redirects all drawing into this sprite, so every global it or the
		// viewport touches is saved here and restored before returning.
		Sprite sprite = new Sprite(32, 32);
		int _savedCenterX = Rasterizer3D.centerX;
		int _savedCenterY = Rasterizer3D.centerY;
		int _savedLineOffsets[] = Rasterizer3D.lineOffsets;
		int _savedPixels[] = Rasterizer2D.pixels;
		int _savedWidth = Rasterizer2D.width;
		int _savedHeight = Rasterizer2D.height;
		int _savedOriginX = Rasterizer2D.originX;
		int _savedOriginY = Rasterizer2D.originY;
		int _savedClipX = Rasterizer2D.clipX;
		int _savedClipY = Rasterizer2D.clipY;
		Rasterizer3D.restrictEdges = false;
		Rasterizer2D.initDrawingArea(sprite.pixels, false, 32, 32);
		Rasterizer2D.fillRect(32, 0, 32, 0, modelLightness, 0);
		Rasterizer3D.useViewport(-897);
		if(key != 22266)
		toggle = !toggle;
		// State -1 pushes the camera out 1.5 times (2000 becomes 3000); any positive state adds 4%
		// (2000 becomes 2080), leaving room for the outer border.
		int zoom = item.zoom;
		if (state == -1)
			zoom = (int) (zoom * 1.5);
		if (state > 0)
			zoom = (int) (zoom * 1.04);
		
		int x = Rasterizer3D.sine[item.roll] * zoom >> 16;
		int y = Rasterizer3D.cosine[item.roll] * zoom >> 16;
		model.renderSingle(0, item.pitch, item.yaw, item.roll, item.offsetX, x+model.modelHeight/2 + item.offsetY, y + item.offsetY);
		// Empty pixels (0) beside a drawn colour above 1 become 1, a near-black outline. Pixels
		// set to 1 do not pass the >1 test, so the outline stays one pixel wide.
		for (int i = 31; i >= 0; i--) {
			for (int j = 31; j >= 0; j--)
				if (sprite.pixels[i + j * 32] == 0)
					if (i > 0 && sprite.pixels[(i - 1) + j * 32] > 1)
						sprite.pixels[i + j * 32] = 1;
					else if (j > 0 && sprite.pixels[i + (j - 1) * 32] > 1)
						sprite.pixels[i + j * 32] = 1;
					else if (i < 31 && sprite.pixels[i + 1 + j * 32] > 1)
						sprite.pixels[i + j * 32] = 1;
					else if (j < 31 && sprite.pixels[i + (j + 1) * 32] > 1)
						sprite.pixels[i + j * 32] = 1;
		}
		// A positive state is used as an RGB colour for a second ring around the value-1 outline.
		if (state > 0) {
			for (int i = 31; i >= 0; i--) {
				for (int j = 31; j >= 0; j--)
					if (sprite.pixels[i + j * 32] == 0)
						if (i > 0 && sprite.pixels[(i - 1) + j * 32] == 1)
							sprite.pixels[i + j * 32] = state;
						else if (j > 0 && sprite.pixels[i + (j - 1) * 32] == 1)
							sprite.pixels[i + j * 32] = state;
						else if (i < 31 && sprite.pixels[i + 1 + j * 32] == 1)
							sprite.pixels[i + j * 32] = state;
						else if (j < 31 && sprite.pixels[i + (j + 1) * 32] == 1)
							sprite.pixels[i + j * 32] = state;
			}
		} else if (state == 0) {
			// Each empty pixel whose upper-left neighbour is drawn gets shadow colour 0x302020.
			// The descending scan reads the neighbour before it is changed, so the shadow is one
			// pixel thick.
			for (int i = 31; i >= 0; i--){
				for (int j = 31; j >= 0; j--)
					if (sprite.pixels[i + j * 32] == 0)
						if (i > 0 && j > 0 && sprite.pixels[(i - 1) + (j - 1) * 32] > 0)
							sprite.pixels[i + j * 32] = 0x302020;
			}
		}
		// The note icon is drawn at 0,0 with its dimensions forced to 32. They are restored
		// afterwards because maxHeight is that sprite's cache tag.
		if (item.notedTemplateId != -1) {
			int _savedSpriteWidth = noteSprite.maxWidth;
			int _savedSpriteHeight = noteSprite.maxHeight;
			noteSprite.maxWidth = 32;
			noteSprite.maxHeight = 32;
			noteSprite.drawSprite(false, 0, 0);
			noteSprite.maxWidth = _savedSpriteWidth;
			noteSprite.maxHeight = _savedSpriteHeight;
		}
		// Only state 0 is cached. The tags set below still apply, because the cache holds this
		// same object.
		if (state == 0)
			spriteCache.put(true, sprite, itemId);
		Rasterizer2D.initDrawingArea(_savedPixels, false, _savedWidth, _savedHeight);
		Rasterizer2D.setClip(7, _savedClipY, _savedOriginX, _savedOriginY, _savedClipX);
		Rasterizer3D.centerX = _savedCenterX;
		Rasterizer3D.centerY = _savedCenterY;
		Rasterizer3D.lineOffsets = _savedLineOffsets;
		Rasterizer3D.restrictEdges = true;
		// maxWidth records stackability (33 or 32) instead of a drawn width, and maxHeight records
		// the stack count tag checked by the cache test above.
		if (item.stackable)
			sprite.maxWidth = 33;
		else
			sprite.maxWidth = 32;
		sprite.maxHeight = stackCount;
		return sprite;
	}

	public static NodeCache spriteCache = new NodeCache(401, 100);
	public static int definitionCount;
	public static int cacheIndex;
	public static int indexOffsets[];
	public static ItemDefinition definitions[];
	public static Buffer dataBuffer;
	/**
	 * Passed to fillRect when clearing the sprite before rendering.
	 */
	public static byte modelLightness = 8;
	/**
	 * Passed to applyNoteTemplate for every noted item that getDefinition decodes.
	 */
	public static int noteCheckValue = 375;
	/**
	 * When false, getDefinition masks every members item's name, description and options.
	 */
	public static boolean membersServer = true;
	public static NodeCache modelCache = new NodeCache(401, 50);
	/**
	 * Flipped on each getSprite render except the nested note render, which passes key 22266.
	 */
	public static boolean toggle = false;
}
