/*
 * Kinds of journey point, persisted by ordinal, so __route__ is stored as 3.
 */
package app.journey2;

public enum PointType {
  __step_start__(0),
  __step_stop__(1),
  __step_end__(2),
  __route__(3);

  private final int value;

  PointType(int value) {
    this.value = value;
  }
}
