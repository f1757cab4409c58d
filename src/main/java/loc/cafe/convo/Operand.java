/*
 * Update rules for a world statistic: update reads the stat, combines it with value and writes it
 * back. With stat 4 and value 3, ADD gives 7, MULTIPLY gives 12 and SET gives 3.
 */
package loc.cafe.convo;

import world.Stats;
import world.World;

public enum Operand {
  ADD("+=") { public double getValue(double a, double b) { return a+b; } },
  MULTIPLY("*=") { public double getValue(double a, double b) { return a*b; } },
  SET("=") { public double getValue(double a, double b) { return b; } };
  
  public final String shorthand;
  Operand(String shorthand) {
    this.shorthand = shorthand;
  }
  
  public double getValue(double a, double b) { return 0.0; }
  
  public final void update(World world, String key, double value) {
    final Stats stats = world.stats;
    stats.set(key, getValue(stats.get(key), value));
  }
}
