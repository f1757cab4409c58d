package mini.island;

import mini.owg.StandInWorld;

/** Plain stand-in for the world ISLAND, whose code is not part of this program (see StandInWorld). */
public class Island extends StandInWorld {
}
