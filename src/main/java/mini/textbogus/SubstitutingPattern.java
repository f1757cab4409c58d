/*
 * Matches a sentence against everything reachable from the current place and returns the first
 * non-null result. Neighbouring places are tried in north, south, west, east order, then inventory
 * items, then things in the place, then the place itself. Null means nothing matched.
 */
package mini.textbogus;

public class SubstitutingPattern implements SentencePattern {

  @Override
  public String consume(State currentState, Sentence sentence, String str) {
    Place currentPlace = currentState.currentLocation;

    String mod = consumePlace(currentState, sentence, str, Direction.NORTH, currentPlace.north);
    if (mod != null) return mod;
    mod = consumePlace(currentState, sentence, str, Direction.SOUTH, currentPlace.south);
    if (mod != null) return mod;
    mod = consumePlace(currentState, sentence, str, Direction.WEST, currentPlace.west);
    if (mod != null) return mod;
    mod = consumePlace(currentState, sentence, str, Direction.EAST, currentPlace.east);
    if (mod != null) return mod;

    for (Item i : currentState.inventory) {
      mod = i.consume(currentState, sentence, str);
      if (mod != null) return mod;
    }
    for (Interactable t : currentPlace.things) {
      mod = t.consume(currentState, sentence, str);
      if (mod != null) return mod;
    }
    mod = currentPlace.consume(currentState, sentence, str);
    if (mod != null) return mod;

    return null;
  }

  /**
   * Returns null for a missing neighbour. When the direction word matches, the neighbour's
   * instance is appended to the sentence arguments; otherwise the neighbour's external
   * representation gets a chance to match.
   */
  private String consumePlace(
      State currentState,
      Sentence sentence,
      String str,
      Direction dir,
      Class<? extends Place> placeType) {
    if (placeType == null) return null;

    Place place = currentState.instance(placeType);
    String r = dir.consume(currentState, sentence, str);
    if (r != null) {
      sentence.args.add(place);
    } else {
      r = place.getExternalRepresentation().consume(currentState, sentence, str);
    }
    return r;
  }
}
