package mini.legs;

import mini.owg.StandInWorld;

/** Plain stand-in for the world LEGS and ICELEGS, whose code is not part of this program (see StandInWorld). */
public class Legs extends StandInWorld {
}
