package mini.worms;

/**
 * Anything worms are passed between: Borgus's deck, the player's hand and the couples' slots.
 */
public
interface WormHolder
{
	/** Hands over a worm, or null if it has none. */
	Worm giveWorm();
	
	/** Takes w from the holder from; false if it refuses it. */
	boolean receiveWorm(Worm w, WormHolder from);
}
