package mini.peach;

import mini.owg.StandInWorld;

/** Plain stand-in for the world PEACH, whose code is not part of this program (see StandInWorld). */
public class Peach extends StandInWorld {
}
