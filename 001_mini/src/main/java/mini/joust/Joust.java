package mini.joust;

import mini.owg.StandInWorld;

/** Plain stand-in for the world JOUST, whose code is not part of this program (see StandInWorld). */
public class Joust extends StandInWorld {
}
