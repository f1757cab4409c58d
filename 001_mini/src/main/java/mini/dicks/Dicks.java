package mini.dicks;

import mini.owg.StandInWorld;

/** Plain stand-in for the world DICKS, whose code is not part of this program (see StandInWorld). */
public class Dicks extends StandInWorld {
}
