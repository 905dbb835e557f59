/*
 * Joins PoMap's user-taking calls with java.util.SortedMap, adding no members.
 */
package mivolia.poboy;

interface PoSortedMap extends PoMap, java.util.SortedMap {

}
