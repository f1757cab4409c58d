package mini.tetris;

import mini.owg.StandInWorld;

/** Plain stand-in for the world TETRIS, whose code is not part of this program (see StandInWorld). */
public class Tetris extends StandInWorld {
}
