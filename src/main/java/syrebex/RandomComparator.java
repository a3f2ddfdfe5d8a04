package syrebex;

import java.util.Comparator;
import java.util.Random;

public final class RandomComparator implements Comparator {
  private Random random = new Random();

  @Override
  public final int compare(Object o1, Object o2) {
    return random.nextInt(3) - 1;
  }
}
