package mini.pet;

import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import mini.owg.OwgMinigame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import owg.util.editor2d.EntityBase;
import owg.util.editor2d.InstanceList;
import owg.util.opengl.TextureLib;

import world.World;

/** PET in the running program: real pointer motion and clicks on the device; the palette on a character. */
class PetTest {
	static Robot robot;
	static Device device;
	static UITest ui;
	/** The panel's centre on the screen. */
	static Point centre;

	static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 1200 && !b.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(b.getAsBoolean());
	}

	static Object field(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@BeforeAll
	static void start() throws Exception {
		Running.start(World.PET);
		await(() -> BogusCore.getMinigame() instanceof Pet);
		BogusCore.getCanvas().invoke(true, d -> {
			try {
				for (EntityBase e : ((InstanceList) field(Pet.instance(), OwgMinigame.class, "list")).toArray())
					if (e instanceof Device)
						device = (Device) e;
				ui = (UITest) field(device, Device.class, "displayable");
				centre = BogusCore.panel.getLocationOnScreen();
				centre.translate(BogusCore.panel.getWidth() / 2, BogusCore.panel.getHeight() / 2);
			} catch (Exception x) {
				throw new RuntimeException(x);
			}
			return true;
		});
		robot = new Robot();
		// A click gives the canvas the focus, from where the device holds the pointer
		finger(0, 0);
		click();
		await(() -> BogusCore.getCanvas().isFocusOwner());
	}

	/** Moves the pointer so the finger lands on (x, y) of the unit circle, and lets steps pass. */
	static void finger(double x, double y) throws Exception {
		gl(() -> robot.mouseMove(centre.x + (int) Math.round((x - device.fingerAt.x()) * 100), centre.y + (int) Math.round((y - device.fingerAt.y()) * 100)));
		Thread.sleep(120);
	}

	/** Runs r between two steps: the robot works under the AWT lock the GL thread holds. */
	static void gl(Runnable r) {
		BogusCore.getCanvas().invoke(true, d -> {
			r.run();
			return true;
		});
	}

	static void click() throws Exception {
		gl(() -> robot.mousePress(InputEvent.BUTTON1_DOWN_MASK));
		Thread.sleep(150);
		gl(() -> robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK));
		Thread.sleep(150);
	}

	static int counter() throws Exception {
		return (int) field(ui, UITest.class, "counter");
	}

	@Test
	void fingerTurnsAndPresses() throws Exception {
		// Upper half confirms (the characters turn dirty), lower half cancels (new characters)
		Character[] characters = (Character[]) field(ui, UITest.class, "character");
		boolean dirty = characters[0].dirty;
		finger(0, -.4);
		click();
		assertNotEquals(dirty, characters[0].dirty);
		Character old = characters[0];
		finger(0, .4);
		click();
		assertNotSame(old, characters[0]);

		// Round the rim clockwise on screen: forward; back the other way
		int at = counter();
		finger(0, -.97);
		for (int i = 1; i <= 36; i++)
			finger(.97 * Math.cos(Math.toRadians(i * 10 - 90)), .97 * Math.sin(Math.toRadians(i * 10 - 90)));
		assertTrue(counter() > at + 1);
		at = counter();
		for (int i = 1; i <= 36; i++)
			finger(.97 * Math.cos(Math.toRadians(-i * 10 - 90)), .97 * Math.sin(Math.toRadians(-i * 10 - 90)));
		assertTrue(counter() < at - 1);
	}

	/** RGBA of entry i of the pet's palette. */
	static int entry(Pet pet, int i) {
		byte[] b = pet.bufferedPalette;
		return (b[i * 4] & 255) << 24 | (b[i * 4 + 1] & 255) << 16 | (b[i * 4 + 2] & 255) << 8 | b[i * 4 + 3] & 255;
	}

	@Test
	void paletteAppliedToCharacter() throws Exception {
		Pet pet = Pet.instance(Pet.class);
		// Palette 3 is character 1's secondary row, palette 4 character 2's primary one
		BogusCore.getCanvas().invoke(true, d -> {
			new Character((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 3, (byte) 4, Pet.Outline.WINE).applyPaletteTo(pet);
			Pet.Outline.WINE.applyPaletteTo(pet);
			return true;
		});
		BufferedImage one = ImageIO.read(new File("res/content/PET/process/characters/1/palette.png"));
		BufferedImage two = ImageIO.read(new File("res/content/PET/process/characters/2/palette.png"));
		for (int i = 0; i < 4; i++) {
			assertEquals(one.getRGB(4 + i, 0) << 8 | 255, entry(pet, i));
			assertEquals(two.getRGB(i, 0) << 8 | 255, entry(pet, 4 + i));
		}
		// The outline runs from its colour to white; entry 16 is transparent
		assertEquals(0xC62F62FF, entry(pet, 8));
		assertEquals(0xFFFFFFFF, entry(pet, 15));
		assertEquals(0, entry(pet, 16) & 255);

		// The indexed body: character colours on 0-7, black outline on 8, the key colour on 16
		byte[] body = TextureLib.tex("body1").data[0];
		assertEquals(16, body[0]);
		assertEquals(0, body[8 * 32 + 16]);
		assertEquals(1, body[24 * 32 + 16]);
		assertEquals(8, body[7 * 32 + 16]);
	}

	@Test
	void washingGivesBackTheCharactersOwnLook() {
		Status s = new Status();
		s.character = new Character((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 2, (byte) 3, Pet.Outline.WINE);
		s.setPrimaryWashable((byte) 5);
		s.setWashableOutline(Pet.Outline.URA);
		assertEquals(5, s.character.primaryColorIndex);
		assertEquals(3, s.character.secondaryColorIndex);
		s.wash();
		assertEquals(2, s.character.primaryColorIndex);
		assertEquals(Pet.Outline.WINE, s.character.outline);
	}
}
