package mini.pet.scene;

import audio.Audio;
import audio.Clip;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import mini.pet.Displayable;

import owg.util.data.KryoInstance;

public class Scene implements Displayable, Serializable {

	private static final long serialVersionUID = -7605195415375433757L;

	public Frame[] frames;
	protected transient PropRenderable[] propStyles;
	protected transient Clip[] soundEffects;

	protected transient int at;

	public static final String RESOURCE_DIVIDER = "DO NOT EDIT THIS LINE: SPRITE NAMES GO ABOVE, SOUND NAMES GO BELOW";

	public void read(File f) {
		Scene temp = null;
		try (Input input = new Input(new FileInputStream(f))) {
			final Kryo kryo = KryoInstance.kryo(null);
			temp = kryo.readObject(input, Scene.class);
		} catch (KryoException e) {
			e.printStackTrace();
			throw e;
		} catch (FileNotFoundException e) {
			System.out.println("File not found!");
			assert false;
			throw new UncheckedIOException(e);
		}
		this.frames = temp.frames;
	}

	public void write(File f) {
		write(f, this);
	}

	protected static void write(File f, Scene s) {

		try (Output output = new Output(new FileOutputStream(f))) {
			final Kryo kryo = KryoInstance.kryo(null);
			kryo.writeObject(output, s);

		} catch (FileNotFoundException | KryoException e) {
			e.printStackTrace();
		}

	}

	public void parseStyles(File f, boolean playMode) {

		List<PropRenderable> renderables = new ArrayList<>();
		List<String> names = new ArrayList<>();

		try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
			String line;
			boolean spritePhase = true;
			while ((line = reader.readLine()) != null) {
				if (spritePhase) {
					if (line.equals(RESOURCE_DIVIDER)) {
						spritePhase = false;
						continue;
					}
					renderables.add(PropRenderable.parse(playMode, line));
				} else {
					names.add(line);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		propStyles = new PropRenderable[0];
		propStyles = renderables.toArray(propStyles);
		soundEffects = new Clip[names.size() + 1];
		soundEffects[0] = null;
		int i = 1;
		for (String fx : names) {
			if ((soundEffects[i] = Audio.getClip(fx)) == null) System.err.println(fx + " was not found in Audio!");
			i++;
		}

	}

	@Override
	public boolean displayChanged() {
		return false;
	}

	@Override
	public void display() {
		Frame frame = frames[at];
		for (Prop p : frame.props) {
			PropRenderable style = (p.sprite & 0xff) < propStyles.length ? propStyles[(p.sprite & 0xff)] : null;
			if (style != null)
				style.render(p);
		}
	}

	@Override
	public void forward() {

	}

	@Override
	public void back() {

	}

	@Override
	public void cancel() {

	}

	@Override
	public void confirm() {

	}

}
