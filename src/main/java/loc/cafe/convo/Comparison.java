/*
 * Numeric tests used by If. Each constant overrides test for its operator and carries a shorthand
 * for If's label; for example, LESS_THAN.test(2, 3) is true and shows as "<".
 */
package loc.cafe.convo;

public enum Comparison {
  
  EQUALS("==") { public boolean test(double a, double b) { if (a==b) return true; return false; } },
  LESS_THAN("<") { public boolean test(double a, double b) { if (a<b) return true; return false; } },
  GREATER_THAN(">") { public boolean test(double a, double b) { if (a>b) return true; return false; } },
  LESS_THAN_OR_EQUAL("<=") { public boolean test(double a, double b) { if (a<=b) return true; return false; } },
  GREATER_THAN_OR_EQUAL(">=") { public boolean test(double a, double b) { if (a>=b) return true; return false; } };
  
  public final String shorthand;
  
  Comparison(String shorthand) {
    this.shorthand = shorthand;
  }
  
  /**
   * Every constant overrides this base version.
   */
  public boolean test(double a, double b) { return false; }
}
