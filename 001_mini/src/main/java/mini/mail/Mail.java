package mini.mail;

import mini.owg.StandInWorld;

/** Plain stand-in for the world MAIL, whose code is not part of this program (see StandInWorld). */
public class Mail extends StandInWorld {
}
