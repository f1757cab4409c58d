package mini.breakout;

import mini.owg.StandInWorld;

/** Plain stand-in for the world BREAKOUT, whose code is not part of this program (see StandInWorld). */
public class Breakout extends StandInWorld {
}
