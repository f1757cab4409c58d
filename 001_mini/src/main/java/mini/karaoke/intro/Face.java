package mini.karaoke.intro;

public class Face {
	public static class Offset {
		public double getX(boolean talking, byte sixtystage) { throw new UnsupportedOperationException("not written yet: [karaoke]"); }
		public double getY(boolean talking, byte sixtystage) { throw new UnsupportedOperationException("not written yet: [karaoke]"); }
	}
	public Offset[] offset;
	public Face() { throw new UnsupportedOperationException("not written yet: [karaoke]"); }
	public static Face drummer() { throw new UnsupportedOperationException("not written yet: [karaoke]"); }
	public static Face bogus() { throw new UnsupportedOperationException("not written yet: [karaoke]"); }
	public static Face borgus() { throw new UnsupportedOperationException("not written yet: [karaoke]"); }
	public static Face bobuck() { throw new UnsupportedOperationException("not written yet: [karaoke]"); }
	public void render(boolean talking, byte sixtystage) { throw new UnsupportedOperationException("not written yet: [karaoke]"); }
}
