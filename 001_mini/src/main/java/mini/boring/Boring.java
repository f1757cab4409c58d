package mini.boring;

import mini.owg.StandInWorld;

/** Plain stand-in for the world BORING and FUN, whose code is not part of this program (see StandInWorld). */
public class Boring extends StandInWorld {
}
