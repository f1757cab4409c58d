package mini.reanimate;

import mini.owg.StandInWorld;

/** Plain stand-in for the world REBIRTH, whose code is not part of this program (see StandInWorld). */
public class Reanimate extends StandInWorld {
}
