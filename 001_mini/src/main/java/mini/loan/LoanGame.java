package mini.loan;

import mini.owg.StandInWorld;

/** Plain stand-in for the world LOAN, whose code is not part of this program (see StandInWorld). */
public class LoanGame extends StandInWorld {
}
