package cache.lock;

import java.util.concurrent.locks.ReadWriteLock;

public class LockedEntry {
  public ReadWriteLock lock; // the lock of this entry
  public int refCount; // number of references to this entry
  public String key; // key of this entry

  /**
   * Is this entry idle?
   */
  public boolean isIdle() {
    // No acquirer holds a reference, so findEntry may hand this entry to another key.
    return refCount <= 0;
  }
}
