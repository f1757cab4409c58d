/*
 * Holds the program's file locations and a registry of per-world content, so that textures and
 * sounds loaded for one world can be released before the next world loads. contentLoad unloads the
 * previous set, points contentDirectory at the world's folder, and starts background loads. Their
 * callbacks register results through the synchronized adders, and isLoading or the optional block
 * wait shows when they finish.
 */
package world;

import audio.Audio;

import bogus.core.BogusCore;
import bogus.main.BogusMkII;
import bogus.settings.Settings;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import owg.util.ClassPathStream;
import owg.util.NamedInputStream;
import owg.util.ProjectRelativeStream;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

public class Global
{
	
	private static final ArrayList<Tex> contentSprite = new ArrayList<Tex>();

	private static final ArrayList<String> contentAudio = new ArrayList<String>();
	
	public static File contentDirectory;

	/**
	 * These paths are fixed when the class initializes. SAVE_DIRECTORY is also created at that
	 * point, and a failure surfaces as a RuntimeException during initialization.
	 */
	public static final File SETTINGS = fileRelative("settings/settings.txt");
	
	public static final File SAVE_DIRECTORY = fileRelativeMkDirs("res/save");
	public static final File SAVEFILE = new File(SAVE_DIRECTORY, "save.bogus");
	
	public static final File MUSIC_DIRECTORY = fileRelative("res/music");
	
	public static World currentWorld;
	
	/**
	 * Destroys every registered texture and deletes each registered sound still present in Audio,
	 * then empties both lists so that nothing is released twice.
	 */
	public static synchronized void contentUnload()
	{
		for (Tex s : contentSprite)
		{
			s.destroy(BogusCore.egl);
		}		
		contentSprite.clear();
		
		
		for (String s : contentAudio)
		{
			if (Audio.exists(s))
			{
				Audio.delete(s);
			}
			
		}
		contentAudio.clear();
	}
	
	public synchronized static void addContentSprite(Tex tex)
	{
		contentSprite.add(tex);
	}
	
	public synchronized static void addContentSprites(Collection<Tex> tex)
	{
		contentSprite.addAll(tex);
	}	
	
	public synchronized static void addContentAudio(String soundName)
	{
		contentAudio.add(soundName);
	}	
	
	public synchronized static void addContentAudio(Collection<String> soundNames)
	{
		contentAudio.addAll(soundNames);
	}	
	
	public static void contentLoad(World w, boolean block)
	{
		System.gc();
		w.stats.set(Stats.LOADED, 1);
		Global.currentWorld = w;
		final String id = w.contentTarget.toString();
		
		// Old content is released before contentDirectory changes, because the lists hold whatever
		// the last load registered.
		contentUnload();
		
		contentDirectory = fileRelative("res/content/" + id);
		
		File spritesDir = contentRelative("sprites");
		// A missing folder is created rather than treated as an error, so a world without sprites
		// or sounds loads an empty set.
		if (!spritesDir.exists())
		{			
			System.err.println(spritesDir + " does not exist, creating it.");
			spritesDir.mkdirs();
		}
		
		TextureLib.loadDirAsync(spritesDir, (textures) -> 
			Global.addContentSprites(textures), 
			Settings.settings.forcePOTS);

		File soundsDir = contentRelative("sounds");
		if (!soundsDir.exists())
		{
			System.err.println(soundsDir + " does not exist, creating it.");
			soundsDir.mkdirs();
		}
		Audio.loadDirAsync(soundsDir, (files) -> 
			Global.addContentAudio(Arrays.asList(files)), 
			0);
		
		// Without block the method returns while loaders may still be running; isLoading reports
		// when they are done.
		if (block)
		{
			Audio.waitForLoaderThreads();
			TextureLib.waitForLoaderThreads();
		}
	}
	
	public static void verifyDirectory(File dir)
	{
		if (dir.exists())
		{
			if (!dir.isDirectory())
			{
				throw new RuntimeException("The working directory " + dir + " exists, but it is not a directory!");
			}
		} else {
			// mkdirs also creates missing parent directories; false here means the directory could
			// not be made.
			if (!dir.mkdirs())
			{
				throw new RuntimeException("Unable to create the working directory " + dir + "!");
			}
		}
	}
	
	public static File fileRelativeMkDirs(String f)
	{
		File out = fileRelative(f);
		verifyDirectory(out);
		return out;
	}
	
	public static File fileRelative(String f)
	{
		return new File(BogusMkII.DIRECTORY, f);
	}

	public static NamedInputStream streamRelative(String f) throws FileNotFoundException 
	{
		return new ProjectRelativeStream(new File(BogusMkII.DIRECTORY), f);
	}
	
	public static NamedInputStream jarFile(String f) throws FileNotFoundException
	{
		return new ClassPathStream(Global.class, f);
	}
	
	/**
	 * contentDirectory is null until contentLoad has run, so calling this earlier throws a
	 * NullPointerException.
	 */
	public static File contentRelative(String f)
	{
		return new File(contentDirectory.getPath(), f);
	}

	public static boolean isLoading()
	{
		return Audio.getNumLoaderThreads() > 0 || TextureLib.getNumLoaderThreads() > 0;
	}
}
