/*
 * Single callback that takes an icon as a string.
 */
package daldenor.ui;

public interface IconSelectable {
	public void iconSelected(String icon);
}
