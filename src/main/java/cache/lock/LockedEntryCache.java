/*
 * Hands out per-key read/write locks from a shared list of entries and counts the holders of each
 * entry. acquire finds or creates the entry under the cache monitor, raises its count, and only
 * then blocks on the read or write lock. release unlocks in the same mode and lowers the count.
 * Idle entries are either reused for new keys or removed.
 */
package cache.lock;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LockedEntryCache {
  public static final int MODE_READ = 1;
  public static final int MODE_WRITE = 2;
  public static final int MODE_NONE = 3;

  public List<LockedEntry> entries = new LinkedList<>();

  /**
   * True picks the read lock and false the write lock. Unlocking also lowers refCount and may drop
   * the entry, so each release must match exactly one acquire.
   */
  public final void lockOrUnlock(LockedEntry ientry, boolean readOrWriteMode, boolean lock) {
    Lock llock;
    //  Lock并不分读和写的
    if (readOrWriteMode) {
      llock = ientry.lock.readLock();
    } else {
      llock = ientry.lock.writeLock();
    }
    if (lock) {
      llock.lock();
    } else {
      llock.unlock();
      synchronized (this) {
        ientry.refCount--;
        removeIfIdle(ientry);
      }
    }
  }

  /**
   * Returns the entry with this key, else the last idle entry passed on the way, else null; e.g.
   * entries [a (idle), b] searched for c yield a.
   */
  public final LockedEntry findEntry(String key) {
    LockedEntry existEntry = null;
    LockedEntry idleEntry = null;

    for (LockedEntry entry : entries) {
      if (entry.key.equals(key)) {
        existEntry = entry;
        break;
      } else if (entry.isIdle()) {
        idleEntry = entry;
      }
    }

    if (existEntry != null) {
      return existEntry;
    } else {
      return idleEntry; // null, if idle entry was not found
    }
  }

  /**
   * Get entry matching given key, reusing an idle entry or creating a new one
   */
  public final @NonNull LockedEntry obtainEntry(String key) {
    LockedEntry entry = findEntry(key);
    if (null == entry) {
      entry = new LockedEntry();
      entry.key = key;
      entry.lock = new ReentrantReadWriteLock();
      entries.add(entry);
    } else {
      // A reused idle entry takes the new key, so its old key no longer finds it.
      entry.key = key;
    }
    return entry;
  }

  /**
   * Acquire the lock, for reading or writing, depending on mode argument.
   */
  public LockedEntry acquire(String key, int mode) {
    LockedEntry entry;
    boolean read;
    // Lookup and count increment share the monitor with the release path, so the entry cannot be
    // removed in between; the blocking lock call happens after leaving it.
    synchronized (this) {
      entry = obtainEntry(key);
      entry.refCount++;
      // Any mode other than MODE_READ, MODE_NONE included, takes the write lock.
      read = mode == MODE_READ;
    }
    lockOrUnlock(entry, read, true);
    return entry;
  }

  public final void removeIfIdle(LockedEntry entry) {
    if (entry.refCount == 0) {
      // Entries are removed only while more than three exist, so up to three idle ones stay for
      // reuse.
      if (entries.size() > 3) {
        entries.remove(entry);
      }
    }
  }

  public void release(LockedEntry entry, int mode) {
    lockOrUnlock(entry, mode == MODE_READ, false);
  }
}
