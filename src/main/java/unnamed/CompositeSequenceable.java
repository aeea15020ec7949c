/*
 * Merges several sources into one ordered by their earliest pending timestamp, where
 * Long.MIN_VALUE marks a source with nothing pending.
 */
package unnamed;

public final class CompositeSequenceable implements Sequenceable {
  public final Sequenceable[] sources;

    
    public CompositeSequenceable(Sequenceable[] sources) {
    this.sources = sources;
  }

    
    @Override
    public final long minSourceTimestamp() {
    long minSourceTimestamp = Long.MAX_VALUE;
      for (Sequenceable source : this.sources) {
      long sourceTimestamp = source.minSourceTimestamp();
      if (sourceTimestamp != Long.MIN_VALUE) {
        minSourceTimestamp = Math.min(minSourceTimestamp, sourceTimestamp);
      }
    }
      // MAX_VALUE survives only when there are no sources or each reported MIN_VALUE, so it maps
      // back to MIN_VALUE; sources at 7, MIN_VALUE and 4 give 4.
      return minSourceTimestamp == Long.MAX_VALUE ? Long.MIN_VALUE : minSourceTimestamp;
  }

    
    /**
     * Each round advances only the sources at the current minimum, and the loop stops once a round
     * makes no progress or all are exhausted; returns whether any round advanced.
     */
    @Override
    public final boolean advanceTo(long timestamp) {
    boolean advanced = false;
    while (true) {
      long minSourceTimestamp = minSourceTimestamp();
      if (minSourceTimestamp == Long.MIN_VALUE) {
        break;
      }
      boolean roundAdvanced = false;
        for (Sequenceable source : this.sources) {
        if (source.minSourceTimestamp() == minSourceTimestamp) {
          roundAdvanced |= source.advanceTo(timestamp);
        }
      }
      advanced |= roundAdvanced;
        if (!roundAdvanced) {
            break;
        }
    }
    return advanced;
  }
}
