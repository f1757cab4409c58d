/*
 * Each constant describes one animation frame as a set of subimage indexes for the body, eye, deco
 * and hat sprites, plus pixel offsets for the eye and deco layers. Character.render picks a
 * constant by prop subimage and draws each layer with these values.
 */
package mini.pet;

import java.awt.Point;

public enum Anim {
IDLE1(0, 0, 0, 0),
IDLE2(1, 0, 0, 0, new Point(0,-1), new Point(0,-1)),
STAND_HAPPY1(1, 3, 1, 0, new Point(0,-1), new Point(0,-1)),
STAND_HAPPY2(1, 3, 1, 1, new Point(0,-1), new Point(0,-1)),
JUMP_HAPPY1(2, 3, 1, 0),
JUMP_HAPPY2(2, 3, 1, 1),
SAD1(3, 1, 0, 2),
SAD2(4, 1, 2, 2, new Point(-1,0), Pet.ZERO),
MAD1(3, 4, 0, 0),
MAD2(4, 4, 2, 2, new Point(-1,0), Pet.ZERO),
SURPRISE1(4, 2, 0, 0, new Point(-1,0), Pet.ZERO),
SURPRISE2(2, 2, 1, 1),
EAT1(1, 1, 0, 0),
EAT2(4, 1, 1, 0, new Point(-1,0), Pet.ZERO),
SIT_IDLE(5, 0, 3, 3, new Point(-6, 7), Pet.ZERO),
SIT_CLOSED(5, 1, 3, 3, new Point(-6, 7), Pet.ZERO),
SIT_SURPRISED(5, 2, 3, 3, new Point(-6, 7), Pet.ZERO),
SIT_HAPPY(5, 3, 3, 3, new Point(-6, 7), Pet.ZERO),
SIT_ANGRY(5, 4, 3, 3, new Point(-6, 7), Pet.ZERO);

/**
 * Cached once so render can index constants by subimage without allocating a new array on every
 * call.
 */
static final Anim[] ANIMS = values();

final Point eyeOffset;
final Point decoOffset;
final int body;
final int eye;
final int deco;
final int hat;

/**
 * Frames without their own offsets draw eyes and deco at Pet.ZERO.
 */
Anim(int body, int eye, int deco, int hat) {this(body,eye,deco,hat,Pet.ZERO,Pet.ZERO);}
Anim(int body, int eye, int deco, int hat, Point eyeOffset, Point decoOffset) {this.body = body;this.eye = eye;this.deco = deco;this.hat = hat;this.eyeOffset = eyeOffset;this.decoOffset = decoOffset;}
}
