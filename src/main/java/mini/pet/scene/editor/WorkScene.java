/*
 * Frame-by-frame editor for a scene: it keeps the inherited frame array, renders a window of
 * twelve consecutive frames into off-screen buffers shown as clickable thumbnails, and exposes
 * drag controls that edit the selected frame. Each edit first calls storeState, which pushes a
 * copy of the current frames onto a bounded undo ring and clears the redo stack; it then changes
 * frames and re-renders only the affected thumbnails. Selecting another frame calls contextChanged
 * so the drag controls reload their values from it. Thumbnails stay blank until parseStyles has
 * run, because updatePreview skips rendering while propStyles is null.
 */
package mini.pet.scene.editor;

import audio.Clip;

import bogus.core.BogusCore;

import graphics.Shape;

import fenlanix.Sprite;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Stack;

import mini.pet.Device;
import mini.pet.scene.Frame;
import mini.pet.scene.Prop;
import mini.pet.scene.Scene;

import owg.util.Calc;
import owg.util.data.KryoInstance;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.opengl.ColorF;
import owg.util.opengl.FramebufferObject;
import owg.util.opengl.TTFFontRenderer;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

public class WorkScene extends Scene {
	/**
	 * One thumbnail button per preview slot; slot i shows frame leftmostPreview + i.
	 */
	final transient Btn[] framePickers;
	final transient DragBtn<?> duration, popRunnable, sound, leftmostSlider;
	final transient Btn undo, redo, save;
	private final transient Tex frame = TextureLib.tex("currentFrame");
	private final transient Editor e = Editor.instance(Editor.class);
	/**
	 * Controls whose displayed values come from the current frame and must be refreshed whenever
	 * the selected frame or the frame array changes.
	 */
	final transient DragBtn<?>[] frameContext;

	/**
	 * Makes each control re-read its value, via its contextChangeValue, from whatever frame is now
	 * current.
	 */
	void contextChanged(final DragBtn<?>[] contextSensitive) {
		for (int i = 0; i < contextSensitive.length; i++)
			contextSensitive[i].forceValue();
	}

	public WorkScene(final File sceneFile) {
		// The buffers must exist before the frame pickers are built, because each picker binds its
		// buffer's render texture.
		for (int i = 0; i < PREVIEW_AMOUNT; i++)
			fbos[i] = new FramebufferObject(BogusCore.egl, Device.DISPLAY_SIZE, Device.DISPLAY_SIZE, false, false);
		currentFrame = 0;
		currentProp = NO_PROP;
		leftmostPreview = 0;
		undoStk = new LimitedSceneStack(MAX_UNDO_HISTORY);
		redoStk = new Stack<>();
		redoStk.ensureCapacity(MAX_UNDO_HISTORY);
		pops = new Sprite("pops", Compass.NORTHEAST);
		hasSound = new Sprite("hasSound", Compass.SOUTHEAST);
		// A null file starts a new scene with a single empty frame; otherwise frames come from the
		// file, and this must happen before leftmostSlider reads frames.length.
		if (sceneFile == null)
			frames = new Frame[] {
					new Frame()
			};
		else
			read(sceneFile);

		final int bx = 720;
		undo = new Btn(new Rectangle(bx, 0, 32, 32), null, new TexBind(TextureLib.tex("undo"))) {
			@Override
			public void end(final boolean isMoused) {
				if (isMoused)
					undo();
			}

			@Override
			public boolean enabled() {
				return !undoStk.isEmpty();
			}
		};
		undo.setShortcut(KeyEvent.VK_CONTROL, 'Z');
		redo = new Btn(new Rectangle(bx + 48, 0, 32, 32), null, new TexBind(TextureLib.tex("redo"))) {
			@Override
			public void end(final boolean isMoused) {
				if (isMoused)
					redo();
			}

			@Override
			public boolean enabled() {
				return !redoStk.isEmpty();
			}
		};
		redo.setShortcut(KeyEvent.VK_CONTROL, 'Y');
		save = new Btn(new Rectangle(bx + 96, 0, 32, 32), null, new TexBind(TextureLib.tex("save"))) {
			@Override
			public void end(final boolean isMoused) {
				if (isMoused)
					write(e.workspace.sceneFile);
			}
		};
		save.setShortcut(KeyEvent.VK_CONTROL, 'S');

		framePickers = new Btn[PREVIEW_AMOUNT];
		final int x = 144, width = 720, sep = 60, maskWidth = 51, y = 422, maskHeight = 48;
		for (int i = 0; i < PREVIEW_AMOUNT; i++) {
			final int pick = i;
			// The picker for slot pick always draws fbos[pick]; which frame is rendered there
			// depends on leftmostPreview.
			framePickers[i] = new Btn(new Rectangle(x + pick * sep, y, maskWidth, maskHeight), null,
					new IntBind(fbos[pick].getRenderTexture(), Device.DISPLAY_SIZE, Device.DISPLAY_SIZE)) {
				@Override
				public void end(final boolean isMoused) {
					if (isMoused) {
						// Refreshes the thumbnail of the frame being left before switching, so its
						// buffer reflects its latest edits.
						updatePreviewOfFrame(currentFrame);
						setCurrentFrame(getSelection(pick));
					}
				}

				@Override
				boolean enabled() {
					// Slots past the last frame are disabled; with 3 frames and leftmostPreview 0,
					// slots 3 to 11 are off.
					if (getSelection(pick) < frames.length)
						return true;
					else
						return false;
				}

				@Override
				public void render3() {
					if (this.enabled()) {
						final int at = getSelection(pick);
						if (currentFrame == at) {
							BogusCore.egl.enableTexture2D(frame, 0);
							BogusCore.egl.nwSquare.render();
						}
						final MatrixStack mv = BogusCore.egl.modelviewMatrix();
						mv.push();
						// Afterwards 128 units span what one unit spanned before, so the badges
						// and labels below sit at the corners 0 and 128.
						mv.scalef(1 / 128f, 1 / 128f, 1);
						if (frames[at].popRunnable)
							pops.render(0, 128, 0, 1.25f, 1.25f, 0, ColorF.WHITE);
						if (frames[at].sound > 0)
							hasSound.render(0, 128, 128, 1.75f, 1.75f, 0, ColorF.WHITE);
						boxedInfo(mv, 0, 0, 2, 2, at + "", e.font);
						boxedInfo(mv, 0, 108, 2, 2, frames[at].duration + "ms", e.font);
						mv.pop();
					}
				}
			};
		}

		duration = new DragBtn<Integer>(new Rectangle(16, 272, 128, 16), 8, "Length(ms): ", null) {
			@Override
			public Integer valueOf(final int input) {
				// Maps slider step to milliseconds: step 0 gives 250, step 3 gives 1000 and step
				// 7, the last of 8, gives 2000.
				return (input + 1) * 250;
			}

			@Override
			protected String tooltip2() {
				return "Duration of this frame.";
			}

			@Override
			protected void hearValue(final Integer value) {
				// The state is stored before the frame is changed, so undo restores the value from
				// before this drag.
				storeState();
				frames[currentFrame].duration = value;
				updatePreviewOfFrame(currentFrame);
			}

			@Override
			protected Integer contextChangeValue() {
				return frames[currentFrame].duration;
			}
		};
		popRunnable = new DragBtn<Boolean>(new Rectangle(16, 304, 128, 16), 2, "PopRunnable: ", null) {
			@Override
			public Boolean valueOf(final int input) {
				if (input == 1)
					return true;
				else
					return false;
			}

			@Override
			protected String tooltip2() {
				return "Whether this frame should pop the first element of the runnable stack.";
			}

			@Override
			protected void hearValue(final Boolean value) {
				storeState();
				frames[currentFrame].popRunnable = value;
				updatePreviewOfFrame(currentFrame);
			}

			@Override
			protected Boolean contextChangeValue() {
				return frames[currentFrame].popRunnable;
			}
		};
		// Starts with 0 steps; parseStyles sets the step count to the number of loaded sound
		// effects.
		sound = new DragBtn<IndexedClip>(new Rectangle(16, 336, 128, 16), 0, "sound: ", null) {
			@Override
			public IndexedClip valueOf(final int input) {
				// Step 0 means no sound; other steps are stored as a byte, and the & 0xff reads it
				// back unsigned when indexing soundEffects.
				if (input > 0)
					return new IndexedClip((byte) input, soundEffects[input & 0xff]);
				else
					return IndexedClip.NO_CLIP;
			}

			@Override
			protected String tooltip2() {
				return "Sound to play when this frame is shown.";
			}

			@Override
			protected void hearValue(final IndexedClip value) {
				storeState();
				frames[currentFrame].sound = value.index;
				updatePreviewOfFrame(currentFrame);
			}

			@Override
			protected IndexedClip contextChangeValue() {
				if (soundEffects == null)
					return IndexedClip.NO_CLIP;
				final byte soundIndex = frames[currentFrame].sound;
				// A stored index of 0 yields an entry for soundEffects[0], whereas valueOf maps
				// step 0 to NO_CLIP.
				if (soundIndex >= 0)
					return new IndexedClip(soundIndex, soundEffects[soundIndex & 0xff]);
				else
					return IndexedClip.NO_CLIP;
			}
		};

		// One step per frame, so any frame can be scrolled into the leftmost slot; undo, redo and
		// frame insertion or deletion resize it through resizeScrollbar.
		leftmostSlider = new DragBtn<Integer>(new Rectangle(144, 470, 720, 16), frames.length, "Leftmost preview: ", null) {
			@Override
			public Integer valueOf(final int input) {
				return input;
			}

			@Override
			protected void hearValue(final Integer value) {
				setLeftmostPreview(value);
			}

			@Override
			protected Integer contextChangeValue() {
				return 0;
			}

			@Override
			protected boolean liveUpdate() {
				return true;
			}
		};

		frameContext = new DragBtn[] {
				duration, popRunnable, sound
		};

		updateAllPreviews();
	}

	/**
	 * Pairs the byte stored in a frame with the clip it selects, giving the sound slider a
	 * displayable value.
	 */
	private static class IndexedClip {
		static final IndexedClip NO_CLIP = new IndexedClip((byte) 0, null);
		final byte index;
		final Clip clip;

		IndexedClip(final byte index, final Clip clip) {
			this.index = index;
			this.clip = clip;
		}

		@Override
		public String toString() {
			if (clip == null)
				return index + ", " + null;
			else
				return index + ", " + clip.name;
		}

		@Override
		public boolean equals(final Object obj) {
			// Two entries match only if their indices are equal and both refer to the same Clip
			// object.
			final IndexedClip other = (IndexedClip) obj;
			if (index == other.index)
				if (clip == other.clip)
					return true;
				else
					return false;
			else
				return false;
		}
	}

	@Override
	public void write(final File f) {
		write(f, makeScene());
	}

	public int getCurrentFrame() {
		return currentFrame;
	}

	public void setCurrentFrame(final int newFrame) {
		currentFrame = newFrame;
		currentProp = NO_PROP;
		contextChanged(this.frameContext);
	}

	/**
	 * Turns a slot position into an absolute frame index, e.g. slot 2 with leftmostPreview 5 is
	 * frame 7.
	 */
	private int getSelection(final int fromLeftmost) {
		return leftmostPreview + fromLeftmost;
	}

	final FramebufferObject[] fbos = new FramebufferObject[PREVIEW_AMOUNT];
	private int currentFrame;
	int currentProp;
	final static int NO_PROP = -1;
	int leftmostPreview;
	final static int PREVIEW_AMOUNT = 12;

	public void setLeftmostPreview(final int newLeftmost) {
		leftmostPreview = newLeftmost;
		updateAllPreviews();
	}

	void updateAllPreviews() {
		for (int i = 0; i < PREVIEW_AMOUNT; i++)
			updatePreview(i);
	}

	/**
	 * Converts an absolute frame index to its slot and renders it only if visible: with
	 * leftmostPreview 5, frame 8 goes to slot 3 and frame 20 is skipped.
	 */
	void updatePreviewOfFrame(int rawFrame) {
		rawFrame -= leftmostPreview;
		if (rawFrame >= 0 && rawFrame < PREVIEW_AMOUNT)
			updatePreview(rawFrame);
	}

	void updatePreview(final int previewLocation) {
		// `at` is changed only for this render and restored afterwards. Slots with no frame behind
		// them, or drawn before the styles are parsed, keep their old buffer contents.
		final int revertAt = at;
		at = previewLocation + leftmostPreview;
		if (propStyles != null && at >= 0 && at < frames.length)
			Device.displayableToFBO(this, fbos[previewLocation], e, ColorF.GRAY);
		at = revertAt;
	}

	private ArrayList<Frame> tempFramelist() {
		final ArrayList<Frame> temp = new ArrayList<>();
		for (final Frame f : frames)
			temp.add(f);
		return temp;
	}

	// Fixed-size ring buffer; once full, the oldest states are overwritten.
	private class LimitedSceneStack {
		private Scene[] stack;
		private int top, size;

		LimitedSceneStack(final int size) {
			stack = new Scene[size];
			top = 0;
		}

		void push(final Scene s) {
			// top moves forward one slot, wrapping at the array length, so the 257th push
			// overwrites the oldest entry while size stays at 256.
			top = Calc.cyclic(top + 1, stack.length);
			stack[top] = s;
			if (size < stack.length)
				size++;
		}

		Scene pop() {
			if (isEmpty())
				throw new EmptyStackException();
			final Scene s = stack[top];
			// The popped slot is cleared so the ring no longer holds a reference to the returned
			// scene.
			stack[top] = null;
			top = Calc.cyclic(top - 1, stack.length);
			size--;
			return s;
		}

		boolean isEmpty() {
			if (size == 0)
				return true;
			else
				return false;
		}
	}

	static final int MAX_UNDO_HISTORY = 256;
	LimitedSceneStack undoStk;
	Stack<Scene> redoStk;

	void storeState() {
		// makeScene shares the live frames array, so the snapshot must be a copy or later edits
		// would alter the stored state.
		undoStk.push(KryoInstance.kryo(null).copy(makeScene()));
		redoStk.clear();
	}

	private void undoRedoCleanup() {
		// Undo or redo can shrink the frame array, so the selection is clamped to the new last
		// frame.
		currentFrame = Math.min(currentFrame, frames.length - 1);

		resizeScrollbar();
		contextChanged(this.frameContext);
		updateAllPreviews();
	}

	void undo() {
		// The state being replaced goes onto the redo stack first; callers rely on the undo button
		// being enabled only when undoStk is non-empty, since pop throws otherwise.
		redoStk.push(KryoInstance.kryo(null).copy(makeScene()));
		frames = undoStk.pop().frames;
		undoRedoCleanup();
	}

	void redo() {
		undoStk.push(KryoInstance.kryo(null).copy(makeScene()));
		frames = redoStk.pop().frames;
		undoRedoCleanup();
	}

	/**
	 * Wraps the current frames without copying them; it serves both for saving and, after copying,
	 * as an undo snapshot.
	 */
	Scene makeScene() {
		final Scene s = new Scene();
		s.frames = frames;
		return s;
	}

	private Rectangle maskOf(final int i) {
		final int w = propStyles[i].width(), h = propStyles[i].height();
		// Prop coordinates are read as unsigned bytes, centred on the style's size and doubled: x
		// 100 with width 20 gives left 180 and width 40.
		return new Rectangle(((frames[currentFrame].props[i].x & 0xff) - w / 2) * 2,
				((frames[currentFrame].props[i].y & 0xff) - h / 2) * 2, w * 2, h * 2);
	}

	/**
	 * Hit-tests props at a point; repeated clicks on stacked props cycle through them. With props
	 * 0, 1 and 2 overlapping and 2 selected it returns 1, then 0, then wraps back to 2; with
	 * nothing selected the highest index under the point wins.
	 */
	int propAt(final Point point, final int current) {
		if (current > NO_PROP && maskOf(current).contains(point)) {
			for (int i = current - 1; i >= 0; i--)
				if (maskOf(i).contains(point))
					return i;
			for (int i = frames[currentFrame].props.length - 1; i >= current + 1; i--)
				if (maskOf(i).contains(point))
					return i;
			return current;
		} else {
			for (int i = frames[currentFrame].props.length - 1; i >= 0; i--)
				if (maskOf(i).contains(point))
					return i;
			return NO_PROP;
		}
	}

	private void resizeScrollbar() {
		leftmostSlider.setIncrements(frames.length);
	}

	private void packTemp(final ArrayList<Frame> temp, final int affectedBegin, final int affectedEnd) {
		// Called before frames is replaced, so the undo snapshot holds the frames as they were
		// before the insert, duplicate or delete.
		storeState();
		frames = new Frame[temp.size()];
		frames = temp.toArray(frames);
		resizeScrollbar();
		// Only frames from the first changed index to the new end are re-rendered, since earlier
		// frames keep their positions.
		for (int i = affectedBegin; i < affectedEnd; i++)
			updatePreviewOfFrame(i);
	}

	void duplicate(final int i) {
		final ArrayList<Frame> temp = new ArrayList<>();
		for (int j = 0; j < frames.length; j++) {
			temp.add(frames[j]);
			if (j == i)
				temp.add(frames[j].duplicate());
		}
		packTemp(temp, i + 1, temp.size());
	}

	void insertAfter(final int i) {
		final ArrayList<Frame> temp = new ArrayList<>();
		for (int j = 0; j < frames.length; j++) {
			temp.add(frames[j]);
			if (j == i)
				temp.add(new Frame());
		}
		packTemp(temp, i + 1, temp.size());
	}

	void delete(final int i) {
		final ArrayList<Frame> temp = tempFramelist();
		temp.remove(i);
		packTemp(temp, i, temp.size());
		// Deleting the selected last frame moves the selection to the new last frame; e.g.
		// deleting frame 4 of 5 selects frame 3.
		if (currentFrame == i)
			setCurrentFrame(Math.min(frames.length - 1, i));
	}

	int moveLeft(final int i) {
		// At index 0 the frame swaps with itself, which still records an undo state but re-renders
		// nothing; the selection follows the moved frame.
		final int r = swap(i, Math.max(i - 1, 0));
		setCurrentFrame(r);
		return r;
	}

	int moveRight(final int i) {
		final int r = swap(i, Math.min(i + 1, frames.length - 1));
		setCurrentFrame(r);
		return r;
	}

	private int swap(final int source, final int target) {
		storeState();
		final Frame tmp = frames[source];
		frames[source] = frames[target];
		frames[target] = tmp;
		if (source != target) {
			updatePreviewOfFrame(source);
			updatePreviewOfFrame(target);
		}
		return target;
	}

	@Override
	public void parseStyles(final File f, final boolean playMode) {
		super.parseStyles(f, playMode);
		// The sound slider gets one step per loaded effect, and the thumbnails are redrawn now
		// that styles exist.
		sound.setIncrements(soundEffects.length);
		updateAllPreviews();
	}

	void removeCurrentProp() {
		if (currentProp != NO_PROP) {
			storeState();
			final ArrayList<Prop> temp = new ArrayList<>();
			for (int i = 0; i < frames[currentFrame].props.length; i++)
				temp.add(frames[currentFrame].props[i]);
			// ArrayList.remove(int) removes by position, so currentProp is treated as the prop's
			// index in this frame.
			temp.remove(currentProp);
			frames[currentFrame].props = temp.toArray(new Prop[0]);
			currentProp = NO_PROP;
		}
	}

	@Override
	public void display() {
		// Scene drawing runs under the editor's palette shader with a fixed dummy palette, and the
		// default program is restored afterwards for the rest of the UI.
		BogusCore.egl.useProgram(e.paletter);
		mini.pet.Character.DUMMY.applyPaletteTo(e);
		super.display();
		BogusCore.egl.useDefaultProgram();
	}

	private final transient Sprite pops, hasSound;

	private void boxedInfo(final MatrixStack mv, final float x, final float y, final float xscale, final float yscale,
			final String text, final TTFFontRenderer font) {
		mv.push();
		mv.translatef(x, y, 0);
		mv.scalef(xscale, yscale, 1);
		BogusCore.egl.setColor(ColorF.WHITE);
		// The background width is estimated as the width of 'a' times the character count plus
		// one, so it fits exactly only where glyphs share that width.
		Shape.drawRectangle(0f, 0f, font.getCharWidth('a') * text.length() + 1f, font.getLineHeight());
		font.render(BogusCore.egl, text, 0f, 2f, Compass.NORTHWEST);
		mv.pop();
	}
}
