package zulu.test;

import mini.owg.StandInWorld;

/** Plain stand-in for the world XBR, whose code is not part of this program (see StandInWorld). */
public class XBR extends StandInWorld {
}
