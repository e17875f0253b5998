/*
 * Mutable holder for a single CharSequence label, accessed through its public field.
 */
package app.ui.pager;

public class LabelHolder {

  public CharSequence text;
}
