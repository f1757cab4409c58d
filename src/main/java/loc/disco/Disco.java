package loc.disco;

import mini.owg.StandInWorld;

/** Plain stand-in for the world DISCO, whose code is not part of this program (see StandInWorld). */
public class Disco extends StandInWorld {
}
