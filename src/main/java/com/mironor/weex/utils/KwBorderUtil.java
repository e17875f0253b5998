/*
 * Stores and reads per-side values in a SparseArray. Writing key 5 also writes keys 0 to 3, and
 * reads fall back to key 5.
 */
package com.mironor.weex.utils;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class KwBorderUtil
{

  public static <T> void  updateSparseArray(@NonNull SparseArray<T> sparseArray, int key, T value)
  {
    // key 5 sets the value for all sides at once
    if (key == 5)
    {
      sparseArray.put(5, value);
      sparseArray.put(0, value);
      sparseArray.put(1, value);
      sparseArray.put(3, value);
      sparseArray.put(2, value);
    } else
    {
      sparseArray.put(key, value);
    }
  }

  public static <T> T fetchFromSparseArray(@Nullable SparseArray<T> sparseArray, int key, T def)
  {
    if (sparseArray == null)
    {
      return def;
    }

    // def is returned only when the array is null; otherwise a missing key yields the key-5 entry,
    // or null if that is absent too.
    return sparseArray.get(key, sparseArray.get(5));
  }
}
