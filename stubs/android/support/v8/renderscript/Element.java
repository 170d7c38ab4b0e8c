/*
 * Stand-in for RenderScript's Element (see RenderScript): the pixel kind of an allocation, here
 * always four 8-bit channels.
 */
package android.support.v8.renderscript;

public class Element
{
	Element()
	{
	}
}
