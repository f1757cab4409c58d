package mini.pogo;

import mini.owg.StandInWorld;

/** Plain stand-in for the world POGO, whose code is not part of this program (see StandInWorld). */
public class Pogo extends StandInWorld {
}
