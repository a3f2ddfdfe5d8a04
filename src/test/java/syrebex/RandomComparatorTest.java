/*
 * Sorts a 1000-element list 20 times with each of RandomComparator and RandomOrderComparator,
 * checking that the sort completes, that the order changed and that no element was lost or
 * duplicated.
 */
package syrebex;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class RandomComparatorTest {
	@Test
	public void bothComparatorsShuffleALongListWithoutBreakingTheSort() {
		List<Integer> ordered = new ArrayList<Integer>();
		for (int i = 0; i < 1000; i++) {
			ordered.add(i);
		}
		// A raw Comparator array lets both comparator types run through the same loop.
		for (Comparator comparator : new Comparator[] { new RandomComparator(), new RandomOrderComparator() }) {
			// A comparator whose answers disagree makes the sort throw on most of these runs.
			for (int run = 0; run < 20; run++) {
				List<Integer> list = new ArrayList<Integer>(ordered);
				Collections.sort(list, comparator);
				// With 1000 elements, a shuffled order that equals the sorted one is practically
				// impossible, so this shows the comparator really mixed the list.
				assertNotEquals(ordered, list);
				assertEquals(1000, new HashSet<Integer>(list).size());
			}
		}
	}
}
