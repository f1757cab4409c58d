package mini.dotm;

import mini.owg.StandInWorld;

/** Plain stand-in for the world DOTM, whose code is not part of this program (see StandInWorld). */
public class DotMatrix extends StandInWorld {
}
