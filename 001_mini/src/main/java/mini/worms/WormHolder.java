package mini.worms;

public interface WormHolder {
	public Worm giveWorm();
	public boolean receiveWorm(Worm w, WormHolder from);
}
