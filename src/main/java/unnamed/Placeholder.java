/*
 * Abstract class with no members, so it declares no state or behaviour.
 */
package unnamed;

abstract class Placeholder {
}
