package zulu.test;

import mini.owg.StandInWorld;

/** Plain stand-in for the world TEST, whose code is not part of this program (see StandInWorld). */
public class Test extends StandInWorld {
}
