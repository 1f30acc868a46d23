/*
 * Yes/no option fixed at construction, since FlagItem has no setter.
 */
package pl.com.galmelix.xml.model;

public class DetachedOption extends FlagItem {
	public DetachedOption(boolean value) {
		super(value);
	}
}
