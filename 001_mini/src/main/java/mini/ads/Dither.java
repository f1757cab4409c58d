package mini.ads;

public class Dither {
	public static int DITHER_TEXTURE;
}
