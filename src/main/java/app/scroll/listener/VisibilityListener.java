/*
 * Two-method callback interface, show and hide, neither taking arguments nor returning anything.
 */
package app.scroll.listener;

public interface VisibilityListener
{
	void show();

	void hide();
}
