package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility methods for creating collections and maps.
 *
 */
public class CollectionUtils {

  /**
   * Creates an array from the passed in elements.
   *
   * @param elements The elements to add to the array.
   * @return The array.
   */
  public static <T> T[] arrayOf(T ... elements) {
    return elements;
  }


  /**
   * Creates a new array list.
   *
   * @return a new list.
   */
  public static <T> List<T> newArrayList() {
    return new ArrayList<T>();
  }

  /**
   * Creats a new linked list.
   *
   * @return a new list.
   */
  public static <T> List<T> newLinkedList() {
    return new LinkedList<T>();
  }

  /**
   * Creats a new list that will contain the collection of passed in elements.
   *
   * The returned list is guaranteed to be a {@link LinkedList}.
   *
   * @param elements the elements to add to the list.
   * @return a new list.
   */
  @SuppressWarnings("unchecked")
  public static <T, U extends T> List<T> listOf(U... elements) {
    final List<T> result = newLinkedList();
    for (int i = 0; i < elements.length; i++) {
      result.add(elements[i]);
    }
    return result;
  }

  /**
   * Creats a new hash set.
   *
   * @return a new set.
   */
  public static <T> Set<T> newHashSet() {
    return new HashSet<T>();
  }

  /**
   * Creats a new linked hash set.
   *
   * @return a new set.
   */
  public static <T> Set<T> newLinkedHashSet() {
    return new LinkedHashSet<T>();
  }

  /**
   * Creats a new set that will contain the collection of passed in elements.
   *
   * The returned set is guaranteed to be a {@link LinkedHashSet}.
   *
   * @param elements the elements to add to the set.
   * @return a new set.
   */
  @SuppressWarnings("unchecked")
  public static <T, U extends T> Set<T> setOf(U... elements) {
    final Set<T> result = newLinkedHashSet();
    for (int i = 0; i < elements.length; i++) {
      result.add(elements[i]);
    }
    return result;
  }

  /**
   * Creates a new set that will contain the collection of passed in elements.
   *
   * The returned set is guaranteed to be a {@link TreeSet}.
   *
   * @param elements the elements to add to the set.
   * @return a new set.
   */
  @SuppressWarnings("unchecked")
  public static <T, U extends T> Set<T> sortedSetOf(U... elements) {
    final Set<T> result = new TreeSet<T>();
    for (int i = 0; i < elements.length; i++) {
      result.add(elements[i]);
    }
    return result;
  }

  /**
   * Creats a new hash map.
   *
   * @return a new map.
   */
  public static <K, V> Map<K, V> newHashMap() {
    return new HashMap<K, V>();
  }

  /**
   * Creats a new linked hash map.
   *
   * @return a new map.
   */
  public static <K, V> Map<K, V> newLinkedHashMap() {
    return new LinkedHashMap<K, V>();
  }

  // copies of



  /**
   * Creates a new copy of the passed in list.
   *
   * @param other The list to copy.
   * @return The copy.
   */
  public static <T> List<T> copyOfList(List<T> other) {
    return other != null ? new ArrayList<T>(other) : CollectionUtils.<T>newArrayList();
  }

  /**
   * Creates a new copy of the passed in list and returns it as a linked list.
   *
   * @param other The list to copy.
   * @return The copy.
   */
  public static <T, U extends T> List<T> copyToLinkedList(List<U> other) {
    return other != null ? new LinkedList<T>(other) : CollectionUtils.<T>newLinkedList();
  }

  /**
   * Creates a copy of the passed in set.
   *
   * @param other The set to copy.
   * @return The copy.
   */
  public static <T> Set<T> copyOfSet(Set<T> other) {
    return other != null ? new HashSet<T>(other) : CollectionUtils.<T>newHashSet();
  }

  /**
   * Creates a copy of the passed in set.
   *
   * The copy will be of type {@link LinkedHashSet}.
   *
   * @param other The set to copy.
   * @return The copy.
   */
  public static <T> Set<T> copyToLinkedSet(Set<T> other) {
    return other != null ? new LinkedHashSet<T>(other) : CollectionUtils.<T>newLinkedHashSet();
  }

  /**
   * Creates a copy of the passed in map.
   *
   * @param other The map to copy.
   * @return The copy.
   */
  public static <K, V> Map<K, V> copyOfMap(Map<K, V> other) {
    return other != null ? new HashMap<K, V>(other) : CollectionUtils.<K, V>newHashMap();
  }

  /**
   * Creates a copy of the passed in map.
   *
   * The copy will be of type {@link LinkedHashMap}.
   *
   * @param other The map to copy.
   * @return The copy.
   */
  public static <K, V> Map<K, V> copyToLinkedMap(Map<K, V> other) {
    return other != null ? new LinkedHashMap<K, V>(other) : CollectionUtils.<K, V>newLinkedHashMap();
  }

  /**
   * Creates a map from the passed in arrays of keys and values.
   *
   * @param keys The keys array.
   * @param values The values array.
   * @return The map.
   */
  public static <K, V> Map<K, V> mapOfArrays(K[] keys, V[] values) {
    final Map<K, V> map = newLinkedHashMap();
    for (int i = 0; i < keys.length; i++) {
      map.put(keys[i], values[i]);
    }
    return map;
  }

  /**
   * Combines the passed in keys and values collections into a linked map.
   *
   * @param keys The keys collection.
   * @param values The values collection.
   * @return The zipped map.
   */
  public static <K, V> Map<K, V> zipToMap(Collection<K> keys, Collection<V> values) {
    final Map<K, V> map = newLinkedHashMap();
    final Iterator<K> keysIt = keys.iterator();
    final Iterator<V> valuesIt = values.iterator();

    while (keysIt.hasNext()) {
      if (!valuesIt.hasNext()) {
        break;
      }
      map.put(keysIt.next(), valuesIt.next());
    }

    return map;
  }

  /**
   * Converts the passed in pairs into a map.
   *
   * @param pairs The pairs.
   * @param <K> The key type.
   * @param <V> The value type.
   * @return The map.
   */
  public static <K, V> Map<K, V> pairsToMap(Pair<K, V>... pairs) {
    final Map<K, V> map = newLinkedHashMap();
    for (int i = 0; i < pairs.length; i++) {
      map.put(pairs[i].getFirst(), pairs[i].getSecond());
    }
    return map;
  }

  /**
   * Concatanates the passed in collection into one collection.
   *
   * @param collection The collection of collections.
   * @param <T> The element type.
   * @return The concatanated collection.
   */
  public static <T> Collection<T> concat(Collection<? extends T>... collection) {
    final Collection<T> result = newLinkedList();
    for (Collection<? extends T> collus : collection) {
      result.addAll(collus);
    }
    return result;
  }

  /**
   * Adds all elements to the passed in collection.
   * @param collection the collection to add to.
   * @param ts the elements to add.
   * @return the passed in collection.
   */
  public static <T> Collection<T> addAllTo(Collection<T> collection, T ... ts) {
    for (int i = 0; i < ts.length; i++) {
      collection.add(ts[i]);
    }
    return collection;
  }

  
}
