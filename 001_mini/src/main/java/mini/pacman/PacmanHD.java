package mini.pacman;

public class PacmanHD extends Pacman {
	public PacmanHD() { throw new UnsupportedOperationException("not written yet: [pacman]"); }
}
