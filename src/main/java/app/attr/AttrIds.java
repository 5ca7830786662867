package app.attr;

public final class AttrIds
{
	// Styleable attribute ids read by the fast scroll view.
	public static final int[] attrIds = {
			2130968934,
			2130968935,
			2130968939,
			2130968940,
			2130968941,
			2130968942,
			2130968943,
			2130968944,
			2130968945};
}
