package mini.shepherd;

import mini.owg.StandInWorld;

/** Plain stand-in for the world SHEPHERD, whose code is not part of this program (see StandInWorld). */
public class Shepherd extends StandInWorld {
}
