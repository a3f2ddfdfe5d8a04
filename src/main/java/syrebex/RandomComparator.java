package syrebex;

import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Orders objects randomly but consistently by giving each one a random key the first time it is
 * compared.
 */
public final class RandomComparator implements Comparator {
  private Random random = new Random();
  /** Each object's random key, drawn at its first comparison, so that all comparisons agree. */
  private Map<Object, Double> keys = new IdentityHashMap<Object, Double>();

  @Override
  public final int compare(Object o1, Object o2) {
    // Keys are held by identity, so two equal but distinct objects get separate keys. Comparing an
    // object with itself returns 0.
    if (!keys.containsKey(o1)) {
      keys.put(o1, random.nextDouble());
    }
    if (!keys.containsKey(o2)) {
      keys.put(o2, random.nextDouble());
    }
    return Double.compare(keys.get(o1), keys.get(o2));
  }
}
