package mini.hug;

import mini.owg.StandInWorld;

/** Plain stand-in for the world HUG, whose code is not part of this program (see StandInWorld). */
public class Hug extends StandInWorld {
}
