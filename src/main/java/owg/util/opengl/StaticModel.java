/*
 * Shares one ObjModel per file name and counts its users. procureStaticModel returns the cached
 * model and adds a user, or loads a new one through ObjModel.getUnusedInstance with a count of 1.
 * releaseStaticModel removes a user, and at zero it clears isInUse and drops the entry.
 * removeStaticModel drops the entry whatever its count.
 */
package owg.util.opengl;

import java.io.File;
import java.util.HashMap;

import owg.util.data.Pair;

public abstract class StaticModel {
	
	static final boolean DEBUG = false;

	// Keyed by file name; the value holds the model and its user count
	static HashMap<String, Pair<ObjModel, Integer>> staticModels = new HashMap<>();
	
	public static ObjModel procureStaticModel(final EGL<?> glUtil, final File file) {
		// Lookup is by file name only, so files with the same name in different directories share
		// one model.
		Pair<ObjModel, Integer> record = staticModels.get(file == null ? null : file.getName());
		if (record != null) {
			record.b = record.b + 1;
			return record.a;
		} else {
			ObjModel model = ObjModel.getUnusedInstance(glUtil, file, null, null, true);
			record = new Pair<>(model, 1);
			staticModels.put(file.getName(), record);
			return model;
		}
	}
	
	public static void releaseStaticModel(ObjModel model) {
		Pair<ObjModel, Integer> record = staticModels.get(model.file == null ? null : model.file.getName());
		if (record == null) {
			System.out.println("Releasing static model that has already been deleted.");
		} else {
			// This only warns; the count is still lowered below.
			if (record.b <= 0) {
				System.err.println("Warning: Releasing static model with no users...");
				new Throwable().printStackTrace();
			}
			--record.b;
			// Example: a count of 2 becomes 1 and the model stays; a count of 1 becomes 0 and the
			// model is released.
			if (record.b <= 0) {
				model.isInUse = false;
				staticModels.remove(model.file.getName());
			}
		}
	}
	
	public static void removeStaticModel(File file) {
		staticModels.remove(file == null ? null : file.getName());
	}

}
